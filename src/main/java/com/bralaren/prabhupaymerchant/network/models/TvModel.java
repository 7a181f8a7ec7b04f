/*
 * Serves as request and reply for a TV account lookup. The constructor stores the credentials, the
 * three operator key slots and CustomerId. The reply fields (Code, Message, CustomerName, Balance,
 * OpenPlanId, RenewalPlans) are never assigned here, and each RenewalPlans element prints as JSON
 * through RenewalPlans.toString.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

/**
 * TV account lookup. The account id goes in the slot of the operator's key (ChipId, CasId or
 * SmartCardId); the others are sent empty. The customer, balance and plans come back.
 */
public class TvModel {
    private String Code;
    private String Message;
    private String UserName;
    private String Password;
    private String ChipId;
    private String CasId;
    private String SmartCardId;
    /**
     * CustomerId is both sent and read back, so getCustomerId returns whatever value the field
     * holds last.
     */
    private String CustomerId;
    private String CustomerName;
    private String Balance;
    private String OpenPlanId;
    private ArrayList<com.bralaren.prabhupaymerchant.network.models.RenewalPlans> RenewalPlans;

    /**
     * ChipId, CasId and SmartCardId are adjacent String parameters, so passing the account id in
     * the wrong position compiles silently.
     */
    public TvModel(String userName, String password, String chipId, String casId, String smartCardId, String customerId) {
        UserName = userName;
        Password = password;
        ChipId = chipId;
        CasId = casId;
        SmartCardId = smartCardId;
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

    public String getBalance() {
        return Balance;
    }

    public String getOpenPlanId() {
        return OpenPlanId;
    }

    public ArrayList<com.bralaren.prabhupaymerchant.network.models.RenewalPlans> getRenewalPlans() {
        return RenewalPlans;
    }

    @Override
    public String toString() {
        // RenewalPlans prints through ArrayList's toString, which joins each plan's JSON with ", "
        // inside brackets, so that part of the text is a JSON array.
        return "TvModel{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", CustomerId='" + CustomerId + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", Balance='" + Balance + '\'' +
                ", OpenPlanId='" + OpenPlanId + '\'' +
                ", RenewalPlans=" + RenewalPlans +
                '}';
    }
}
