/*
 * Pairs a plan name with its expiry date. Both are kept as plain strings, so the date is never
 * parsed or checked.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class CurrentPlans {
    private String PlanName;
    private String PlanExpiryDate;

    public CurrentPlans(String planName, String planExpiryDate) {
        PlanName = planName;
        PlanExpiryDate = planExpiryDate;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setPlanName(String planName) {
        PlanName = planName;
    }

    public String getPlanExpiryDate() {
        return PlanExpiryDate;
    }

    public void setPlanExpiryDate(String planExpiryDate) {
        PlanExpiryDate = planExpiryDate;
    }
}
