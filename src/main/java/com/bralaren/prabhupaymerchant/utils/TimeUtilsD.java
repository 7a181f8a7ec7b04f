package com.bralaren.prabhupaymerchant.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers (TimeUtils holds the timeout helpers).
 */
public class TimeUtilsD {

    /**
     * Returns the given yyyy-MM-dd date and the six days after it, in the same format. A missing or
     * unparsable date starts from today.
     */
    public static String[] getDateForNext7Days(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            try {
                calendar.setTime(format.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String[] dates = new String[7];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = format.format(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }
}
