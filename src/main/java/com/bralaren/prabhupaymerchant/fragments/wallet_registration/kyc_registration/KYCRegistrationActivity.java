/*
 * Collects a customer's mobile number, country code and email, checks them with a server call, and
 * then either opens the OTP success sheet or shows a status dialog. A tap on submit validates the
 * form, marks the button and progress bar busy, and calls validateUser only when
 * UserCore.merchantId is non-null. The response either goes straight to the sheet or to
 * checkTypeOfRegister, which reads the customer's registration report and branches on its KYC
 * status. The busy state set on submit is cleared once validateUser gets any response or failure,
 * or when the merchant check fails. A text watcher flags mobile numbers that do not begin with 98
 * as they are typed.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_registration;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.network.models.CustomerRegistrations;
import com.bralaren.prabhupaymerchant.utils.ProgressHelper;
import com.bralaren.prabhupaymerchant.utils.ProgressTrigger;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;
import com.bralaren.prabhupaymerchant.utils.Validator;
import com.bralaren.prabhupaymerchant.utils.anim.Balloon;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/* This is used to register a  new customer via the wallet.*/

public class KYCRegistrationActivity extends AppCompatActivity implements ProgressTrigger {
    private static final String TAG = "KYCRegistractionAct";

    // progress helper
    ProgressHelper mProgressHelper;

    //views
    EditText mobile;
    TextView mobileErr;
    EditText email;
    TextView emailErr;
    EditText countryCodeET;
    Button submit;
    //status variables
    boolean isMobileErr = false;
    boolean isEmailErr = false;

    /**
     * One sheet instance is created in onCreate and reused, and nextActivity refills it with set
     * before each show.
     */
    private BottomsheetOTPSuccess otpSuccessSheet;

    /**
     * This is the key under which submit marks the progress helper busy, and resetViews frees the
     * same key.
     */
    public static final String PR_SUBMIT = "submitting kyc"; // busy submit
    public static final String SUBMIT_TEXT_WORKING = "Submitting ..."; // working submit
    public static final String SUBMIT_TEXT_ORIGINAL = "Submit"; // original text

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kycregistration);

        // set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_kycregister);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("KYC Registration");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener((View v) -> onBackPressed());

        //find views
        mobile = (EditText)findViewById(R.id.et_reg_mobile);
        mobileErr = (TextView) findViewById(R.id.mobile_err_msg);
        email = (EditText)findViewById(R.id.et_reg_email);
        emailErr = (TextView) findViewById(R.id.email_err_msg);
        countryCodeET = (EditText) findViewById(R.id.countryCodeET);
        submit = (Button)findViewById(R.id.btn_create);

        //progress helper
        ProgressBar topBar = (ProgressBar) findViewById(R.id.progress_bar);
        if (topBar != null) {
            mProgressHelper = ProgressHelper.__(TAG, this, topBar);
            topBar.startAnimation(Balloon.down(this));
        }

        // set err msg lines invisible
        mobileErr.setVisibility(View.INVISIBLE);
        // Both error lines start INVISIBLE, not GONE, so they keep their space and showing them
        // later does not shift the layout. The show*Err helpers toggle only between VISIBLE and
        // INVISIBLE.
        emailErr.setVisibility(View.INVISIBLE);

        // text watchers
        mobile.addTextChangedListener(mobileTextWatcher);
        email.addTextChangedListener(emailTextWatcher);

        //initialize the OTP success sheet
        otpSuccessSheet = new BottomsheetOTPSuccess();

        // set on click listeners
        submit.setOnClickListener(v -> submit());
    }

    private void submit() {
        // A failed validation returns before anything is marked busy, so no reset is needed on
        // that path.
        if (!validateForm()) return;
        setBusy(PR_SUBMIT, true);
        submitBusy(true);
        // Without a merchant id no request is sent, and the unapproved-merchant dialog clears the
        // busy state itself.
        if (UserCore.merchantId != null) {
            validateUser();
        } else {
            showIsUnapprovedMerchant();
        }
    }

    /* resets views required to reset after different cases. */
    private void resetViews(){
        setBusy(PR_SUBMIT, false);
        submitBusy(false);
    }

    private boolean validateForm() {
        String emailStr = email.getText().toString();
        String mobileStr = mobile.getText().toString();
        if ((!isMobileErr && !mobileStr.isEmpty() && mobileStr.length() == 10) || !emailStr.isEmpty()) {
            return true;
        } else {
            Toast.makeText(this, "Please fill mobile", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    // validate merchant and user before initiating registration
    private void validateUser() {
        // The body is final so the callback can read body.mobileNumber and body.merchantId when
        // passing them on to checkTypeOfRegister.
        final UserWalletAPI.ValidateUserRequestBody body = new UserWalletAPI.ValidateUserRequestBody();
        body.mobileNumber = mobile.getText().toString();
        body.merchantId = UserCore.merchantId;
        body.countryCode = countryCodeET.getText().toString();
        body.email = email.getText().toString();
        UserWalletAPI.validateUser(body).enqueue(new Callback<ValidateUserResponse>() {
            @Override
            public void onResponse(Call<ValidateUserResponse> call, Response<ValidateUserResponse> response) {
                // The reset runs before any branch, so every response, including the early error
                // return, re-enables the submit button.
                resetViews();
                if (!response.isSuccessful()) {
                    Toast.makeText(KYCRegistrationActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i(TAG, "Validate User Response: ");
                Log.i(TAG, response.toString());

                // Status "00" opens the sheet with the returned customer id and the form's email
                // and mobile, with editable true and pullData false.
                if (response.body().getStatus().equals("00")) {
                    nextActivity(response.body().getData().getCustomerId(), email.getText().toString(), mobile.getText().toString(), true, false);

                } else if (response.body().getStatus().equals("99")) {
                    checkTypeOfRegister(body.mobileNumber, email.getText().toString(), body.merchantId, "");
                } else {
                    Toast.makeText(KYCRegistrationActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ValidateUserResponse> call, Throwable t) {
                // UnknownHostException comes from a failed host lookup, so it gets the connection
                // message, and every other throwable gets the generic one.
                if (t instanceof UnknownHostException) {
                    Toast.makeText(KYCRegistrationActivity.this, "Unable connect to server", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(KYCRegistrationActivity.this, "Server Error", Toast.LENGTH_LONG).show();
                }
                resetViews();
            }
        });
    }


    private void showIsUnapprovedMerchant() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.non_approved_user_merchant)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
        resetViews();
    }
    /* looks up the customer's registration report and acts on its KYC status
    before prompting the merchant for registration.
     */
    private void checkTypeOfRegister(final String mobileNumber, final String email, final String merchantId, final String customerId){

        // Only the mobile number and merchant id go into the request. The email and customerId are
        // used afterwards to match the returned record.
        UserWalletAPI.GetCustomerRegistrationReportRequestBody body = new UserWalletAPI.GetCustomerRegistrationReportRequestBody();
        body.mobileNumber = mobileNumber;
        body.merchantId = merchantId;

        UserWalletAPI.getCustomerRegistrationReport(body, new Callback<CustomerRegistrations>() {
            @Override
            public void onResponse(Call<CustomerRegistrations> call, Response<CustomerRegistrations> response) {
                Log.i(TAG, "onResponse: "+ response.toString());
                if (response.body() == null) {
                    Toast.makeText(KYCRegistrationActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every branch for a non-empty list returns, so only an empty list falls through
                // to the alert at the end.
                if (response.body().getData().size() != 0) {

                    // Several matches only produce a warning toast, and processing continues with
                    // the first record.
                    if (response.body().getData().size() > 1) {
                        Toast.makeText(KYCRegistrationActivity.this, "SE: More than one customer with similar phone found !!", Toast.LENGTH_SHORT).show();
                    }

                    CustomerRegistrations.Customer customer = response.body().getData().get(0);
                    // The record is accepted if any one of email, mobile number or customer id
                    // equals the given value.
                    if (customer.getEmail().equals(email) || customer.getCustomerMobileNumber().equals(mobileNumber) || customer.getCustomerId().equals(customerId)) {
                        // This requires a non-null status, since a switch on a null String throws.
                        // REJECTED, PENDING and APPROVED each show a dialog and none of them opens
                        // the sheet.
                        switch (customer.getKycStatus()) {
                            case "REJECTED":
                                showCustomerIsRejected(email, mobileNumber);
                                return;

                            case "PENDING":
                                showCustomerIsPending(customerId, email, mobileNumber);
                                return;

                            case "APPROVED":
                                askToEdit(customerId, email, mobileNumber);
                                return;

                            // Any other status, including an empty one, opens the sheet with the
                            // record's own id, email and mobile, provided the id is non-empty.
                            default:
                                if (customer.getCustomerId() == null || customer.getCustomerId().isEmpty()) {
                                    Toast.makeText(KYCRegistrationActivity.this, "SE: Customer Id is empty. Something went wrong.", Toast.LENGTH_SHORT).show();
                                } else {
                                    nextActivity(customer.getCustomerId(), customer.getEmail(), customer.getCustomerMobileNumber(), true, false);
                                }
                                return;
                        }
                    } else {
                        Toast.makeText(KYCRegistrationActivity.this, "SE: CustomerId does not match phonenumber.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                QuickUtils.showBasicAlertDialog(KYCRegistrationActivity.this, "Customer is already registered.");

            }

            @Override
            public void onFailure(Call<CustomerRegistrations> call, Throwable t) {
                Log.i(TAG, "onFailure: ", t);
                Toast.makeText(KYCRegistrationActivity.this, "Failure Connecting; CINR", Toast.LENGTH_LONG).show();

            }
        });
    }

    /*
     * Here editable corresponds to the KYC details being editable.
     * pullData corresponds to whether the details are to be pulled from the customer server or not.
     */
    private void nextActivity(String cid, String email, String mobile, boolean editable, boolean pullData) {
        // The values are set before show so the reused sheet forwards this customer rather than
        // one from an earlier submit.
        otpSuccessSheet.set(cid, email, mobile, editable, pullData);
        otpSuccessSheet.show(getSupportFragmentManager(), otpSuccessSheet.getTag());
        resetViews();
    }

    private void showCustomerIsRejected(String email, String mobileNumber) {
        // Names the customer by email, falling back to the mobile number when no email was
        // entered. For example, email "" and mobile "9812345678" gives "9812345678 was rejected."
        String details = email.isEmpty() ? mobileNumber : email;
        new AlertDialog.Builder(this)
                .setMessage(details + " was rejected.")
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
        resetViews();
    }

    private void showCustomerIsPending(String cid, String email, String mobileNumber) {
        String details = email.isEmpty() ? mobileNumber : email;
        new AlertDialog.Builder(this)
                .setMessage(details + " is already registered and currently under validation.")
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
        resetViews();

    }

    private void showCustomerIsSystemRegistered() {
        new AlertDialog.Builder(this)
                .setMessage("User is already registered in the system.")
                .setPositiveButton("ok", (dialog, which) -> dialog.dismiss())
                .show();
        resetViews();

    }

    private void askToEdit(String cid, String email, String mobileNumber) {
        new AlertDialog.Builder(this)
                .setMessage("User is already approved.")
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
        resetViews();
    }

    /**** Mobile Number validity Checks *****
     * status variables: isMobileErr
     * handling functions: showMobileErr
     ****************************************/

    // mobile err control
    private void showMobileErr(boolean flag) {
        // The flag is stored at once on the calling thread, so validateForm sees it even before
        // the posted visibility change runs.
        isMobileErr = flag;
        // Visibility changes only when it differs from the requested state, and runOnUiThread runs
        // the block immediately when already on the UI thread.
        runOnUiThread(() -> {
            // if err msg is visible and we respond to make visible, break
            if (mobileErr.getVisibility() == View.VISIBLE && flag)
                return;

            // if err is already invisible and we respond to make invisible break
            if (mobileErr.getVisibility() == View.INVISIBLE && !flag)
                return;

            // now we need to respond
            mobileErr.setVisibility(flag == true ? View.VISIBLE : View.INVISIBLE);
        });
    }



    /**
     * Mobile number text watcher for validation
     **/
    private TextWatcher mobileTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // if empty -> then just do nothing
            String mobileNumber = s.toString();
            // Clearing the field hides any shown error instead of flagging an empty number.
            if (mobileNumber.isEmpty()) {
                showMobileErr(false);
                return;
            }


            // if user entered - [ n<9 , n>9 < 98]
            if ((mobileNumber.length() == 1 && !mobileNumber.startsWith("9")) ||
                    (mobileNumber.length() == 2 && !mobileNumber.startsWith("98")) ||
                    (mobileNumber.length() > 2 && !mobileNumber.startsWith("98"))) {
                // A number is flagged unless its first digit is 9 and, from two characters on, it
                // starts with 98. For example, "9" passes, "8" fails, "97" fails and "981" passes.
                // Length is not checked here but in validateForm.
                showMobileErr(true);
                return;
            }

            showMobileErr(false);
        }
    };

    /**
     * While this is false the email watcher returns at once, so emailErr stays hidden and
     * isEmailErr stays false.
     */
    private boolean enableEmailValidation = false;
    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // feature is disabled so do nothing
            if (!enableEmailValidation) return;
            if (Validator.validateEmail(s.toString())) {
                // email is valid
                showEmailErr(true);
            } else {
                // invalid
                showEmailErr(false);
            }
        }
    };

    private void showEmailErr(boolean flag) {
        // The stored flag is not read by validateForm, which checks only that the email is
        // non-empty.
        isEmailErr = flag;
        runOnUiThread(() -> {
            // if err msg is visible and we respond to make visible, break
            if (emailErr.getVisibility() == View.VISIBLE && flag)
                return;

            // if err is already invisible and we respond to make invisible break
            if (mobileErr.getVisibility() == View.INVISIBLE && !flag)
                return;

            // now we need to respond
            emailErr.setVisibility(flag == true ? View.VISIBLE : View.INVISIBLE);
        });
    }


    /**
     * Implements ProgressTrigger by forwarding to the helper, which marks the key busy when busy
     * is true and frees it otherwise.
     */
    @Override
    public void setBusy(String key, boolean busy) {
        if (busy) {
            mProgressHelper.busy(key);
        } else {
            mProgressHelper.free(key);
        }
    }

    public void submitBusy(boolean flag) {
        // While busy, the button is disabled and tinted grey, so a second tap cannot enqueue
        // another validate request. The original label and primary tint return when the button is
        // freed.
        if (flag) {
            submit.setText(SUBMIT_TEXT_WORKING);
            submit.setEnabled(false);
            submit.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.hard_grey)));
        } else {
            submit.setText(SUBMIT_TEXT_ORIGINAL);
            submit.setEnabled(true);
            submit.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        }

    }


}
