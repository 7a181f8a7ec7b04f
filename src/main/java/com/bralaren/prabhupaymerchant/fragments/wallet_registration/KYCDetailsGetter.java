/*
 * Hands out a KYCDetails record from whatever implements it.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration;

public interface KYCDetailsGetter {

    KYCDetails getKYCDetails();

}
