package com.bralaren.prabhupaymerchant.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralaren.prabhupaymerchant.APIcall.Contracts;

/**
 * Sends a service command by SMS: the text is built by Contracts and handed to the SMS app,
 * addressed to Contracts.SMS.
 */
public class SMSHandler {

    private static final String INVALID_REQUEST = "Invalid Request";

    /**
     * onSuccess means the SMS app was opened with the message; onFailure means the request type is
     * unknown or no SMS app could be opened.
     */
    public static void sendSMS(Context context, String requestCode, Contracts.SMSSyntaxObject syntaxObject,
                               BasicResponseCallback callback) {
        String message = Contracts.generateWithSMSSyntax(requestCode, syntaxObject);
        if (INVALID_REQUEST.equals(message)) {
            callback.onFailure();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Contracts.SMS));
        intent.putExtra("sms_body", message);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            callback.onFailure();
            return;
        }
        callback.onSuccess();
    }
}
