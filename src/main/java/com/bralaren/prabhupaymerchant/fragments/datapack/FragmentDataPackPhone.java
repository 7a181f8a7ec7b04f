/*
 * Collects a phone number for buying the data pack chosen on DatapackActivity and sends it as a
 * mobile top-up through Retrofit. A buy tap checks the number's length and its three-digit prefix
 * against the operator selected on the activity, sets the operator code, and then shows a
 * BottomsheetConfirm. The request is sent only when that sheet reports "true" to checkMethod. The
 * server's result code picks a Success, Pending or Sorry alert, and the shared success flag
 * decides whether closing that alert finishes the activity. The user name, password and token are
 * read from UserCore once, when the view is created.
 */
package com.bralaren.prabhupaymerchant.fragments.datapack;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.activities.DatapackActivity;
import com.bralaren.prabhupaymerchant.customerView.AnimButton;
import com.bralaren.prabhupaymerchant.customerView.CoordinatedFragment;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.models.DataPack;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.MobileTopup;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FragmentDataPackPhone extends CoordinatedFragment implements ConfirmSheetInterface {


    ProgressDialog dialog;
    EditText contactInput;
    DatapackActivity parentActivity;
    private DataPack selectedDataPack;
    private ConfirmSheetInterface callback;
    /**
     * Operator code as a string. It is set on each buy tap before the confirm sheet opens and
     * parsed to an int when the request is built, so the request uses the operator from the latest
     * tap.
     */
    private String opCode = "";
    BottomsheetConfirm bottomsheetConfirm;
    /**
     * Written by each top-up response and read by both alert handlers. When it is true, closing
     * the alert finishes the activity.
     */
    boolean success = false;
    TextInputEditText productType;
    TextView amount;
    AnimButton buy;
    private ClipboardManager myClipboard;
    EPrabhuApi ePrabhuApi;
    String username, password, xtoken, extrafield1, extrafield2, extrafield3, extrafield4, customerGMobile, customerGEmail, operatorcode, amounts, suscribeID;

    private static OkHttpClient client(Context context) {
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        View view = inflater.inflate(R.layout.fragment_datapack_phone, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself receives the confirm sheet's result through checkMethod.
        callback = this;
        bottomsheetConfirm = new BottomsheetConfirm(callback);
        parentActivity = (DatapackActivity) getActivity();
        selectedDataPack = new DataPack();
        // The pack to buy comes from the activity, which must have set selectDataPack before this
        // view is created. Its name and amount fill the two fields below.
        selectedDataPack = parentActivity.selectDataPack;
        productType = view.findViewById(R.id.productType);
        buy = view.findViewById(R.id.buy);
        productType.setText("");

        contactInput = view.findViewById(R.id.phone);
        amount = view.findViewById(R.id.amount);
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("Please Wait");
        dialog.setCanceledOnTouchOutside(false);
        // These values are read from UserCore only here. If the UserCore fields are reassigned
        // later, this fragment's requests still use the values read at view creation.
        username = UserCore.userName;
        password = UserCore.password;
        xtoken = UserCore.xToken;
        parentActivity.updateToolbarTitle("Data Pack");
        productType.setText(selectedDataPack.name);
        amount.setText(selectedDataPack.amount);

        // Retrofit service built against ApiUrls.baseUrl with Gson conversion. createMobileTopup
        // sends the token together with a MobileTopup body.
        ePrabhuApi = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EPrabhuApi.class);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check runs first, which also guarantees the three characters that the
                // prefix checks take with substring. For example, "98012" is rejected here before
                // either prefix check runs.
                if (contactInput.getText().toString().length() < 10) {
                    Toast.makeText(parentActivity, "Invalid number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any operator other than "NCELL" is checked as NTC and gets code "124".
                if (parentActivity.selectedOperator.equals("NCELL")) {
                    opCode = "77";
                    if (isNcellNumber(contactInput.getText().toString())) {
                        showBiometricPrompt();
                    } else {
                        Toast.makeText(parentActivity, "Enter valid Ncell number", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    opCode = "124";
                    if (isNtcNumber(contactInput.getText().toString())) {
                        showBiometricPrompt();
                    } else {
                        Toast.makeText(parentActivity, "Enter valid Ntc number", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    private void apiHitFriendTopUp() {
        // opCode holds "77" or "124", whichever the last buy tap set before the confirm sheet was
        // shown.
        int opcode = Integer.parseInt(opCode);
        Log.e("FragmentDataPackPhone", "apiHitFriendTopUp: " + contactInput.getText().toString() + " " + username + " " + opcode + " " + selectedDataPack.amount + " " + selectedDataPack.code);
        MobileTopup mobileTopup = new MobileTopup(username, password, opcode, contactInput.getText().toString(), selectedDataPack.amount, selectedDataPack.code);
        ePrabhuApi.createMobileTopup(xtoken, mobileTopup).enqueue(new Callback<MobileTopup>() {
            @Override
            public void onResponse(Call<MobileTopup> call, Response<MobileTopup> response) {
                // The callback can arrive after the fragment is detached. Without a context no
                // Toast or dialog can be shown, so the result is dropped.
                if (getContext() == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), "Sorry", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // Only a successful HTTP response sets the buy button visible again; an
                    // unsuccessful one returns after the Toast.
                    buy.setVisibility(View.VISIBLE);
                    String code = response.body().getCode();
                    String msg = response.body().getMessage();
                    Log.e("phone", "onResponse: " + msg + " " + code);

                    // Codes "00", "0" and "000" count as success. For example, code "0" sets
                    // success to true, so closing the alert finishes the activity.
                    if (code.equals("00") || code.equals("0") || code.equals("000")) {
                        success = true;
                        showAlertResponse("Success!", msg);

                    } else if (code.equals("777") || code.equals("77")) {
                        success = false;
                        showAlertResponse("Pending!", msg);

                    } else if (code.equals("200")) {
                        success = false;
                        showAlertResponse("Sorry!", msg);
                    } else {
                        success = false;
                        showAlertResponse("Sorry!", msg);
                    }

                }

            }

            @Override
            public void onFailure(Call<MobileTopup> call, Throwable t) {
                if (getContext() == null) {
                    return;
                }
                // Concatenating with "" makes the Toast show "null" rather than fail when the
                // throwable has no message.
                Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The isAdded check stops a repeated tap from showing the same sheet instance again while it
     * is already open.
     */
    public void showBiometricPrompt() {
        if (bottomsheetConfirm.isAdded()) {
            return;
        }
        bottomsheetConfirm.show(getFragmentManager(), "string");
    }

    /**
     * Expects at least three characters, which the ten-digit length check already ensures.
     * "9812345678" gives "981" and is accepted, while "9841234567" gives "984" and is rejected
     * here.
     */
    private boolean isNcellNumber(String phone) {
        String checkFor = phone.substring(0, 3);
        switch (checkFor) {
            case "980":
                return true;
            case "981":
                return true;
            case "982":
                return true;
        }
        return false;
    }

    /**
     * The same prefix test for NTC accepts 984, 985, 976 and 986, so "9761234567" passes.
     */
    private boolean isNtcNumber(String ntcNo) {
        String checkFor = ntcNo.substring(0, 3);
        switch (checkFor) {
            case "984":
                return true;
            case "985":
                return true;
            case "976":
                return true;
            case "986":
                return true;
        }
        return false;
    }


    @Override
    public void checkMethod(String status) {
        if (status.equals("true")) {
            bottomsheetConfirm.dismiss();
            apiHitFriendTopUp();
        } else {
            bottomsheetConfirm.dismiss();
        }
    }

    /**
     * The dialog is not cancelable, so back or an outside touch does not close it. Both the OK
     * handler and the dismiss handler finish the activity when the last response succeeded;
     * otherwise they just close the dialog.
     */
    private void showAlertResponse(String header, String text) {
        new AlertDialog.Builder(getContext())
                .setTitle(header)
                .setMessage(text)
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (success) {
                            getActivity().finish();
                        } else {
                            success = false;
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (success) {
                            getActivity().finish();
                        } else {
                            success = false;
                            dialog.dismiss();
                        }
                    }
                })
                .show();


    }

    @Override
    public String getTitle() {
        return "Data Pack";
    }
}
