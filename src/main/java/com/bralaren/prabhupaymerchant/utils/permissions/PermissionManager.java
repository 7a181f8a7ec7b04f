package com.bralaren.prabhupaymerchant.utils.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.bralaren.prabhupaymerchant.R;

/**
 * Runtime permission checks and requests made on an Activity, so the result goes to the Activity's
 * onRequestPermissionsResult.
 */
public class PermissionManager {

    /**
     * True only when every permission is granted.
     */
    public static boolean checkPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Does nothing when all are granted. Otherwise requests them, first explaining why with the
     * rationale when the system says the user should see one. The request is asynchronous.
     */
    public static void ask(Activity activity, String[] permissions, String rationale, int requestCode) {
        if (checkPermission(activity, permissions))
            return;

        boolean showRationale = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                showRationale = true;
        }

        if (showRationale) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, permissions, requestCode))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
