/*
 * Holds a wallet transfer reply. With no constructor or setters, all four fields stay null unless
 * filled from outside, and Data stays raw text.
 */
package com.bralaren.prabhupaymerchant.network.models;

/**
 * Reply to a wallet transfer; the request is UserWalletAPI.GetWalletTransferRequestBody.
 */
public class WalletTransferResponse {
    private String Code;
    private String Message;
    private String TransactionId;
    private String Data;

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public String getData() {
        return Data;
    }
}
