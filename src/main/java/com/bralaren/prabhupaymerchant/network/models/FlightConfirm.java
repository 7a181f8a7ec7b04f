/*
 * A flight-confirmation model: the constructor fills fifteen request fields, including contact
 * details, passenger counts, amount and payment gateway ID. Code, Message, TransactionId and Data
 * are left for a reply to fill. It has no passenger lists; that is the difference from
 * FlightConfirmModel.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class FlightConfirm {
    private String Code;
    private String Message;
    private String TransactionId;
    private String UserName;
    private String Password;
    private String OutboundFlightId;
    private String InboundFlightId;
    private String ContactPerson;
    private String ContactEmail;
    private String ContactNo;
    /**
     * The adult and child counts are strings, for example "2" and "1", and the code never parses
     * them into numbers.
     */
    private String Adult;
    private String Child;
    private String Nationality;
    private String Currency;
    /**
     * The amount is a string paired with Currency, so any formatting or decimal rules come from
     * whoever supplies the value.
     */
    private String Amount;
    /**
     * The field name is spelled PaymetGatewayId as written, so it is sent under that name.
     */
    private String PaymetGatewayId;
    private String CustomerGEmail;
    private String CustomerGMobile;
    private String Data;

    /**
     * The parameters follow the field order from UserName to CustomerGMobile; none of them is
     * checked for null.
     */
    public FlightConfirm(String userName, String password, String outboundFlightId, String inboundFlightId, String contactPerson, String contactEmail, String contactNo, String adult, String child, String nationality, String currency, String amount, String paymetGatewayId, String customerGEmail, String customerGMobile) {

        UserName = userName;
        Password = password;
        OutboundFlightId = outboundFlightId;
        InboundFlightId = inboundFlightId;
        ContactPerson = contactPerson;
        ContactEmail = contactEmail;
        ContactNo = contactNo;
        Adult = adult;
        Child = child;
        Nationality = nationality;
        Currency = currency;
        Amount = amount;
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

    /**
     * Prints only the four reply fields, leaving out the request data.
     */
    @Override
    public String toString() {
        return "FlightConfirm{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", TransactionId='" + TransactionId + '\'' +
                ", Data='" + Data + '\'' +
                '}';
    }
}
