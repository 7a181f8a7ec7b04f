/*
 * Runs the account settings screen: a row that opens a PIN dialog, plus two fingerprint switches,
 * with the PIN and the fingerprint flag kept in PreferencesManager. onViewCreated syncs both
 * switches with the stored flag and wires the login toggle, which runs its own biometric prompt
 * with an anonymous callback. The reset row opens a dialog of four old and four new one-digit
 * boxes. Submitting either stores a first PIN locally or checks the old PIN and sends the change
 * by SMS. Both routes end in promptFingerprint, which reuses the open dialog and reports to this
 * fragment's own callback methods.
 */
package com.bralaren.prabhupaymerchant.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.Contracts;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.utils.BasicResponseCallback;
import com.bralaren.prabhupaymerchant.utils.SMSHandler;
import com.bralaren.prabhupaymerchant.utils.biometric.BiometricCallback;
import com.bralaren.prabhupaymerchant.utils.biometric.BiometricManager;
import com.bralaren.prabhupaymerchant.utils.biometric.BiometricUtils;
import com.bralaren.prabhupaymerchant.utils.prefs.PreferencesManager;

public class AccountSettingsFragment extends Fragment implements View.OnClickListener,BiometricCallback {

    private static final String TAG = "AccountSettingsFragment";
    private static final String RESET_PIN = "RESET_PIN";

    LinearLayout resetPin;
    Switch switchFingerprint;
    TextView switchFingerprintSubtitle;

    /**
     * Only showResetPinDialog assigns these. promptFingerprint and the biometric callbacks read
     * them later, so they stay null until the first dialog is shown, which is why dismiss is
     * guarded.
     */
    View dialogView;
    AlertDialog dialog;

    Button dialogBtnReset, dialogBtnCancel, dialogBtnFingerprintOk,getDialogBtnFingerprintCancel;

    LinearLayout layoutOldPin;
    EditText[] etOldPin;
    EditText[] etNewPin;

    /**
     * This container is hidden or shown by the support checks below. fingerPrintSwitch is a
     * separate control from switchFingerprint, though both start from the same stored flag.
     */
    ConstraintLayout enableFingerprintConstraint;
    Switch fingerPrintSwitch;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        resetPin = view.findViewById(R.id.settings_resetPin);
        switchFingerprint = view.findViewById(R.id.settings_switchFingerprint);
        switchFingerprintSubtitle = view.findViewById(R.id.tvSwitchFingerprintSubtitle);

        enableFingerprintConstraint=view.findViewById(R.id.toggle_fingerprint_login_layout);
        fingerPrintSwitch=view.findViewById(R.id.toggle_fingerprint_login);
        resetPin.setOnClickListener(this);

        switchFingerprint.setChecked(PreferencesManager.getFingerprintEnabledStatus(getContext()));

        //Checks if user has fingerprint enable in local storage or not
        fingerPrintSwitch.setChecked(PreferencesManager.getFingerprintEnabledStatus(getContext()));


        // If 4 digit is not set then don't allow the fingerprint
        if (TextUtils.isEmpty(PreferencesManager.getMpin(getContext()))) {
            // With no stored MPIN, this switch is disabled and forced off and the stored flag is
            // cleared. fingerPrintSwitch was already set from the flag before this reset.
            switchFingerprint.setEnabled(false);
            switchFingerprint.setChecked(false);
            switchFingerprintSubtitle.setText("Please set up a PIN first");
            PreferencesManager.setFingerprintEnabledStatus(getContext(), false);
        }


        //Hide the fingerprint toggle when neither the SDK version nor the hardware is supported
        if (!BiometricUtils.isSdkVersionSupported() && !BiometricUtils.isHardwareSupported(getContext())) {

           // Hidden only when both checks fail; if either the SDK or the hardware is supported,
           // the layout stays visible.
           enableFingerprintConstraint.setVisibility(View.GONE);

        }
        else
        {
            //Show the layout
          enableFingerprintConstraint.setVisibility(View.VISIBLE);
        }

        //Checks if fingerprint is available in users device or not
        if (!BiometricUtils.isFingerprintAvailable(getContext())){
            // With no fingerprint available, the toggle starts off and the stored flag is cleared
            // even if it was true.
            fingerPrintSwitch.setChecked(false);
            PreferencesManager.setFingerprintEnabledStatus(getContext(),false);


        }


        //Turn on and off fingerprint logic
        fingerPrintSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            // Turning the switch on with no fingerprint available forces it back off and stores
            // false. The code below still runs with the original isChecked value.
            if (!BiometricUtils.isFingerprintAvailable(getContext())){
                fingerPrintSwitch.setChecked(false);
                Toast.makeText(getContext(),"Printprint not found in device",Toast.LENGTH_SHORT).show();
                PreferencesManager.setFingerprintEnabledStatus(getContext(),false);

            }

            // Turning off stores false at once. Turning on stores nothing here; true is written
            // only by onAuthenticationSuccessful below.
            if (!isChecked)
                PreferencesManager.setFingerprintEnabledStatus(getContext(),isChecked);


            //when switch button enable to toggle
            if (isChecked) {
                // isChecked is always true inside this branch, so the subtitle ternary always
                // picks its first string.
                final BiometricManager mBiometricManager = new BiometricManager.BiometricBuilder(getContext())
                        .setTitle("Setup Fingerprint")
                        .setSubtitle(isChecked?"(Any fingerprint that can unlock this mobileNumber will be able to login)":"(Auto login will be enabled)")
                        .setDescription("Place your finger on the fingerprint sensor to continue")
                        .setNegativeButtonText("Cancel")
                        .build();
                //start authentication

                mBiometricManager.authenticate(new BiometricCallback() {
                    @Override
                    public void onSdkVersionNotSupported() {
                        PreferencesManager.setFingerprintEnabledStatus(getContext(), false);
                        fingerPrintSwitch.setChecked(false);
                    }

                    // These outcomes leave both the switch and the stored flag as they are.
                    @Override
                    public void onBiometricAuthenticationNotSupported() {

                    }

                    @Override
                    public void onBiometricAuthenticationNotAvailable() {

                    }

                    @Override
                    public void onBiometricAuthenticationPermissionNotGranted() {

                    }

                    @Override
                    public void onBiometricAuthenticationInternalError(String error) {

                    }

                    @Override
                    public void onAuthenticationFailed() {

                    }

                    @Override
                    public void onAuthenticationCancelled() {
                        // Cancelling makes the switch match the stored flag and writes that same
                        // value back.
                        if (PreferencesManager.getFingerprintEnabledStatus(getContext())) {
                            PreferencesManager.setFingerprintEnabledStatus(getContext(), true);
                            fingerPrintSwitch.setChecked(true);
                        } else {
                            PreferencesManager.setFingerprintEnabledStatus(getContext(), false);
                            fingerPrintSwitch.setChecked(false);
                        }
                    }

                    @Override
                    public void onAuthenticationSuccessful() {
                        PreferencesManager.setFingerprintEnabledStatus(getContext(), true);
                        fingerPrintSwitch.setChecked(true);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {

                    }
                });




            }



        });



    }

    @Override
    public void onClick(View view) {
        // Only the reset row registers this listener, so any other id falls through.
        switch (view.getId()) {
            case R.id.settings_resetPin:
                showResetPinDialog();
                break;
            default:
                // Do nothing
        }
    }

    private void showResetPinDialog() {
        // Each call builds and shows a new dialog, replacing dialogView, dialog and the digit
        // arrays, so later callbacks act on the latest dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = (View) inflater.inflate(R.layout.dialog_reset_pin, null);
        builder.setView(dialogView);
        dialog = builder.show();

        dialogBtnReset = dialogView.findViewById(R.id.reset_btnSubmit);
        dialogBtnCancel = dialogView.findViewById(R.id.reset_btnCancel);
        dialogBtnFingerprintOk = dialogView.findViewById(R.id.fingerprint_ok);
        getDialogBtnFingerprintCancel = dialogView.findViewById(R.id.fingerprint_cancel);
        layoutOldPin = dialogView.findViewById(R.id.layout_pinOld);

        // Four boxes per PIN. The literal 4 in every loop below must match these arrays and the id
        // lists.
        etOldPin = new EditText[4];
        etNewPin = new EditText[4];

        int[] idOldPin = {R.id.et_oldPin1, R.id.et_oldPin2, R.id.et_oldPin3, R.id.et_oldPin4};
        int[] idNewPin = {R.id.et_newPin1, R.id.et_newPin2, R.id.et_newPin3, R.id.et_newPin4};


        for (int i = 0; i < 4; i++) {
            etOldPin[i] = dialogView.findViewById(idOldPin[i]);
            etNewPin[i] = dialogView.findViewById(idNewPin[i]);
        }

        // One-element arrays let the lambdas and watchers change the flag. Each flag is a re-entry
        // guard shared by its four boxes: it is cleared while a handler calls setText, so the
        // filter and watcher that call triggers do nothing, and then it is set again.
        final boolean[] reactOld = {true};
        final boolean[] reactNew = {true};

        //######### Old PIN PART START
        for (int a = 0; a < 4; a++) {
            final int currPos = a;
            // An edit counts as a deletion when the replacement is empty (end 0) or overwrites
            // existing text (dstart < dend). Example: box 3 holds "7" and backspace is pressed,
            // giving an empty source with dstart 0 and dend 1. Box 3 is cleared and focus moves to
            // box 2. Box 0 has no earlier box, so it just deletes. Returning source lets the edit
            // go through unchanged.
            InputFilter filters = (source, start, end, dest, dstart, dend) -> {
                if (end == 0 || (dstart < dend)) {
                    // allow deletion
                    if (currPos > 0 && etOldPin.length > 0) {
                        // remove text from current
                        if (reactOld[0]) {
                            reactOld[0] = false;
                            etOldPin[currPos].setText("");
                            etOldPin[currPos - 1].requestFocus();
                            reactOld[0] = true;
                        }
                    }
                }
                return source;
            };
            etOldPin[a].setFilters(new InputFilter[]{filters});
        }


        for (int i = 0; i < 4; i++) {
            final int currPos = i;
            etOldPin[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps only the first character. Example: pasting "1234" into box 0 leaves
                    // "1" with the cursor after it, and because count is 4, focus moves to box 1.
                    // Typing "8" after an existing "5" gives "58", which is cut back to "5".
                    String changedText = s.toString();
                    if (reactOld[0]) {
                        reactOld[0] = false;
                        if (changedText.length() == 0) {
                            etOldPin[currPos].setText("");
                        } else {
                            etOldPin[currPos].setText(changedText.substring(0, 1));
                            etOldPin[currPos].setSelection(1);

                            // count is 0 for pure deletions, so clearing a box never moves focus
                            // forward, and the last box (index 3) never moves focus.
                            if (currPos < 4 - 1 && count != 0) {
                                etOldPin[currPos + 1].requestFocus();
                                // If the next box already holds a digit, the cursor is placed
                                // after it.
                                if (etOldPin[currPos + 1].getText().length() > 0) {
                                    etOldPin[currPos + 1].setSelection(etOldPin[currPos + 1].getText().length());
                                }
                            }
                        }

                        reactOld[0] = true;
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        //###### OLD PIN PART END

        //###### NEW PIN PART START
        for (int a = 0; a < 4; a++) {
            final int currPos = a;
            // Same deletion handling as the old-PIN filter, guarded by reactNew instead.
            InputFilter filters = (source, start, end, dest, dstart, dend) -> {
                if (end == 0 || (dstart < dend)) {
                    // allow deletion
                    if (currPos > 0 && etNewPin.length > 0) {
                        // remove text from current
                        if (reactNew[0]) {
                            reactNew[0] = false;
                            etNewPin[currPos].setText("");
                            etNewPin[currPos - 1].requestFocus();
                            reactNew[0] = true;
                        }
                    }
                }
                return source;
            };
            etNewPin[a].setFilters(new InputFilter[]{filters});
        }

        for (int a = 0; a < 4; a++) {
            final int currPos = a;
            // Same first-character rule and forward focus as the old-PIN watcher.
            etNewPin[a].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String changedText = s.toString();
                    if (reactNew[0]) {
                        reactNew[0] = false;
                        if (changedText.length() == 0) {
                            etNewPin[currPos].setText("");
                        } else {
                            etNewPin[currPos].setText(changedText.substring(0, 1));
                            etNewPin[currPos].setSelection(1);

                            if (currPos < 4 - 1 && count != 0) {
                                etNewPin[currPos + 1].requestFocus();
                                if (etNewPin[currPos + 1].getText().length() > 0) {
                                    etNewPin[currPos + 1].setSelection(etNewPin[currPos + 1].getText().length());
                                }
                            }
                        }

                        reactNew[0] = true;
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        //###### NEW PIN PART END

        dialogBtnCancel.setOnClickListener(v -> dialog.dismiss());
        // Both cancel buttons only close the dialog, so nothing typed is stored.
        getDialogBtnFingerprintCancel.setOnClickListener(v -> dialog.dismiss());

        // The dialog mode is chosen once, when it opens: a null or empty stored MPIN means first
        // setup.
        String mpin = PreferencesManager.getMpin(getContext());
        Log.d(TAG, "MPIN set: " + !TextUtils.isEmpty(mpin));
        if (TextUtils.isEmpty(mpin)) {
            // First setup hides the old-PIN row. Submit needs all four new boxes filled and joins
            // them in order, so boxes 1, 2, 3, 4 give "1234".
            layoutOldPin.setVisibility(View.GONE);
            dialogBtnReset.setOnClickListener(v -> {
                String newPin = "";
                for (int i = 0; i < 4; i++) {
                    if (TextUtils.isEmpty(etNewPin[i].getText())) {
                        Toast.makeText(getContext(), "Please enter complete values", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        newPin += etNewPin[i].getText().toString();
                    }
                }
                setupNewPin(newPin);
            });

        } else {
            dialogBtnReset.setOnClickListener(v -> {
                String oldPin = "";
                String newPin = "";
                for (int i = 0; i < 4; i++) {
                    // With a PIN set, all eight boxes must be filled; the first empty one stops
                    // submission with a toast.
                    if (TextUtils.isEmpty(etNewPin[i].getText()) || TextUtils.isEmpty(etOldPin[i].getText())) {
                        Toast.makeText(getContext(), "Please enter complete values", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        oldPin += etOldPin[i].getText().toString();
                        newPin += etNewPin[i].getText().toString();
                    }
                }

                resetUserPin(oldPin, newPin);

            });

        }

    }

    //Set up the new 4 pin displaying enabling biometric
    private void setupNewPin(final String mpin) {
        // Stores the PIN locally only, with no SMS. It then re-enables switchFingerprint, which
        // onViewCreated disabled for a missing PIN.
        PreferencesManager.setMpin(getContext(), mpin);
        switchFingerprintSubtitle.setText("Set your fingerprint for transaction");
        switchFingerprint.setEnabled(true);
        Toast.makeText(getContext(), "PIN Changed", Toast.LENGTH_SHORT).show();

        promptFingerprint();
    }

    private void resetUserPin(String oldPin, final String newPin){

        // This method is reached only when the dialog found a non-empty stored MPIN. A mismatch
        // stops here, before any SMS is sent.
        if(!PreferencesManager.getMpin(getContext()).equals(oldPin)){
            Toast.makeText(getContext(), "Old Pin doesn't match", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both PINs go out in the SMS. The local PIN is replaced only in onSuccess, so a failed
        // send keeps the old PIN and leaves the dialog open.
        Contracts.SMSSyntaxObject syntax = new Contracts.SMSSyntaxObject();
        syntax.CurrentMPIN = oldPin;
        syntax.NewMPIN = newPin;

        SMSHandler.sendSMS(getContext(), "Change MPIN",syntax, new BasicResponseCallback() {
            @Override
            public void onSuccess() {
                PreferencesManager.setMpin(getContext(), newPin);
                promptFingerprint();
            }

            @Override
            public void onFailure() {
                Toast.makeText(getContext(), "Error Sending SMS", Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void promptFingerprint(){
        // Depends on dialogView and the dialog buttons, so this must run after showResetPinDialog.
        // Unlike the layout check in onViewCreated, both the SDK and the hardware must be
        // supported here.
        if(BiometricUtils.isSdkVersionSupported()&&BiometricUtils.isHardwareSupported(getContext())) {
            // The flag is already on, so there is nothing to set up and the dialog just closes.
            if (PreferencesManager.getFingerprintEnabledStatus(getContext())) {
                Log.d(TAG, "Fingerprint is already enabled");
                if(dialog != null)
                    dialog.dismiss();
                return;
            }



            // Shows the fingerprint section inside the same dialog and hides the PIN cancel
            // button, leaving the fingerprint cancel to close it.
            LinearLayout fingerprintPrompt = dialogView.findViewById(R.id.fingerprint_prompt);
            fingerprintPrompt.setVisibility(View.VISIBLE);
            dialogBtnCancel.setVisibility(View.GONE);

            dialogBtnFingerprintOk.setOnClickListener(view -> {
                // Passing this fragment as the callback sends results to the listener methods
                // below, not to the login toggle's anonymous callback.
                final BiometricManager mBiometricManager = new BiometricManager.BiometricBuilder(getContext())
                        .setTitle("Setup Fingerprint")
                        .setSubtitle("Use your fingerprint to perform transaction instead of MPIN")
                        .setDescription("Place your finger on the fingerprint sensor to continue")
                        .setNegativeButtonText("Cancel")
                        .build();
                //start authentication
                mBiometricManager.authenticate(this);
            });


        } else {
            // Without both SDK and hardware support, no prompt appears and the dialog closes.
            Log.d(TAG, "Biometrics not supported on the device");
            if(dialog != null)
                dialog.dismiss();
            return;
        }



    }

    //################################################
    //#################Fingerprint Biometric listener
    @Override
    public void onSdkVersionNotSupported() {
        // Every failure routes through dismissFingerprint. The dialog stays open in every case
        // except onAuthenticationError.
        dismissFingerprint();
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        dismissFingerprint();
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        dismissFingerprint();
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        dismissFingerprint();
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        dismissFingerprint();
    }

    @Override
    public void onAuthenticationFailed() {
        dismissFingerprint();
    }

    @Override
    public void onAuthenticationCancelled() {
        dismissFingerprint();
    }

    @Override
    public void onAuthenticationSuccessful() {
        Log.d(TAG, "Fingerprint setup successfully");
        Toast.makeText(getContext(), "Fingerprint setup successfully", Toast.LENGTH_SHORT).show();
        // Only this path stores true for a setup started from the PIN dialog.
        PreferencesManager.setFingerprintEnabledStatus(getContext(), true);
        switchFingerprint.setChecked(true);
        if(dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        // Do nothing
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Error is the only failure that also closes the dialog.
        if(dialog != null)
            dialog.dismiss();

        dismissFingerprint();
    }

    private void dismissFingerprint() {
        // Unchecks switchFingerprint and stores false; fingerPrintSwitch is not touched.
        switchFingerprint.setChecked(false);
        PreferencesManager.setFingerprintEnabledStatus(getContext(), false);
    }
}
