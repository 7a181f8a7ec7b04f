/*
 * The search model for FlightSearchDomestic. The constructor fills sectors, dates, flight mode and
 * passenger counts, and the reply fills Code, Message and the Outbound list of flights found.
 */
package com.bralaren.prabhupaymerchant.network.models;

import java.util.ArrayList;

public class FlightSearch {
    private String Code;
    private String Message;
    /**
     * Outbound stays null until a reply is parsed into this instance, so code reading getOutbound
     * before that gets null rather than an empty list.
     */
    private ArrayList<Outbound> Outbound;
    private String UserName;
    private String Password;
    private String FlightMode;
    private String SectorFrom;
    private String SectorTo;
    private String DepartureDate;
    /**
     * ReturnDate is stored as given; the code ties neither it nor DepartureDate to any date
     * format.
     */
    private String ReturnDate;
    /**
     * The adult and child counts are strings, for example "1" and "0"; nothing here parses them or
     * checks their range.
     */
    private String Adult;
    private String Child;
    private String Nationality;

    /**
     * Takes ten strings in the field order and leaves Code, Message and Outbound null.
     */
    public FlightSearch(String userName, String password, String flightMode, String sectorFrom, String sectorTo, String departureDate, String returnDate, String adult, String child, String nationality) {

        UserName = userName;
        Password = password;
        FlightMode = flightMode;
        SectorFrom = sectorFrom;
        SectorTo = sectorTo;
        DepartureDate = departureDate;
        ReturnDate = returnDate;
        Adult = adult;
        Child = child;
        Nationality = nationality;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getSectorFrom() {
        return SectorFrom;
    }

    public void setSectorFrom(String sectorFrom) {
        SectorFrom = sectorFrom;
    }

    public String getSectorTo() {
        return SectorTo;
    }

    public void setSectorTo(String sectorTo) {
        SectorTo = sectorTo;
    }

    public ArrayList<com.bralaren.prabhupaymerchant.network.models.Outbound> getOutbound() {
        return Outbound;
    }

    public void setOutbound(ArrayList<com.bralaren.prabhupaymerchant.network.models.Outbound> outbound) {
        Outbound = outbound;
    }

    /**
     * Prints the reply fields and both sectors; Outbound prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "FlightSearch{" +
                "Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                ", Outbound=" + Outbound +
                ", SectorFrom='" + SectorFrom + '\'' +
                ", SectorTo='" + SectorTo + '\'' +
                '}';
    }
}
