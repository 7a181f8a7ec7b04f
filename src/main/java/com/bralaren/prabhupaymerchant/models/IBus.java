/*
 * Holds one bus listing as public fields: operator, departure time and dates, shift, bus type and
 * number, available seats, price, images, multi-price and lock flags, rating, amenities, passenger
 * detail strings and seat layout.
 */
package com.bralaren.prabhupaymerchant.models;

public class IBus {
    public String Id;
    public String OperatorName;
    public String Operator;
    public String DepartureTime;
    public String Date;
    public String DateEN;
    public String Shift;
    public String BusType;
    public String availableSeat;
    public String BusNo;
    public String TicketPrice;
    public String[] ImgList;
    public String FaceImage;
    public String DetailImage;
    public boolean MultiPrice;
    public boolean LockStatus;
    public String Rating;
    public String Amenities;
    public String InputTypeCode;
    public String[] PassengerDetail;
    public ISeatLayout SeatLayout;
}
