/*
 * Carries a username, password and email into a request, and holds the reply's Code, Message,
 * CustomerName, Balance and list of renewal plans. All fields are public, so they can be read or
 * changed directly as well as through the accessors. Accessors exist only for the reply fields.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

public class PrabhuTvOTTP {
    public String Code;
    public String Message;
    public String UserName;
    public String CustomerName;
    public String Password;
    public String Balance;
    public String Email;
    public ArrayList<RenewalPlans> RenewalPlans;

    /**
     * Only the three request fields are set here; every reply field stays null until assigned.
     */
    public PrabhuTvOTTP(String userName, String password, String email) {
        UserName = userName;
        Password = password;
        Email = email;
    }

    public ArrayList<RenewalPlans> getRenewalPlans() {
        return RenewalPlans;
    }

    public void setRenewalPlans(ArrayList<RenewalPlans> renewalPlans) {
        RenewalPlans = renewalPlans;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }
}
