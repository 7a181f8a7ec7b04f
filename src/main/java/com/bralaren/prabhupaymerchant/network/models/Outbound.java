/*
 * Describes one outbound flight option as twenty-five String fields: airline and flight identity,
 * departure and arrival points and times, passenger counts, fare, surcharge, tax and commission
 * figures, and totals. Each field has a plain getter and setter, and nothing is computed or
 * checked, so the object holds exactly what was last assigned. Numbers, dates and times all stay
 * as text, so callers must parse them before comparing or adding. toString lists every field.
 */
package com.bralaren.prabhupaymerchant.network.models;

public class Outbound {
    /**
     * Flight identity: airline, date, number, and the departure and arrival points with their
     * times.
     */
    private String AirlineCode;
    private String AirlineName;
    private String FlightDate;
    private String FlightNo;
    private String Departure;
    private String DepartureTime;
    private String Arrival;
    private String ArrivalTime;
    private String AircraftType;
    /**
     * Adult and Child are passenger counts kept as text, so multiplying them by a fare needs both
     * parsed first; for example, "2" and "3000" give 6000 only after conversion.
     */
    private String Adult;
    private String Child;
    private String FlightId;
    private String FlightClassCode;
    private String Currency;
    private String Nationality;
    /**
     * Per-passenger fares and per-booking charges; none of them are combined inside this class.
     */
    private String AdultFare;
    private String ChildFare;
    private String FuelSurcharge;
    private String Tax;
    /**
     * Refundable and FreeBaggage are free text, and nothing limits them to a fixed set of values.
     */
    private String Refundable;
    private String FreeBaggage;
    private String AdultCommission;
    private String ChildCommission;
    /**
     * TotalAmount and TotalCommission are stored as given, not derived from the fares, surcharge,
     * tax or commissions above, so changing AdultFare leaves TotalAmount unchanged.
     */
    private String TotalAmount;
    private String TotalCommission;

    public String getAirlineCode() {
        return AirlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        AirlineCode = airlineCode;
    }

    public String getAirlineName() {
        return AirlineName;
    }

    public void setAirlineName(String airlineName) {
        AirlineName = airlineName;
    }

    public String getFlightDate() {
        return FlightDate;
    }

    /**
     * Any string is accepted here; the date format is not checked.
     */
    public void setFlightDate(String flightDate) {
        FlightDate = flightDate;
    }

    public String getFlightNo() {
        return FlightNo;
    }

    public void setFlightNo(String flightNo) {
        FlightNo = flightNo;
    }

    public String getDeparture() {
        return Departure;
    }

    public void setDeparture(String departure) {
        Departure = departure;
    }

    public String getDepartureTime() {
        return DepartureTime;
    }

    /**
     * Times are accepted as any text, with no format or ordering check against ArrivalTime.
     */
    public void setDepartureTime(String departureTime) {
        DepartureTime = departureTime;
    }

    public String getArrival() {
        return Arrival;
    }

    public void setArrival(String arrival) {
        Arrival = arrival;
    }

    public String getArrivalTime() {
        return ArrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        ArrivalTime = arrivalTime;
    }

    public String getAircraftType() {
        return AircraftType;
    }

    public void setAircraftType(String aircraftType) {
        AircraftType = aircraftType;
    }

    public String getAdult() {
        return Adult;
    }

    /**
     * Accepts empty or non-numeric text; nothing validates the count.
     */
    public void setAdult(String adult) {
        Adult = adult;
    }

    public String getChild() {
        return Child;
    }

    public void setChild(String child) {
        Child = child;
    }

    public String getFlightId() {
        return FlightId;
    }

    public void setFlightId(String flightId) {
        FlightId = flightId;
    }

    public String getFlightClassCode() {
        return FlightClassCode;
    }

    public void setFlightClassCode(String flightClassCode) {
        FlightClassCode = flightClassCode;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public String getAdultFare() {
        return AdultFare;
    }

    public void setAdultFare(String adultFare) {
        AdultFare = adultFare;
    }

    public String getChildFare() {
        return ChildFare;
    }

    public void setChildFare(String childFare) {
        ChildFare = childFare;
    }

    public String getFuelSurcharge() {
        return FuelSurcharge;
    }

    public void setFuelSurcharge(String fuelSurcharge) {
        FuelSurcharge = fuelSurcharge;
    }

    public String getTax() {
        return Tax;
    }

    public void setTax(String tax) {
        Tax = tax;
    }

    public String getRefundable() {
        return Refundable;
    }

    public void setRefundable(String refundable) {
        Refundable = refundable;
    }

    public String getFreeBaggage() {
        return FreeBaggage;
    }

    public void setFreeBaggage(String freeBaggage) {
        FreeBaggage = freeBaggage;
    }

    public String getAdultCommission() {
        return AdultCommission;
    }

    public void setAdultCommission(String adultCommission) {
        AdultCommission = adultCommission;
    }

    public String getChildCommission() {
        return ChildCommission;
    }

    public void setChildCommission(String childCommission) {
        ChildCommission = childCommission;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    /**
     * Setting the total does not update any other field, and no other setter updates it.
     */
    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getTotalCommission() {
        return TotalCommission;
    }

    public void setTotalCommission(String totalCommission) {
        TotalCommission = totalCommission;
    }

    @Override
    public String toString() {
        // Starts with a bare brace rather than a class name, and quotes each value, so a null
        // field shows as 'null'.
        return "{" +
                "AirlineCode='" + AirlineCode + '\'' +
                ", AirlineName='" + AirlineName + '\'' +
                ", FlightDate='" + FlightDate + '\'' +
                ", FlightNo='" + FlightNo + '\'' +
                ", Departure='" + Departure + '\'' +
                ", DepartureTime='" + DepartureTime + '\'' +
                ", Arrival='" + Arrival + '\'' +
                ", ArrivalTime='" + ArrivalTime + '\'' +
                ", AircraftType='" + AircraftType + '\'' +
                ", Adult='" + Adult + '\'' +
                ", Child='" + Child + '\'' +
                ", FlightId='" + FlightId + '\'' +
                ", FlightClassCode='" + FlightClassCode + '\'' +
                ", Currency='" + Currency + '\'' +
                ", Nationality='" + Nationality + '\'' +
                ", AdultFare='" + AdultFare + '\'' +
                ", ChildFare='" + ChildFare + '\'' +
                ", FuelSurcharge='" + FuelSurcharge + '\'' +
                ", Tax='" + Tax + '\'' +
                ", Refundable='" + Refundable + '\'' +
                ", FreeBaggage='" + FreeBaggage + '\'' +
                ", AdultCommission='" + AdultCommission + '\'' +
                ", ChildCommission='" + ChildCommission + '\'' +
                ", TotalAmount='" + TotalAmount + '\'' +
                ", TotalCommission='" + TotalCommission + '\'' +
                '}';
    }
}
