package com.bralaren.prabhupaymerchant.models;

import java.util.List;
import java.util.Objects;

public class ISeatLayout {
    public List<ISeat> SeatLayout;
    public String NoOfColumn;

    /**
     * Counts seats whose BookingStatus equals the "available" value
     * in ISeat.BOOKED_NO. Gives 0 when the layout is missing.
     */
    public int getSeatCount() {
        if (SeatLayout == null) return 0;
        int count = 0;
        for (ISeat iSeat : SeatLayout) {
            if (Objects.equals(iSeat.BookingStatus, ISeat.BOOKED_NO)) {
                count = count + 1;
            }
        }
        return count;
    }
}
