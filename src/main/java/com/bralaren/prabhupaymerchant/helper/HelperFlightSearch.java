/*
 * Public-field holder for one flight result: times, route, airline, fares, commissions, tax,
 * surcharge, baggage and refund details, plus credentials.
 */
package com.bralaren.prabhupaymerchant.helper;

public class HelperFlightSearch {
    public String FlightNo;
    public String AdultFare;
    public String username;
    public String password;
    public String xtoken;
    /**
     * All values are strings, so fares, commissions and totals must be parsed before any
     * arithmetic.
     */
    public String TotalCommission;
    public String DepartureTime;
    public String FuelSurcharge;
    public String Flight;
    public String Departure;
    public String Currency;
    public String ArrivalTime;
    public String Arrival;
    public String AdultCommission;
    public String AirlineName;
    public String AirlineCode;
    public String FlightClassCode;
    public String adult;
    public String Tax;
    public String child;
    public String FlightId;
    public String TotalAmount;
    public String ChildFare;
    public String FreeBaggage;
    public String Nationality;
    public String ChildCommission;
    public String FlightDate;
    public String Refundable;
}
