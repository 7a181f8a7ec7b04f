/*
 * Holds one label and its data string as a pair of public fields.
 */
package com.bralaren.prabhupaymerchant.fragments.creditcard.modelsaver;

public class CreditCardData {

    public String label;
    public String data;

    public CreditCardData(String label, String data) {
        this.label = label;
        this.data = data;
    }
}
