/*
 * Built from credentials and an operator code, which are only stored for sending. Nothing here
 * assigns Locations, so getLocations returns null until a reply fills it.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

/**
 * Money transfer location list (banks for a bank transfer): credentials and operator code are
 * sent, the Locations list comes back.
 */
public class GetMTLocationList {
    private String UserName;
    private String Password;
    /**
     * OperatorCode is an int, so a code with leading zeros cannot be represented.
     */
    private int OperatorCode;
    private ArrayList<com.bralaren.prabhupaymerchant.network.models.Locations> Locations;

    public GetMTLocationList(String userName, String password, int operatorCode) {
        UserName = userName;
        Password = password;
        OperatorCode = operatorCode;
    }

    public ArrayList<com.bralaren.prabhupaymerchant.network.models.Locations> getLocations() {
        return Locations;
    }
}
