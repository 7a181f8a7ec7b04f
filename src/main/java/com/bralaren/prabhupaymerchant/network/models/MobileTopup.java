/*
 * Builds a top-up request and receives its result in the same object. Code and Message are never
 * set here and read null until a reply fills them.
 */
package com.bralaren.prabhupaymerchant.network.models;

/**
 * Data or voice pack top-up for a mobile number: operator code, number, amount and the pack's
 * code are sent; Code and Message come back.
 */
public class MobileTopup {
    private String Code;
    private String Message;
    private String UserName;
    private String Password;
    /**
     * OperatorCode is an int while Amount and ProductCode are text, so only the operator code is
     * numeric in the request.
     */
    private int OperatorCode;
    private String MobileNumber;
    private String Amount;
    private String ProductCode;

    public MobileTopup(String userName, String password, int operatorCode, String mobileNumber, String amount, String productCode) {
        UserName = userName;
        Password = password;
        OperatorCode = operatorCode;
        MobileNumber = mobileNumber;
        Amount = amount;
        ProductCode = productCode;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }
}
