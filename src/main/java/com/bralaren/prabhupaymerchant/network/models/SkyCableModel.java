/*
 * Carries a cable or internet account lookup. The constructor takes a username, password, service
 * type, customer id and the value stored in StbId_UserName. The reply fills customer name, STBId,
 * internet user name, counts of internet and TV connections, balance, and lists of current and
 * renewal plans. Only the reply fields and CustomerId have accessors; the other request fields can
 * only be set through the constructor.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

public class SkyCableModel {

    private String Code;
    private String Message;
    private String CustomerName;
    private String STBId;
    private String InternetUserName;
    /**
     * NoOfinternet and NoOfTv are text, and compared as strings "10" sorts before "9", so parse
     * them before any numeric check.
     */
    private String NoOfinternet;
    private String NoOfTv;
    private String Balance;
    private String UserName;
    private String Password;
    private String ServiceType;
    private String CustomerId;
    private String StbId_UserName;
    /**
     * Accessed through getCurrentPlan and setCurrentPlan, whose singular names still read and
     * write this whole list.
     */
    private ArrayList<CurrentPlans> CurrentPlans;

    public ArrayList<com.bralaren.prabhupaymerchant.network.models.CurrentPlans> getCurrentPlan() {
        return CurrentPlans;
    }

    public void setCurrentPlan(ArrayList<com.bralaren.prabhupaymerchant.network.models.CurrentPlans> currentPlans) {
        CurrentPlans = currentPlans;
    }

    /**
     * Separate from CurrentPlans; setting one list leaves the other unchanged.
     */
    private ArrayList<com.bralaren.prabhupaymerchant.network.models.RenewalPlans> RenewalPlans;

    /**
     * Code, Message, Balance and both plan lists stay null until set.
     */
    public SkyCableModel(String userName, String password, String serviceType, String customerId, String stbIdUserName) {
        UserName = userName;
        Password = password;
        ServiceType = serviceType;
        CustomerId = customerId;
        StbId_UserName = stbIdUserName;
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

    public String getSTBId() {
        return STBId;
    }

    /**
     * Needs this. because the parameter has the same name as the field; without it the assignment
     * would write the parameter to itself and leave the field unchanged.
     */
    public void setSTBId(String STBId) {
        this.STBId = STBId;
    }

    public String getInternetUserName() {
        return InternetUserName;
    }

    public void setInternetUserName(String internetUserName) {
        InternetUserName = internetUserName;
    }

    public String getNoOfinternet() {
        return NoOfinternet;
    }

    public void setNoOfinternet(String noOfinternet) {
        NoOfinternet = noOfinternet;
    }

    public String getNoOfTv() {
        return NoOfTv;
    }

    public void setNoOfTv(String noOfTv) {
        NoOfTv = noOfTv;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public ArrayList<com.bralaren.prabhupaymerchant.network.models.RenewalPlans> getRenewalPlans() {
        return RenewalPlans;
    }

    public void setRenewalPlans(ArrayList<com.bralaren.prabhupaymerchant.network.models.RenewalPlans> renewalPlans) {
        RenewalPlans = renewalPlans;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    @Override
    public String toString() {
        // Leaves out CurrentPlans and every request field except CustomerId.
        return "SkyCableModel{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", STBId='" + STBId + '\'' +
                ", InternetUserName='" + InternetUserName + '\'' +
                ", NoOfinternet='" + NoOfinternet + '\'' +
                ", NoOfTv='" + NoOfTv + '\'' +
                ", Balance='" + Balance + '\'' +
                ", RenewalPlans=" + RenewalPlans +
                ", CustomerId='" + CustomerId + '\'' +
                '}';
    }
}
