/*
 * Hosts two tabs for picking packs, placing a ViewPager and a TabLayout from the layout and wiring
 * them together shortly after the view is created. An inner FragmentPagerAdapter on the child
 * fragment manager creates the pages, and its page titles become the tab labels.
 */
package com.bralaren.prabhupaymerchant.fragments.datapack;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.activities.DatapackActivity;
import com.bralaren.prabhupaymerchant.customerView.CoordinatedFragment;

public class FragmentDataPackSelection extends CoordinatedFragment {
    DatapackActivity parentActivity;
    private ViewPagerAdapter adapter;
    private ViewPager dataPackViewPager;
    private TabLayout tabLayout;
    public static boolean showNcellPackage = false;
    public static boolean showNtcPackage = false;


    /**
     * Returns a new instance with no arguments.
     */
    public static FragmentDataPackSelection __() {
        return new FragmentDataPackSelection();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_datapack_select, container, false);

        return view;
    }

    public boolean fabExpanded = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parentActivity = (DatapackActivity) getActivity();
        dataPackViewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        final Handler handler = new Handler();
        // The pager is set up 300 ms after the view exists, unless the fragment has been
        // detached by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) return;
                // The child fragment manager ties the page fragments to this fragment rather than
                // to the activity.
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                dataPackViewPager.setAdapter(adapter);
                // setupWithViewPager builds one tab per page and labels each from getPageTitle.
                tabLayout.setupWithViewPager(dataPackViewPager);

            }
        }, 300);

    }

    @Override
    public String getTitle() {
        return "Data Pack";
    }


    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so only positions 0 and 1 are requested. Position 0 gives
            // FragmentTabsDatapack and position 1 gives FragmentTabsVoicePack; the default case
            // also returns FragmentTabsDatapack.
            switch (position) {
                case 0:
                    return new FragmentTabsDatapack();
                case 1:
                    return new FragmentTabsVoicePack();
                default:
                    return new FragmentTabsDatapack();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is labelled "NCELL" and every other position "NTC".
            if (position == 0)
                return "NCELL";
            else
                return "NTC";
        }
    }

}
