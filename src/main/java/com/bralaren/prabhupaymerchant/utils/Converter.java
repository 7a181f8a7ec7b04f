/*
 * Static display helpers: one turns a countdown into text and one converts dp to pixels.
 */
package com.bralaren.prabhupaymerchant.utils;

import android.content.Context;

import java.util.Locale;

public class Converter {

    /**
     * Formats a countdown's remaining milliseconds as mm:ss, e.g. 299000 gives "04:59".
     */
    public static String beautifyTime(long millis) {
        // Partial seconds are truncated and minutes are not capped, so 3600000 gives "60:00".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
