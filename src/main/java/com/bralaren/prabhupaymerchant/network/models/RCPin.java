/*
 * Carries a PIN purchase request and its reply. The constructor fills credentials, operator code,
 * amount, quantity, gateway id and customer contact. Getters and setters exist for both these
 * request fields and the reply fields Code, Message, TransactionId and Data. Unlike the other
 * request models here, operator code, amount and gateway id are ints, while quantity stays a
 * String.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class RCPin {
    /**
     * Reply fields are null until set; the constructor does not touch them.
     */
    private String Code;
    private String Message;
    private String TransactionId;
    private String Data;

    private String UserName;
    private String Password;
    /**
     * An int defaults to 0 and cannot be null, so a missing value cannot be told apart from zero.
     */
    private int OperatorCode;
    /**
     * Holds whole units only; a value such as 99.5 cannot be stored here.
     */
    private int Amount;
    /**
     * Quantity is text, so multiplying it by Amount needs it parsed first; for example, 100 times
     * "3" gives 300 only after conversion.
     */
    private String Quantity;
    private int PaymentGatewayId;
    private String CustomerGEmail;
    private String CustomerGMobile;

    /**
     * Arguments are positional, and operatorCode, amount and paymentGatewayId are all ints, so
     * passing them in the wrong order still compiles.
     */
    public RCPin(String userName, String password, int operatorCode, int amount, String quantity, int paymentGatewayId, String customerGEmail, String customerGMobile) {
        UserName = userName;
        Password = password;
        OperatorCode = operatorCode;
        Amount = amount;
        Quantity = quantity;
        PaymentGatewayId = paymentGatewayId;
        CustomerGEmail = customerGEmail;
        CustomerGMobile = customerGMobile;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getOperatorCode() {
        return OperatorCode;
    }

    public void setOperatorCode(int operatorCode) {
        OperatorCode = operatorCode;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public int getPaymentGatewayId() {
        return PaymentGatewayId;
    }

    public void setPaymentGatewayId(int paymentGatewayId) {
        PaymentGatewayId = paymentGatewayId;
    }

    public String getCustomerGEmail() {
        return CustomerGEmail;
    }

    public void setCustomerGEmail(String customerGEmail) {
        CustomerGEmail = customerGEmail;
    }

    public String getCustomerGMobile() {
        return CustomerGMobile;
    }

    public void setCustomerGMobile(String customerGMobile) {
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
}
