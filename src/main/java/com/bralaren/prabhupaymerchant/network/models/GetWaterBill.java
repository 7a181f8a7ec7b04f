/*
 * Works as request and reply for a water bill lookup. The constructor fills the four request
 * values, and the reply fields stay null until something outside this class sets them.
 */
package com.bralaren.prabhupaymerchant.network.models;

/**
 * Water bill lookup. Credentials, office code and customer id are sent; the customer, office and
 * due amount come back.
 */
public class GetWaterBill {
    private String Code;
    private String Message;
    private String UserName;
    private String Password;
    private String OfficeCode;
    private String CustomerId;
    private String CustomerName;
    private String Office;
    /**
     * TotalDueAmount stays text exactly as it was received; nothing here parses it.
     */
    private String TotalDueAmount;

    /**
     * GetNWSCBill calls this constructor with the same four values, so changing these parameters
     * changes that subclass too.
     */
    public GetWaterBill(String userName, String password, String officeCode, String customerId) {
        UserName = userName;
        Password = password;
        OfficeCode = officeCode;
        CustomerId = customerId;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getOffice() {
        return Office;
    }

    public String getTotalDueAmount() {
        return TotalDueAmount;
    }

    public String getOfficeCode() {
        return OfficeCode;
    }

    @Override
    public String toString() {
        // Leaves out UserName and Password; GetNWSCBill appends this text after its own
        // BillDetail.
        return "GetWaterBill{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", CustomerId='" + CustomerId + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", Office='" + Office + '\'' +
                ", TotalDueAmount='" + TotalDueAmount + '\'' +
                ", OfficeCode='" + OfficeCode + '\'' +
                '}';
    }
}
