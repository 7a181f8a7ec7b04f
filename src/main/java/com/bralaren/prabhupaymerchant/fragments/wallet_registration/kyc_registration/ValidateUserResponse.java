/*
 * Reply model for validating a customer: the common status and message from BasicResponseModel
 * plus a data object carrying one id. Fields have getters only, and nothing in this class sets
 * them.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_registration;

import com.bralaren.prabhupaymerchant.models.BasicResponseModel;

/*
Response for validating a customer before registration
holds the Customer Id the server gives a new customer
 */
public class ValidateUserResponse extends BasicResponseModel {

    private ValidateUserData data;

    public ValidateUserData getData() {
        return data;
    }

    public static class ValidateUserData {
        private String customerId;

        public String getCustomerId() {
            return customerId;
        }
    }
}
