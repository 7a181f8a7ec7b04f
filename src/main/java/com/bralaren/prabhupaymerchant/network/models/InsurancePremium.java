/*
 * Carries an insurance payment request built from the looked-up policy plus an amount. Only Code
 * and Message can be read back, and nothing here assigns them.
 */
package com.bralaren.prabhupaymerchant.network.models;

/**
 * Insurance payment: the policy found by the lookup and the amount are sent; Code and Message come
 * back.
 */
public class InsurancePremium {
    private String Code;
    private String Message;
    private String UserName;
    private String Password;
    private String OperatorCode;
    private String PolicyNo;
    private String Name;
    private String DocumentNumber;
    private String Amount;
    private String DOB;

    /**
     * Eight String parameters are taken by position, with dob last, so the argument order must
     * match exactly.
     */
    public InsurancePremium(String userName, String password, String operatorCode, String policyNo, String name, String documentNumber, String amount, String dob) {
        UserName = userName;
        Password = password;
        OperatorCode = operatorCode;
        PolicyNo = policyNo;
        Name = name;
        DocumentNumber = documentNumber;
        Amount = amount;
        DOB = dob;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }
}
