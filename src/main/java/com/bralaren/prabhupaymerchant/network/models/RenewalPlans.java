/*
 * Plan entries have no constructor or setters; their three text fields are read through getters or
 * printed as JSON.
 */
package com.bralaren.prabhupaymerchant.network.models;

import com.google.gson.Gson;

/**
 * One renewal plan of a TV or internet account, filled from a response's RenewalPlans list.
 */
public class RenewalPlans {
    private String PlanId;
    private String PlanName;
    private String PlanAmount;

    public String getPlanId() {
        return PlanId;
    }

    public String getPlanName() {
        return PlanName;
    }

    public String getPlanAmount() {
        return PlanAmount;
    }

    /**
     * Callers put a list of plans into an intent extra through its toString, and the next screen
     * parses that text back as a JSON array, so each plan prints as a JSON object.
     */
    @Override
    public String toString() {
        // A fresh Gson per call prints the field names as keys, for example
        // {"PlanId":"1","PlanName":"Basic","PlanAmount":"500"}; Gson's default leaves null fields
        // out.
        return new Gson().toJson(this);
    }
}
