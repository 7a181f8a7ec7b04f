/*
 * Holds the same office code and label pair as OfficeCodes, but sets it through a constructor.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class SpinnerModel {
    private String OfficeCodes;
    private String Office;

    public SpinnerModel(String officeCodes, String office) {
        OfficeCodes = officeCodes;
        Office = office;
    }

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
        // Returns Office alone, so a list that shows items by toString shows the label, not the
        // code.
        return Office;
    }
}
