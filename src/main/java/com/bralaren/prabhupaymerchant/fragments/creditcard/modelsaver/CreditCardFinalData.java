/*
 * Groups card issuer, card number, holder name, bill amount and service charge as public string
 * fields with no behaviour.
 */
package com.bralaren.prabhupaymerchant.fragments.creditcard.modelsaver;

public class CreditCardFinalData {
    public String cardIssuerName;
    public String cardIssuerCode;
    public String cardNumber;
    public String cardHolderName;
    public String billAmount;
    public String serviceCharge;
}
