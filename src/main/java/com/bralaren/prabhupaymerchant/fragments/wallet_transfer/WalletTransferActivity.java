/*
 * Lets a merchant send wallet money to a phone number. The button click checks the two fields and
 * opens a confirmation bottom sheet. The sheet reports back through checkMethod, which on "true"
 * runs apiHitFundTransfer. That method builds the request from the entered fields and the
 * credentials held in UserCore, shows a progress dialog and posts the request asynchronously
 * through UserWalletAPI. A response code of "000" or "00" opens PaymentDetailActivity with the
 * transfer details as extras. Any other code shows the server message in an alert, and HTTP or
 * network failures show a toast.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_transfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.models.WalletTransferResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConfirmSheetInterface itself so the confirmation sheet can hand its result back to
 * this activity.
 */
public class WalletTransferActivity extends AppCompatActivity implements ConfirmSheetInterface {
    Context context;
    BottomsheetConfirm bottomsheetConfirm;
    private ConfirmSheetInterface callback;
    EditText et_amount_wallettransfer, et_phone_wallettransfer;
    Button btn_wallettransfer;
    ProgressDialog dialog;
    String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transfer);
        // The progress dialog is created once and reused: it is shown at the start of each
        // transfer call and dismissed in each callback path.
        dialog = new ProgressDialog(this);
        dialog.setTitle("Processing");
        dialog.setMessage("Please wait for a moment");
        callback = this;
        // Passing this activity as the listener means the sheet's choice arrives at checkMethod.
        bottomsheetConfirm = new BottomsheetConfirm(callback);
        Toolbar toolbar = findViewById(R.id.toolbar_wallettransfer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Wallet Transfer");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et_amount_wallettransfer = findViewById(R.id.et_amount_wallettransfer);
        et_phone_wallettransfer = findViewById(R.id.et_phone_wallettransfer);
        btn_wallettransfer = findViewById(R.id.btn_wallettransfer);


        et_amount_wallettransfer.addTextChangedListener(textWatcher);
        et_phone_wallettransfer.addTextChangedListener(textWatcher);
        btn_wallettransfer.setOnClickListener(v -> {
            if (!et_amount_wallettransfer.getText().toString().isEmpty() && !et_phone_wallettransfer.getText().toString().isEmpty()) {
                String amount = et_amount_wallettransfer.getText().toString();
                String phone = et_phone_wallettransfer.getText().toString();
                // The length test runs before substring, so substring(0, 2) only sees
                // ten-character strings. For example, phone "9812345678" with amount "500" opens
                // the sheet. "9712345678" fails the prefix test, and amount "5" fails the lower
                // bound; both limits, 10 and 25000, are inclusive.
                if (!phone.isEmpty() && phone.length() == 10 && phone.substring(0, 2).equals("98") && (!amount.isEmpty() && Integer.parseInt(amount) <= 25000 && Integer.parseInt(amount) >= 10)) {
                    bottomsheetConfirm.show(getSupportFragmentManager(), "string");
                } else {
                    Toast.makeText(this, "Please fill the fields with valid details", Toast.LENGTH_SHORT).show();
                }
            } else Toast.makeText(this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Reads the phone and amount from the fields again at call time, so it relies on them still
     * holding the values that were checked before the sheet was confirmed.
     */
    private void apiHitFundTransfer() {
        dialog.show();
        UserWalletAPI.GetWalletTransferRequestBody requestBody = new UserWalletAPI.GetWalletTransferRequestBody();
        // OperatorCode is always sent as the fixed value "49" and is passed on to the next screen
        // as wt_opCode.
        requestBody.OperatorCode = "49";
        // Credentials come from the static fields of UserCore rather than from this screen.
        requestBody.UserName = UserCore.userName;
        Log.i("wallet", "user: " + requestBody.UserName);
        requestBody.Password = UserCore.password;
        requestBody.WalletUserName = et_phone_wallettransfer.getText().toString();
        requestBody.Amount = et_amount_wallettransfer.getText().toString();
        btn_wallettransfer.setVisibility(View.VISIBLE);
        // The call is asynchronous: this method returns at once, and the outcome arrives later in
        // onResponse or onFailure.
        UserWalletAPI.getWalletTransferDetails(requestBody, new Callback<WalletTransferResponse>() {

            @Override
            public void onResponse(Call<WalletTransferResponse> call, Response<WalletTransferResponse> response) {
                // Dismissed first so the dialog closes whatever the response contains.
                dialog.dismiss();
                if (response.isSuccessful()) {
                    // Either "000" or "00" counts as success; every other code falls through to
                    // the alert.
                    if (response.body().getCode().equals("000")||response.body().getCode().equals("00")) {
                        Intent intent = new Intent(WalletTransferActivity.this, PaymentDetailActivity.class);
                        Toast.makeText(WalletTransferActivity.this, "response: " + response.body().getCode() + "\n", Toast.LENGTH_SHORT).show();
                        Log.i("Wallet", "response: " + response.body().getCode() + "\n"
                                + response.body().getMessage() + "\n"
                                + response.body().getData() + "\n"
                                + response.body().getTransactionId() + "\n"
                        );
                        intent.putExtra("CheckBill", "WalletTransferSuccess");
                        // The wt_ keys for phone, amount, message and transaction id are the same
                        // ones WalletTransferSuccessFragment reads from its arguments.
                        intent.putExtra("wt_phone", requestBody.WalletUserName);
                        intent.putExtra("wt_amount", requestBody.Amount);
                        intent.putExtra("wt_opCode", requestBody.OperatorCode);
                        intent.putExtra("wt_message", response.body().getMessage());
                        intent.putExtra("wt_tnxId", response.body().getTransactionId());
                        intent.putExtra("wt_data", response.body().getData());
                        btn_wallettransfer.setVisibility(View.VISIBLE);
                        startActivity(intent);
                    } else {
                        // A completed HTTP call with a non-success code shows the server's own
                        // message in a dialog instead of opening the detail screen.
                        new AlertDialog.Builder(WalletTransferActivity.this)
                                .setTitle("Message!")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        btn_wallettransfer.setVisibility(View.VISIBLE);
                                    }
                                }).show();
                    }
                } else
                    Toast.makeText(WalletTransferActivity.this, "Sorry", Toast.LENGTH_SHORT).show();
            }

            // Reached when no HTTP response was obtained, for example on a network error; the
            // exception message is shown as it is.
            @Override
            public void onFailure(Call<WalletTransferResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(WalletTransferActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                btn_wallettransfer.setVisibility(View.VISIBLE);
            }
        });
        btn_wallettransfer.setVisibility(View.VISIBLE);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void checkFieldsWallet() {
        String amount = et_amount_wallettransfer.getText().toString();
        String phone = et_phone_wallettransfer.getText().toString();
        if (!phone.isEmpty() && phone.length() == 10 && phone.substring(0, 2).equals("98") && (!amount.isEmpty() && Integer.parseInt(amount) < 2501 && Integer.parseInt(amount) > 10))
            btn_wallettransfer.setVisibility(View.VISIBLE);
        else btn_wallettransfer.setVisibility(View.GONE);
    }

    /**
     * Receives the confirmation sheet's result. Only the exact string "true" starts the transfer.
     * The sheet is dismissed in both branches, so it is gone before the progress dialog appears.
     */
    @Override
    public void checkMethod(String result) {
        if (result.equals("true")) {
            bottomsheetConfirm.dismiss();
            apiHitFundTransfer();
        } else {
            bottomsheetConfirm.dismiss();
        }
    }
}
