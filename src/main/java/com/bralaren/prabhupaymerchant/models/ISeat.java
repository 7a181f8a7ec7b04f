/*
 * Describes one seat by display name, seat code, seat flag and booking status string, and defines
 * constants for the status values. mapSeatNames turns a list of seats into one display string.
 */
package com.bralaren.prabhupaymerchant.models;

import java.util.List;
import java.util.Objects;

public class ISeat {

    public static final String BOOKED_YES = "Yes";
    public static final String BOOKED_NO = "available";
    public static final String SEAT_STATUS_SELECTED = "Selected";
    public String DisplayName;
    public String SeatCode;
    public String BookingStatus;
    public Boolean isSeat;

    public ISeat(String displayName, String seatCode, Boolean isSeat, String bookingStatus) {
        DisplayName = displayName;
        SeatCode = seatCode;
        this.isSeat = isSeat;
        BookingStatus = bookingStatus;
    }

    /**
     * For example, seats A1 and B2 give "A1, B2": substring cuts the trailing ", ". An empty list
     * returns "" before that cut is reached.
     */
    public static String mapSeatNames(List<ISeat> mSelectedSeats) {
        if (mSelectedSeats.size() == 0) return "";
        String seats = "";
        for (ISeat iSeat : mSelectedSeats) {
            seats = seats.concat(iSeat.DisplayName + ", ");
        }
        return seats.substring(0, seats.length() - 2);
    }

    // Seats are equal when their display names match
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ISeat that = (ISeat) o;
        // Objects.equals also treats two seats with null display names as equal.
        return Objects.equals(DisplayName, that.DisplayName);
    }
}
