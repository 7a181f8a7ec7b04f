/*
 * Sends the merchant credentials for a domestic sector request and keeps the returned Sectors list
 * in the same object. Nothing in this class assigns Sectors, so getSectors returns null on a new
 * instance until a reply fills it.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

/**
 * Domestic flight sectors: credentials are sent, the Sectors list comes back.
 */
public class FlightSectorDomestic {
    private String UserName;
    private String Password;
    private ArrayList<com.bralaren.prabhupaymerchant.network.models.Sectors> Sectors;

    public FlightSectorDomestic(String userName, String password) {
        UserName = userName;
        Password = password;
    }

    public ArrayList<com.bralaren.prabhupaymerchant.network.models.Sectors> getSectors() {
        return Sectors;
    }

    @Override
    public String toString() {
        return "FlightSectorDomestic{" +
                "Sectors=" + Sectors +
                '}';
    }
}
