/*
 * Screen that sends a "Statement" SMS request only after a fingerprint check. A click opens the
 * biometric prompt, and the activity itself serves as the prompt's callback. Success calls
 * sendSMS, which builds a Contracts.SMSSyntaxObject and hands it to SMSHandler. Every other
 * biometric outcome only shows a toast or writes a log line. The SEND_SMS permission request uses
 * its own request code, which onRequestPermissionsResult matches.
 */
package com.bralaren.prabhupaymerchant;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.Contracts;
import com.bralaren.prabhupaymerchant.utils.BasicResponseCallback;
import com.bralaren.prabhupaymerchant.utils.SMSHandler;
import com.bralaren.prabhupaymerchant.utils.biometric.BiometricCallback;
import com.bralaren.prabhupaymerchant.utils.biometric.BiometricManager;

public class TempSMSActivity extends AppCompatActivity implements View.OnClickListener, BiometricCallback {

    /**
     * Request code passed to requestPermissions, used to recognise the matching result callback.
     */
    private final static int PERMISSION_SEND_SMS = 100;
    private final static String TAG = "TEST_SMS";

    String movieName = "3D: Captain Marvel";

    Button btnSend1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_sms);

        Toolbar toolbar = findViewById(R.id.toolbar_movie);
        setSupportActionBar(toolbar);

        // Safe to dereference here because setSupportActionBar was just given a toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void checkSMSPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }
    }

    /**
     * Each click builds a fresh prompt. Nothing is sent unless onAuthenticationSuccessful fires.
     */
    @Override
    public void onClick(View v) {
        displayBiometricPrompt();
    }

    private void sendSMS() {
        // The snippet's Code and MPIN fields are handed to SMSHandler together with the
        // "Statement" label. SMSHandler reports the outcome through the two toasts below.
        Contracts.SMSSyntaxObject snippet = new Contracts.SMSSyntaxObject();
        snippet.Code = "ST";
        snippet.MPIN = "1234";

        SMSHandler.sendSMS(this, "Statement", snippet, new BasicResponseCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(TempSMSActivity.this, "SMS App", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(TempSMSActivity.this, "Error Sending Message.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void displayBiometricPrompt() {
        BiometricManager biometricManager = new BiometricManager.BiometricBuilder(TempSMSActivity.this)
                .setTitle("Send SMS")
                .setSubtitle("Authentication to send SMS")
                .setDescription("Place your finger on the fingerprint sensor to continue")
                .setNegativeButtonText("Cancel")
                .build();
        // Passing this routes every prompt outcome to the BiometricCallback overrides further down
        // in this class.
        biometricManager.authenticate(this);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, PERMISSION_SEND_SMS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check guards against an empty result array, which Android delivers when the
        // permission request is interrupted.
        if (requestCode == PERMISSION_SEND_SMS && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    @Override
    public void onSdkVersionNotSupported() {
        // Unsupported SDK, missing hardware, no enrolled fingerprint and a missing permission each
        // show a different toast, and no SMS is sent.
        Toast.makeText(TempSMSActivity.this, "Fingerprint sensor is not available on this device.", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "Biometrics not supported on this device.");
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        Toast.makeText(TempSMSActivity.this, "Fingerprint sensor is not available on this device.", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "Authentication not supported");
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        Toast.makeText(TempSMSActivity.this, "Setup fingerprint sensor on the device first", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        Toast.makeText(TempSMSActivity.this, "Permission Required to use fingerprint", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "Biometrics permission required");
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        Toast.makeText(TempSMSActivity.this, "Biometrics internal error", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "Biometrics: " + error);
    }

    @Override
    public void onAuthenticationFailed() {
        Toast.makeText(TempSMSActivity.this, "Invalid fingerprint", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "Invalid fingerprint input");
    }

    @Override
    public void onAuthenticationCancelled() {
        Log.d(TAG, "Cancelled by user");
    }

    @Override
    public void onAuthenticationSuccessful() {
        // The SMS request is started before the "Success" toast is shown, and SMSHandler's own
        // toast reports its result separately.
        sendSMS();
        Toast.makeText(TempSMSActivity.this, "Success", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "Fingerprint Authentication Successful");
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Log.d(TAG, helpString.toString());
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Log.d(TAG, errString.toString());
    }
}
