/*
 * Tracks nested busy and free calls with a counter and plays a balloon animation on a progress bar
 * only when the overall state flips. Callers pair busy() with free(), passing a label that is used
 * only for logging. The animation is posted to the UI thread, so any thread may call it.
 */
package com.bralaren.prabhupaymerchant.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.ProgressBar;

import com.bralaren.prabhupaymerchant.utils.anim.Balloon;

public class ProgressHelper {
    private String TAG;
    private Activity activity;
    private ProgressBar _progressBar;

    private int busyCount = 0;
    /**
     * Starts as busy, so a busy() made first only counts, while a free() made first plays the down
     * animation.
     */
    private boolean isBusy = true;

    private ProgressHelper(String TAG, Activity activity, ProgressBar progressBar) {
        this.TAG = TAG;
        this.activity = activity;
        this._progressBar = progressBar;
    }

    public static ProgressHelper __(String TAG, Activity activity, ProgressBar progressBar) {
        return new ProgressHelper(TAG, activity, progressBar);
    }

    public void busy(String from) {
        setBusy(true, from);
    }

    public void free(String from) {
        setBusy(false, from);
    }

    private void setBusy(boolean _isBusy, String from) {
        Log.d(TAG, "setBusy; try: " + _isBusy + "; count: " + busyCount + "; as: " + from);

        if (_isBusy) {
            busyCount++;
        } else {
            busyCount--;
        }

        // Animate only when the busy count crosses zero relative to the current state
        boolean _busy = isBusy && busyCount <= 0 || !isBusy && busyCount > 0;

        // Clamped after the check, so an unmatched free() still counts as crossing zero.
        if (busyCount < 0) {
            busyCount = 0;
        }

        if (_busy) {
            activity.runOnUiThread(() -> _progressBar.startAnimation(_isBusy ? Balloon.up(activity) : Balloon.down(activity)));

            isBusy = _isBusy;

            Log.d(TAG, "setBusy; " + (_isBusy ? "BalloonUp" : "BalloonDown"));
        }
    }
}
