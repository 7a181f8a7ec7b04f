/*
 * Request and reply share one object. The constructor stores credentials, operator code, policy
 * number and date of birth, and the policy details that come back are never assigned here.
 */
package com.bralaren.prabhupaymerchant.network.models.insurance;

/**
 * Life insurance policy lookup: operator code, policy number and date of birth are sent; the
 * policy holder, due date, bill amount and plan come back.
 */
public class CheckPolicy {
    private String Code;
    private String Message;
    private String UserName;
    private String Password;
    private String OperatorCode;
    private String PolicyNo;
    /**
     * DOB is passed through as text; no date format is checked here.
     */
    private String DOB;
    private String DueDate;
    private String Name;
    private String BillAmount;
    private String Plan;

    public CheckPolicy(String userName, String password, String operatorCode, String policyNo, String dob) {
        UserName = userName;
        Password = password;
        OperatorCode = operatorCode;
        PolicyNo = policyNo;
        DOB = dob;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * Of the values sent, only PolicyNo has a getter, so the policy number can be read back after
     * the lookup.
     */
    public String getPolicyNo() {
        return PolicyNo;
    }

    public String getDueDate() {
        return DueDate;
    }

    public String getName() {
        return Name;
    }

    public String getBillAmount() {
        return BillAmount;
    }

    public String getPlan() {
        return Plan;
    }
}
