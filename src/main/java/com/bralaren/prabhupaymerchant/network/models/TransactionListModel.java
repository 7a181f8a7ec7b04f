/*
 * Sends the credentials with a date range and holds the reply's Code, Message and Transactions in
 * the same object; none of the reply fields are assigned here.
 */
package com.bralaren.prabhupaymerchant.network.models;

import com.google.gson.JsonArray;

/**
 * Statement for a date range. Transactions is kept as a JsonArray so its toString is JSON the
 * list screen can parse.
 */
public class TransactionListModel {
    private String Code;
    private String Message;
    private String UserName;
    private String Password;
    /**
     * FromDate and ToDate are passed through as text; this class checks neither their format nor
     * that FromDate comes before ToDate.
     */
    private String FromDate;
    private String ToDate;
    private JsonArray Transactions;

    public TransactionListModel(String userName, String password, String fromDate, String toDate) {
        UserName = userName;
        Password = password;
        FromDate = fromDate;
        ToDate = toDate;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public JsonArray getTransactions() {
        return Transactions;
    }

    @Override
    public String toString() {
        // Transactions prints as JSON text through JsonArray's toString, or as null when the reply
        // had none.
        return "TransactionListModel{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", Transactions=" + Transactions +
                '}';
    }
}
