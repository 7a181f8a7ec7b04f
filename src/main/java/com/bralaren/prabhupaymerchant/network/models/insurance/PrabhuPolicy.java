/*
 * Request and reply share one object. Policy and document numbers are sent with the credentials,
 * and Name, Contact, SuminsuredAmount and TotalPremium are never assigned here, so they read null
 * until a reply fills them.
 */
package com.bralaren.prabhupaymerchant.network.models.insurance;

/**
 * Policy lookup by policy and document number; the holder, contact, sum insured and premium come
 * back.
 */
public class PrabhuPolicy {
    private String Code;
    private String Message;
    private String UserName;
    private String Password;
    private String PolicyNo;
    private String DocumentNumber;
    private String Name;
    private String Contact;
    private String SuminsuredAmount;
    private String TotalPremium;

    /**
     * Both lookup keys are Strings taken by position, so swapping PolicyNo and DocumentNumber
     * compiles without error.
     */
    public PrabhuPolicy(String userName, String password, String policyNo, String documentNumber) {
        UserName = userName;
        Password = password;
        PolicyNo = policyNo;
        DocumentNumber = documentNumber;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getPolicyNo() {
        return PolicyNo;
    }

    /**
     * Both keys that were sent can be read back through getters, alongside the reply fields.
     */
    public String getDocumentNumber() {
        return DocumentNumber;
    }

    public String getName() {
        return Name;
    }

    public String getContact() {
        return Contact;
    }

    public String getSuminsuredAmount() {
        return SuminsuredAmount;
    }

    public String getTotalPremium() {
        return TotalPremium;
    }
}
