/*
 * Sends only the credentials. OfficeCodes is never assigned here, so getOfficeCodes returns null
 * on a new object, which differs from an empty list in a reply.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

/**
 * Office code lookup: credentials are sent in, the OfficeCodes list comes back.
 */
public class NeaElectricityModel {
    private String UserName;
    private String Password;
    private ArrayList<com.bralaren.prabhupaymerchant.network.models.OfficeCodes> OfficeCodes;

    public NeaElectricityModel(String userName, String password) {
        UserName = userName;
        Password = password;
    }

    public ArrayList<com.bralaren.prabhupaymerchant.network.models.OfficeCodes> getOfficeCodes() {
        return OfficeCodes;
    }
}
