/*
 * Exposes MerchantName, MerchantMobile and MerchantQRCode from UserAPI.WalletProfileResponse
 * through getters; this compiles only while those fields stay accessible to subclasses.
 */
package com.bralaren.prabhupaymerchant.network.models;

import com.bralaren.prabhupaymerchant.APIcall.apis.UserAPI;

/**
 * The merchant profile reply. It is the same JSON as UserAPI.WalletProfileResponse; this adds the
 * getters the profile screen reads.
 */
public class WalletProfile extends UserAPI.WalletProfileResponse {

    public String getMerchantName() {
        return MerchantName;
    }

    public String getMerchantMobile() {
        return MerchantMobile;
    }

    public String getMerchantQRCode() {
        return MerchantQRCode;
    }
}
