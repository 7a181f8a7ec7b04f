/*
 * A bill-payment model that is sent as the request body and parsed back as the reply to
 * BillPayment. Its constructor fills the request fields, and the accessors cover only the reply
 * fields.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class BillPayment {
    /**
     * The reply fields are Code, Message, TransactionId and Data. They stay null until the reply
     * is parsed into an instance.
     */
    private String Code;
    private String Message;
    private String TransactionId;
    /**
     * The request fields from UserName to CustomerGMobile have no getters or setters, so the
     * constructor is the only place they are set.
     */
    private String UserName;
    private String Password;
    private String OperatorCode;
    private String Subscriber;
    private String Amount;
    private String ExtraField1;
    private String ExtraField2;
    private String ExtraField3;
    private String ExtraField4;
    private String CustomerGEmail;
    private String CustomerGMobile;
    private String Data;

    /**
     * Takes eleven strings in the field order. Code, Message, TransactionId and Data are left null
     * for the reply to fill.
     */
    public BillPayment(String userName, String password, String operatorCode, String subscriber, String amount, String extraField1, String extraField2, String extraField3, String extraField4, String customerGEmail, String customerGMobile) {

        UserName = userName;
        Password = password;
        OperatorCode = operatorCode;
        Subscriber = subscriber;
        Amount = amount;
        ExtraField1 = extraField1;
        ExtraField2 = extraField2;
        ExtraField3 = extraField3;
        ExtraField4 = extraField4;
        CustomerGEmail = customerGEmail;
        CustomerGMobile = customerGMobile;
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

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    /**
     * Includes only the four reply fields; the credentials and other request fields are not
     * printed.
     */
    @Override
    public String toString() {
        return "BillPayment{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", TransactionId='" + TransactionId + '\'' +
                ", Data='" + Data + '\'' +
                '}';
    }
}
