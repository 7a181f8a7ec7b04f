/*
 * Pairs an office code with its office label through plain getters and setters; with no
 * constructor, both fields start null.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class OfficeCodes {
    private String OfficeCodes;
    private String Office;

    public String getOfficeCodes() {
        return OfficeCodes;
    }

    public void setOfficeCodes(String officeCodes) {
        OfficeCodes = officeCodes;
    }

    public String getOffice() {
        return Office;
    }

    public void setOffice(String office) {
        Office = office;
    }

    @Override
    public String toString() {
        // Quotes both values, so a null field prints as 'null'.
        return "OfficeCodes{" +
                "OfficeCodes='" + OfficeCodes + '\'' +
                ", Office='" + Office + '\'' +
                '}';
    }
}
