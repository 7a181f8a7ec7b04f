/*
 * The request and reply model that FlightConfirmDomestic sends and parses. It carries contact
 * details, passenger counts, amount and currency, plus lists of named passengers. The constructor
 * sets fourteen request fields, and only the reply fields have accessors.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

public class FlightConfirmModel {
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
    private String Adult;
    private String Child;
    private String Nationality;
    private String Currency;
    private String Amount;
    /**
     * Both passenger lists have the element type AdultPassengers; each entry holds a first name,
     * last name and title.
     */
    private ArrayList<AdultPassengers> AdultPassengers;
    /**
     * The list is stored as passed in, so later changes the caller makes to that ArrayList also
     * change this model.
     */
    private ArrayList<AdultPassengers> ChildPassengers;
    private String Data;

    /**
     * Adult and Child hold counts as strings, while the two lists hold the named travellers;
     * nothing here checks that the list sizes match the counts.
     */
    public FlightConfirmModel(String userName, String password, String outboundFlightId, String inboundFlightId, String contactPerson, String contactEmail, String contactNo, String adult, String child, String nationality, String currency, String amount, ArrayList<com.bralaren.prabhupaymerchant.network.models.AdultPassengers> adultPassengers, ArrayList<com.bralaren.prabhupaymerchant.network.models.AdultPassengers> childPassengers) {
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
        AdultPassengers = adultPassengers;
        ChildPassengers = childPassengers;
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
     * Prints only Code, Message, TransactionId and Data, not the passenger lists.
     */
    @Override
    public String toString() {
        return "FlightConfirmModel{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", TransactionId='" + TransactionId + '\'' +
                ", Data='" + Data + '\'' +
                '}';
    }
}
