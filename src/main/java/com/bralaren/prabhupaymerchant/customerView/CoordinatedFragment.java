/*
 * Abstract fragment whose one requirement is a title string for its host to display.
 */
package com.bralaren.prabhupaymerchant.customerView;

import android.support.v4.app.Fragment;

/**
 * A page of a {@link UIFragmentActivity}; its title is put on the toolbar when the page is shown.
 */
public abstract class CoordinatedFragment extends Fragment {

    public abstract String getTitle();
}
