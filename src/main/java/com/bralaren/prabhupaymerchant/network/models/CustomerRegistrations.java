/*
 * Reply model listing customer records under data, on top of the status and message of
 * BasicResponseModel. Each Customer exposes an id, an email, a mobile number and a KYC status as
 * read-only strings.
 */
package com.bralaren.prabhupaymerchant.network.models;

import com.bralaren.prabhupaymerchant.models.BasicResponseModel;

import java.util.ArrayList;

/**
 * Customer registration report of the registration API (camelCase keys): the customers found for
 * a mobile number, each with its KYC status.
 */
public class CustomerRegistrations extends BasicResponseModel {
    /**
     * Nothing in this class sets data, so callers should expect null as well as an empty list.
     */
    private ArrayList<Customer> data;

    public ArrayList<Customer> getData() {
        return data;
    }

    public static class Customer {
        private String customerId;
        private String email;
        private String customerMobileNumber;
        /**
         * Kept as a plain string, and no status values are defined here.
         */
        private String kycStatus;

        public String getCustomerId() {
            return customerId;
        }

        public String getEmail() {
            return email;
        }

        public String getCustomerMobileNumber() {
            return customerMobileNumber;
        }

        public String getKycStatus() {
            return kycStatus;
        }
    }
}
