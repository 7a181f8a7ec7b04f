/*
 * Request and reply share one object. Only the acceptance number is sent with the credentials, and
 * ProformaNo, Name, SuminsuredAmount and TotalPremium are never assigned here.
 */
package com.bralaren.prabhupaymerchant.network.models.insurance;

/**
 * Policy lookup by acceptance number; the proforma number, holder, sum insured and premium come
 * back.
 */
public class PremierPolicy {
    private String Code;
    private String Message;
    private String UserName;
    private String Password;
    /**
     * AcceptanceNo has no getter, so the sent value cannot be read back from this object; the
     * amounts come back as text.
     */
    private String AcceptanceNo;
    private String ProformaNo;
    private String Name;
    private String SuminsuredAmount;
    private String TotalPremium;

    public PremierPolicy(String userName, String password, String acceptanceNo) {
        UserName = userName;
        Password = password;
        AcceptanceNo = acceptanceNo;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getProformaNo() {
        return ProformaNo;
    }

    public String getName() {
        return Name;
    }

    public String getSuminsuredAmount() {
        return SuminsuredAmount;
    }

    public String getTotalPremium() {
        return TotalPremium;
    }
}
