/*
 * Supplies a two-page pager: position 0 builds a FragmentPDFs page and any other position a
 * FragmentSongs page, each given a "message" string argument, with tab titles chosen by the same
 * position test.
 */
package com.bralaren.prabhupaymerchant.fragments.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPageAdapter extends FragmentPagerAdapter {
    public ViewPageAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        if (i==0) {
            Fragment fragment = new FragmentPDFs();
            Bundle bundle = new Bundle();
            // With i fixed at 0 in this branch, the message always reads "Fragment: 1".
            bundle.putString("message", "Fragment: " +(i+1));
            fragment.setArguments(bundle);
            return fragment;
        } else {
            Fragment fragment = new FragmentSongs();
            Bundle bundle = new Bundle();
            bundle.putString("message", "Fragment");
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public int getCount() {
        // Must agree with getItem and getPageTitle, which treat every non-zero position as the
        // songs page.
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "PDFs";
        } else {
            return "Songs";
        }
    }
}
