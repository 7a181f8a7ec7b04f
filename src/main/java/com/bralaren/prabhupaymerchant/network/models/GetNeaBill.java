/*
 * Serves as both request and reply for the NEA lookup. The constructor stores the six request
 * values, and the reply fields (Code, Message, CustomerName, Office, TotalDueAmount, BillDetail)
 * are never assigned by this class, so they read null on a new object.
 */
package com.bralaren.prabhupaymerchant.network.models;

import com.google.gson.JsonArray;

/**
 * NEA bill lookup. Credentials, SC number, office code, consumer id and amount are sent; the
 * customer, office, due amount and BillDetail rows come back. BillDetail is kept as a JsonArray so
 * its toString is JSON the next screen can parse.
 */
public class GetNeaBill {
    private String Code;
    private String Message;
    private String UserName;
    private String Password;
    /**
     * SCNo, OfficeCode and Amount are only ever written by the constructor, and no getter exposes
     * them.
     */
    private String SCNo;
    private String OfficeCode;
    private String ConsumerId;
    /**
     * Amount is text, so this class does no number parsing, formatting or rounding.
     */
    private String Amount;
    private String CustomerName;
    private String Office;
    private String TotalDueAmount;
    private JsonArray BillDetail;

    /**
     * All six parameters are Strings taken by position, so swapping two of them compiles without
     * complaint.
     */
    public GetNeaBill(String userName, String password, String scNo, String officeCode, String consumerId, String amount) {
        UserName = userName;
        Password = password;
        SCNo = scNo;
        OfficeCode = officeCode;
        ConsumerId = consumerId;
        Amount = amount;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getConsumerId() {
        return ConsumerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getOffice() {
        return Office;
    }

    public String getTotalDueAmount() {
        return TotalDueAmount;
    }

    public JsonArray getBillDetail() {
        return BillDetail;
    }

    @Override
    public String toString() {
        // Prints the reply fields and ConsumerId but leaves out UserName, Password, SCNo,
        // OfficeCode and Amount; BillDetail prints as JSON text or null.
        return "GetNeaBill{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", ConsumerId='" + ConsumerId + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", Office='" + Office + '\'' +
                ", TotalDueAmount='" + TotalDueAmount + '\'' +
                ", BillDetail=" + BillDetail +
                '}';
    }
}
