/*
 * Lets a page ask its host to show another page by number.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration;

public interface KYCDetailsActivityTransactioner {
    void swapFragment(int fragmentPageNo);
}
