/*
 * Request and reply share one object. The constructor stores the five request values, and Code,
 * Message and SCharge are never assigned here.
 */
package com.bralaren.prabhupaymerchant.network.models;

/**
 * UBS water service charge: credentials, customer id, office code and amount are sent; the charge
 * comes back as SCharge.
 */
public class UBSModel {
    private String Code;
    private String Message;
    private String SCharge;
    private String UserName;
    private String Password;
    private String CustomerId;
    private String OfficeCode;
    /**
     * Amount is text and is not parsed here; SCharge is likewise returned as text.
     */
    private String Amount;

    public UBSModel(String userName, String password, String customerId, String officeCode, String amount) {
        UserName = userName;
        Password = password;
        CustomerId = customerId;
        OfficeCode = officeCode;
        Amount = amount;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getSCharge() {
        return SCharge;
    }
}
