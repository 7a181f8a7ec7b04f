/*
 * One object serves as both the service-charge request and its reply. The constructor fills only
 * the request fields, while Code, Message and ServiceCharge are never assigned here and read null
 * until a reply supplies them.
 */
package com.bralaren.prabhupaymerchant.network.models;

/**
 * Money transfer service charge: operator code, whole-number amount, location and branch are
 * sent; the ServiceCharge comes back.
 */
public class GetMTServiceCharge {
    private String Code;
    private String Message;
    private String ServiceCharge;
    private String UserName;
    private String Password;
    private int OperatorCode;
    /**
     * Amount is an int, so a fractional amount cannot be sent through this class.
     */
    private int Amount;
    private String LocationId;
    private String BranchId;

    public GetMTServiceCharge(String userName, String password, int operatorCode, int amount, String locationId, String branchId) {
        UserName = userName;
        Password = password;
        OperatorCode = operatorCode;
        Amount = amount;
        LocationId = locationId;
        BranchId = branchId;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getServiceCharge() {
        return ServiceCharge;
    }
}
