package com.bralaren.prabhupaymerchant.utils.helpers;

import android.support.v7.app.AppCompatActivity;

/**
 * UIFragmentActivity2 is a base activity.
 *
 * Derives {@link AppCompatActivity}
 * Implements {@link FragmentTransactor}
 */
public class UIFragmentActivity2 extends AppCompatActivity implements FragmentTransactor {

	/**
	 * Empty here; subclasses may override it.
	 */
	protected void superOnCreate() {
	}

	/**
	 * Method transacts Fragment.
	 * @param tag
	 *             the tag of Fragment to be instantiated.
	 */
	@Override
	public void transactFragment(final String tag) {

	}
}
