/*
 * Static helpers that show simple dialogs on an activity: an alert whose OK button only dismisses
 * it, with or without a title, and a progress dialog that is handed back to the caller.
 */
package com.bralaren.prabhupaymerchant.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.bralaren.prabhupaymerchant.R;

public class QuickUtils {
    public static void showAlertDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, (i, j) -> i.dismiss()).show();
    }

    public static void showBasicAlertDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, (i, j) -> i.dismiss()).show();
    }

    /**
     * The caller owns the returned dialog and must dismiss it; a touch outside it does not cancel
     * it.
     */
    @Deprecated
    public static ProgressDialog showFullProgress(Activity activity) {
        ProgressDialog progress = new ProgressDialog(activity);

        progress.setTitle("Processing ...");
        progress.setMessage("Wait a few second ...");
        progress.setCanceledOnTouchOutside(false);
        progress.show();

        return progress;
    }
}
