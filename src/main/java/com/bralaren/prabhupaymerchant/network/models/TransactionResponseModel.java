/*
 * Asks for the status of one transaction by its id and holds the reply in the same object. Code,
 * Message and Data are never assigned here.
 */
package com.bralaren.prabhupaymerchant.network.models;

/**
 * Status of one transaction. Data is a string that itself holds JSON (pins or tickets) or is
 * empty.
 */
public class TransactionResponseModel {
    private String Code;
    private String Message;
    /**
     * Data is kept as a plain String, so any JSON inside it must be parsed separately; an empty
     * string means no payload.
     */
    private String Data;
    private String UserName;
    private String Password;
    private String TransactionId;

    public TransactionResponseModel(String userName, String password, String transactionId) {
        UserName = userName;
        Password = password;
        TransactionId = transactionId;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getData() {
        return Data;
    }

    @Override
    public String toString() {
        // Leaves out the credentials and TransactionId, and prints Data unparsed inside quotes.
        return "TransactionResponseModel{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", Data='" + Data + '\'' +
                '}';
    }
}
