/*
 * Holds a transaction's fields as public strings. Because it is Serializable, an instance can be
 * put whole into an Intent extra or a Bundle.
 */
package com.bralaren.prabhupaymerchant.helper;

import java.io.Serializable;

public class TransactionIntentHelper implements Serializable {
    public String Product;
    public String Status;
    public String TransactionDate;
    public String Message;
    public String Amount;
    public String TxnId;
    public String Type;
    public String Subscriber;
}
