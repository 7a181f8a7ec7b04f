/*
 * Holds a single amount string. With no constructor declared, Amount stays null until setAmount or
 * a parser fills it.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class Denos {
    private String Amount;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    @Override
    public String toString() {
        return "{" +
                "Amount='" + Amount + '\'' +
                '}';
    }
}
