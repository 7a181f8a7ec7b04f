/*
 * Offers the same timeout and clear pair as TimeUtils, plus a repeating interval. Each interval
 * tick runs the runnable and then schedules a fresh event with the same delay.
 */
package com.bralaren.prabhupaymerchant.utils;

import android.os.Handler;

public class TimerUtils {
    public static Object setTimeout(Runnable runnable, long milliseconds) {
        return new TimeoutEvent(runnable, milliseconds);
    }

    /**
     * Tokens from other classes are ignored, even TimeUtils' own TimeoutEvent.
     */
    public static void clearTimeout(Object object) {
        if (object instanceof TimeoutEvent) {
            ((TimeoutEvent) object).cancelTimeout();
        }
    }

    /**
     * Returns no token; each tick schedules the next by calling this method again.
     */
    public static void executeIntervalEvent(Runnable runnable, long milliseconds) {
        new ExecuteIntervalEvent(runnable, milliseconds);
    }

    private static class ExecuteIntervalEvent {
        private static Handler handler = new Handler();
        private volatile Runnable runnable;

        private ExecuteIntervalEvent(Runnable runnable, long milliseconds) {
            this.runnable = runnable;

            handler.postDelayed(() -> {
                if (this.runnable != null) {
                    this.runnable.run();
                    // Rescheduled only after the run ends, so ticks are spaced by the delay plus
                    // the run time: with 1000 ms and a 200 ms run, starts come about 1200 ms
                    // apart.
                    executeIntervalEvent(this.runnable, milliseconds);
                }
            }, milliseconds);
        }
    }

    private static class TimeoutEvent {
        /**
         * A separate static Handler from the interval class's, bound to the Looper of the thread
         * that first loads this nested class.
         */
        private static Handler handler = new Handler();
        private volatile Runnable runnable;

        private TimeoutEvent(Runnable runnable, long milliseconds) {
            this.runnable = runnable;

            handler.postDelayed(() -> {
                if (this.runnable != null) {
                    this.runnable.run();
                }
            }, milliseconds);
        }

        /**
         * The callback is still posted, but it does nothing once this is null.
         */
        private void cancelTimeout() {
            runnable = null;
        }
    }
}
