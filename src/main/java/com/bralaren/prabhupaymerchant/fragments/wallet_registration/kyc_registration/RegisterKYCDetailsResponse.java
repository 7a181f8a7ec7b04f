package com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_registration;

import com.bralaren.prabhupaymerchant.models.BasicResponseModel;

/*
Response for customer details registration
holds the Customer Id of the registered kyc details
 */
public class RegisterKYCDetailsResponse extends BasicResponseModel {

    public String transactionId;
    public KYCRegisterCustomerDetail data;

    public static class KYCRegisterCustomerDetail {
        public String customerId;
        /**
         * isPassSet is kept as the String received, not parsed into a boolean.
         */
        public String isPassSet;
    }
}
