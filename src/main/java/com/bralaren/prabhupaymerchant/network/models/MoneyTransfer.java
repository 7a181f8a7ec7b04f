/*
 * Holds one money-transfer exchange in a single object. The constructor fills twenty-two request
 * fields: credentials, amounts, sender, receiver, account and payment-gateway details. Four reply
 * fields (Code, Message, TransactionId, Data) are read and written only through their accessors.
 * The request fields have no accessors, so inside this class they can only be set at construction,
 * and every value, amounts included, is a String.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class MoneyTransfer {
    /**
     * Reply fields stay null until their setters are called, since the constructor does not touch
     * them.
     */
    private String Code;
    private String Message;
    private String TransactionId;
    private String Data;

    /**
     * Request fields, each filled from the constructor argument of the same name.
     */
    private String UserName;
    private String Password;
    private String OperatorCode;
    /**
     * SendAmount, ServiceCharge and TotalAmount are stored as given, and nothing here checks that
     * TotalAmount is the sum of the other two. As Strings, "100" + "5" would join to "1005" rather
     * than add, so they must be parsed first.
     */
    private String SendAmount;
    private String ServiceCharge;
    private String TotalAmount;
    private String LocationId;
    private String BranchId;
    private String SenderName;
    private String SenderContact;
    private String SenderCity;
    private String SenderAddress;
    private String ReceiverName;
    private String ReceiverContact;
    private String ReceiverCity;
    private String ReceiverAddress;
    private String AccountNo;
    private String SenderIdType;
    private String SenderIdNumber;
    private String PaymetGatewayId;
    private String CustomerGEmail;
    private String CustomerGMobile;

    /**
     * All parameters are positional Strings, so swapping two of them, for example senderContact
     * and receiverContact, still compiles; the argument order must match the parameter list.
     */
    public MoneyTransfer(String userName, String password, String operatorCode, String sendAmount, String serviceCharge,
                         String totalAmount, String locationId, String branchId, String senderName,
                         String senderContact, String senderCity, String senderAddress, String receiverName,
                         String receiverContact, String receiverCity, String receiverAddress, String accountNo,
                         String senderIdType, String senderIdNumber, String paymetGatewayId, String customerGEmail, String customerGMobile) {
        UserName = userName;
        Password = password;
        OperatorCode = operatorCode;
        SendAmount = sendAmount;
        ServiceCharge = serviceCharge;
        TotalAmount = totalAmount;
        LocationId = locationId;
        BranchId = branchId;
        SenderName = senderName;
        SenderContact = senderContact;
        SenderCity = senderCity;
        SenderAddress = senderAddress;
        ReceiverName = receiverName;
        ReceiverContact = receiverContact;
        ReceiverCity = receiverCity;
        ReceiverAddress = receiverAddress;
        AccountNo = accountNo;
        SenderIdType = senderIdType;
        SenderIdNumber = senderIdNumber;
        PaymetGatewayId = paymetGatewayId;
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

    @Override
    public String toString() {
        // Prints only the four reply fields; no request value appears in the result.
        return "MoneyTransfer{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", TransactionId='" + TransactionId + '\'' +
                ", Data='" + Data + '\'' +
                '}';
    }
}
