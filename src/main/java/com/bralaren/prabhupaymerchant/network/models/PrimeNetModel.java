/*
 * Shared model for internet-account lookups. The constructor takes a username, password and
 * customer id. Setters add an email, a mobile number, or one of several per-service user name or
 * id fields, and reply values (Code, Message, CustomerName, PaymentMessage, BillAmount and plan
 * lists) come back through getters. There are two separate plan lists, Plans and RenewalPlans,
 * each with its own accessors, and neither is copied from the other.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

public class PrimeNetModel {
    private String Code;
    private String Message;
    private String CustomerName;
    private String PaymentMessage;
    private String BillAmount;
    private String UserName;
    private String Password;
    private String CustomerId;
    private String Email;
    /**
     * One field per service name, each independent: setting one does not clear another, so an
     * object reused for a second service keeps the first value.
     */
    private String BroadLinkUserName;
    private String BarahiUserName;
    private String WlinkUserName;
    private String VianetCustomerId;
    private String ClassicTechUserName;
    private String ArrownetUserName;
    private String TechmindsUserName;
    private String MobileNo;
    /**
     * ReliantUserName has a setter but no getter, so inside this class it can only be written.
     */
    private String ReliantUserName;

    /**
     * Reads Plans, not RenewalPlans; code that fills one list and reads the other gets null.
     */
    public ArrayList<RenewalPlans> getPlans() {
        return Plans;
    }

    public void setPlans(ArrayList<RenewalPlans> plans) {
        Plans = plans;
    }

    /**
     * Declared after its accessors; where a field sits in the source does not change how the
     * accessors behave.
     */
    private ArrayList<com.bralaren.prabhupaymerchant.network.models.RenewalPlans> Plans;

    @Override
    public String toString() {
        // Prints only Code, Message and the Plans list; the RenewalPlans field and all request
        // fields are left out.
        return "InternetModel{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", RenewalPlans=" + Plans +
                '}';
    }
    private ArrayList<com.bralaren.prabhupaymerchant.network.models.RenewalPlans> RenewalPlans;

    /**
     * Every field other than these three stays null until set; MobileNo and Email, for example,
     * must be set separately after construction.
     */
    public PrimeNetModel(String userName, String password, String customerId) {
        UserName = userName;
        Password = password;
        CustomerId = customerId;
    }
    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public void setReliantUserName(String reliantUserName) {
        ReliantUserName = reliantUserName;
    }

    public String getBroadLinkUserName() {
        return BroadLinkUserName;
    }

    public void setBroadLinkUserName(String broadLinkUserName) {
        BroadLinkUserName = broadLinkUserName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getBarahiUserName() {
        return BarahiUserName;
    }

    public void setBarahiUserName(String barahiUserName) {
        BarahiUserName = barahiUserName;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getPaymentMessage() {
        return PaymentMessage;
    }

    public void setPaymentMessage(String paymentMessage) {
        PaymentMessage = paymentMessage;
    }

    public String getBillAmount() {
        return BillAmount;
    }

    public void setBillAmount(String billAmount) {
        BillAmount = billAmount;
    }

    public String getWlinkUserName() {
        return WlinkUserName;
    }

    public void setWlinkUserName(String wlinkUserName) {
        WlinkUserName = wlinkUserName;
    }

    public String getVianetCustomerId() {
        return VianetCustomerId;
    }

    public void setVianetCustomerId(String vianetCustomerId) {
        VianetCustomerId = vianetCustomerId;
    }

    public String getClassicTechUserName() {
        return ClassicTechUserName;
    }

    public void setClassicTechUserName(String classicTechUserName) {
        ClassicTechUserName = classicTechUserName;
    }

    public String getArrownetUserName() {
        return ArrownetUserName;
    }

    public void setArrownetUserName(String arrownetUserName) {
        ArrownetUserName = arrownetUserName;
    }

    public String getTechmindsUserName() {
        return TechmindsUserName;
    }

    public void setTechmindsUserName(String techmindsUserName) {
        TechmindsUserName = techmindsUserName;
    }

    /**
     * Returns the RenewalPlans field, which is a separate list from the one getPlans returns.
     */
    public ArrayList<RenewalPlans> getRenewalPlans() {
        return RenewalPlans;
    }

    public void setRenewalPlans(ArrayList<RenewalPlans> renewalPlans) {
        RenewalPlans = renewalPlans;
    }
}
