/*
 * Supplies the two pages of the KYC view pager: the details page at index 0 and the document page
 * at index 1, each with a title. FragmentPagerAdapter keeps created pages in the FragmentManager
 * and calls getItem only for a position that has no page yet.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_details;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class KYCDetailsViewPagerAdapter extends FragmentPagerAdapter {

    int noOfTabs;

    String title;

    private Fragment[] childFragments;

    public KYCDetailsViewPagerAdapter(FragmentManager fragmentManager, int noOfTabs) {
        super(fragmentManager);
        this.noOfTabs = noOfTabs;
    }

    /**
     * Builds a new page on each call; getCount's value of 2 keeps positions outside 0 and 1 from
     * being requested.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentKYCViewPage0();
            case 1:
                return new FragmentKYCViewPage1();
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles: 0 gives "Details", 1 gives "Document".
        if (position == 0) title = "Details";
        else if (position == 1) title = "Document";

        return title;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
