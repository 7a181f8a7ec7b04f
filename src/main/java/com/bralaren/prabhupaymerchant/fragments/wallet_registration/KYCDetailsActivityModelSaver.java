/*
 * Lets form pages hand the shared registration request body to their host and read it back.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration;

import com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI;

public interface KYCDetailsActivityModelSaver {

    void saveModel(UserWalletAPI.RegisterKYCDetailsRequestBody kycDetails);

    UserWalletAPI.RegisterKYCDetailsRequestBody getModel();

}
