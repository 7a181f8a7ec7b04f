/*
 * Holds one transaction's status, id, amount, type, product, subscriber, date and message, plus
 * credentials and token, all as public strings.
 */
package com.bralaren.prabhupaymerchant.helper;

public class HelperTransaction {
    public String status;
    public String txnId;
    public String amount;
    public String type;
    public String product;
    public String subscriber;
    public String username;
    public String password;
    public String xtoken;
    public String transactionDate;

    public String message;
}
