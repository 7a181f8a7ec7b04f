/*
 * Pairs an airport code with its name; both are set at construction and can be changed by the
 * setters.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class Sectors {
    private String AirportCode;
    private String AirportName;

    public Sectors(String airportCode, String airportName) {
        AirportCode = airportCode;
        AirportName = airportName;
    }

    public String getAirportCode() {
        return AirportCode;
    }

    public void setAirportCode(String airportCode) {
        AirportCode = airportCode;
    }

    public String getAirportName() {
        return AirportName;
    }

    public void setAirportName(String airportName) {
        AirportName = airportName;
    }

    @Override
    public String toString() {
        // Returns only the name, so anything that shows this object through toString shows the
        // name alone; the code has to be read with getAirportCode.
        return AirportName;
    }
}
