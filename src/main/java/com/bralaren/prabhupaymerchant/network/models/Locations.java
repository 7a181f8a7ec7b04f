/*
 * Holds one location entry read from a reply. It has no constructor or setters, so every field is
 * null unless filled from outside.
 */
package com.bralaren.prabhupaymerchant.network.models;

/**
 * One pay-out location and branch. For a bank transfer LocationId is the bank code and
 * IsRealTime is the text "true" or "false".
 */
public class Locations {
    private String LocationId;
    private String LocationName;
    private String BranchId;
    private String BranchName;
    /**
     * IsRealTime is text, so a check must compare the string; for example
     * "true".equals(getIsRealTime()) also treats null as not real-time.
     */
    private String IsRealTime;

    public String getLocationId() {
        return LocationId;
    }

    public String getLocationName() {
        return LocationName;
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getIsRealTime() {
        return IsRealTime;
    }

    @Override
    public String toString() {
        // Prints all five fields, so a whole list of locations can be inspected in one log line.
        return "Locations{" +
                "LocationId='" + LocationId + '\'' +
                ", LocationName='" + LocationName + '\'' +
                ", BranchId='" + BranchId + '\'' +
                ", BranchName='" + BranchName + '\'' +
                ", IsRealTime='" + IsRealTime + '\'' +
                '}';
    }
}
