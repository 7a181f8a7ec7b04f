/*
 * Schedules a runnable after a delay on a shared Handler and returns an opaque token. Clearing the
 * token nulls the stored runnable, so the posted callback does nothing when it fires.
 */
package com.bralaren.prabhupaymerchant.utils;

import android.os.Handler;

public class TimeUtils {
    public static Object setTimeout(Runnable runnable, long milliseconds) {
        return new TimeoutEvent(runnable, milliseconds);
    }

    /**
     * Any object that is not a token from setTimeout, null included, is ignored.
     */
    public static void clearTimeout(Object obj) {
        if (obj != null && obj instanceof TimeoutEvent) {
            ((TimeoutEvent) obj).cancelTimeout();
        }
    }

    private static class TimeoutEvent {
        /**
         * Handler() binds to the Looper of the thread that first loads this class, and every
         * timeout runs there.
         */
        private static Handler handler = new Handler();
        /**
         * Volatile so that a clear made on another thread is seen by the callback.
         */
        private volatile Runnable runnable;

        private TimeoutEvent(Runnable runnable, long milliseconds) {
            this.runnable = runnable;

            handler.postDelayed(() -> {
                if (this.runnable != null) {
                    this.runnable.run();
                }
            }, milliseconds);
        }

        private void cancelTimeout() {
            runnable = null;
        }
    }
}
