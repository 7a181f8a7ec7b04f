package com.bralaren.prabhupaymerchant.utils.helpers;

/**
 * FragmentTransactor interface provides method with the
 * purpose to transact from one fragment to another.
 *
 * Has been implemented by {@link UIFragmentActivity2}.
 */
public interface FragmentTransactor {

	/**
	 * @param tag
	 *             the tag of Fragment to be instantiated.
	 */
	void transactFragment(String tag);

}
