/*
 * Displays a GoN revenue voucher passed in as a JSON string and pays it through the generic
 * BillPayment endpoint. onCreateView parses the "response" argument, pulls out the voucher code,
 * the total and the service charge, and shows every entry through TrafficFineAdapter. It also
 * keeps the credentials, token and codes from the other arguments. Pay Now opens
 * BottomsheetConfirm, whose reply comes back through checkMethod. A "true" reply runs hitApi,
 * which posts the request behind a blocking progress dialog and hands the server's Message and
 * Code to showAlertResponse.
 */
package com.bralaren.prabhupaymerchant.govpay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows the GoN revenue voucher details from the lookup and submits the bill payment once the
 * user confirms in a bottom sheet. Same screen as TrafficFinePaymentDetailFragment, keyed on the
 * labels govPayFragment puts into "response".
 */
public class GonRevenuePaymentFragment extends Fragment implements ConfirmSheetInterface {

    /**
     * Starts as an empty object and is replaced in onCreateView by the parsed argument.
     */
    JsonObject paymentDetails = new JsonObject();
    RecyclerView detailRecyclerView;
    TrafficFineAdapter detailAdapter;
    Button btnPayNow, btnCancel;
    BottomsheetConfirm bottomsheetConfirm;
    ProgressDialog progressDialog;
    EPrabhuApi ePrabhuApi;
    /**
     * All are filled from the arguments in onCreateView and read later by hitApi, so hitApi relies
     * on onCreateView having run first.
     */
    String opCode, billerCode, userName, password, xtoken, amount, voucherCode, serviceCharge, officeCode;

    public GonRevenuePaymentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_fine_payment_detail, container, false);

        Bundle bundle = getArguments();
        // Only "response" carries the voucher's values; its keys are the display labels built by
        // govPayFragment ("Voucher Code", ..., "Total").
        paymentDetails = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
        // get returns null for a missing label and getAsString then throws, so the labels "Voucher
        // Code", "Total" and "Service Charge" must all be present for the screen to open.
        voucherCode = paymentDetails.get("Voucher Code").getAsString();
        amount = paymentDetails.get("Total").getAsString();
        serviceCharge = paymentDetails.get("Service Charge").getAsString();

        detailRecyclerView = view.findViewById(R.id.trafficRecycler);
        // The adapter gets the whole object, so every label, including the three read above,
        // becomes a row.
        detailAdapter = new TrafficFineAdapter(getContext(), paymentDetails);
        detailRecyclerView.setAdapter(detailAdapter);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // One sheet per view, reused on each tap; this fragment receives its reply as the
        // ConfirmSheetInterface.
        bottomsheetConfirm = new BottomsheetConfirm(this);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait....");

        // A Retrofit client built on each view creation, with Gson converting the JsonObject
        // bodies.
        ePrabhuApi = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build().create(EPrabhuApi.class);
        userName = bundle.getString("UserName");
        password = bundle.getString("Password");
        xtoken = bundle.getString("xtoken");
        opCode = bundle.getString("opCode");
        billerCode = bundle.getString("billerCode");
        officeCode = bundle.getString("OfficeCode");

        btnCancel = view.findViewById(R.id.btn_paynow_traffic_cancel);
        btnPayNow = view.findViewById(R.id.btn_paynow_traffic);
        btnPayNow.setOnClickListener(v -> {
            // The isAdded check stops a second tap from showing the same sheet again, because
            // adding a fragment that is already added throws.
            if (bottomsheetConfirm.isAdded()) {
                return;
            }
            bottomsheetConfirm.show(getFragmentManager(), "string");
        });
        // Cancel acts like the back button and leaves the host activity to decide where to go.
        btnCancel.setOnClickListener(v -> getActivity().onBackPressed());
        return view;
    }

    /**
     * The sheet reports "true" to confirm; any other string only closes it.
     */
    @Override
    public void checkMethod(String str) {
        // Dismissed before the check, so the sheet closes for every reply.
        bottomsheetConfirm.dismiss();
        if (str.equals("true")) {
            hitApi();
        }
    }

    private void hitApi() {
        // setCancelable(false) still takes effect after show, so back cannot close the dialog
        // while the call is pending. Both callbacks dismiss it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        JsonObject request = new JsonObject();
        request.addProperty("UserName", userName);
        request.addProperty("Password", password);
        request.addProperty("OperatorCode", opCode);
        // The voucher (EBP) code is the subscriber and the total, including the service charge,
        // the amount. The extra fields carry biller code, office code and service charge.
        request.addProperty("Subscriber", voucherCode);
        request.addProperty("Amount", amount);
        request.addProperty("ExtraField1", billerCode);
        request.addProperty("ExtraField2", officeCode);
        request.addProperty("ExtraField3", serviceCharge);
        // ExtraField4 is sent as an empty string rather than left out.
        request.addProperty("ExtraField4", "");

        // The operation name and the token travel as separate arguments. On Android, enqueue runs
        // the call off the main thread and delivers the callbacks back on it.
        ePrabhuApi.createDynamicRequest("BillPayment", xtoken, request)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        JsonObject body = response.body();
                        // A reply that lacks either field, or has either as JSON null, falls back
                        // to a toast of the HTTP status message. This includes an error response,
                        // whose body() is null.
                        if (body == null || !body.has("Message") || !body.has("Code")
                                || body.get("Message").isJsonNull() || body.get("Code").isJsonNull()) {
                            // The "" + prefix turns a null message into the text "null" instead of
                            // throwing.
                            Toast.makeText(getContext(), "" + response.message(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Code is read as a string, so a numeric 0 in the reply becomes "0" and
                        // does not match "000" in showAlertResponse.
                        showAlertResponse("Message!", body.get("Message").getAsString(), body.get("Code").getAsString());
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        // Covers network or conversion failure: only the exception message is
                        // shown, and the screen stays open for a retry.
                        Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * On "000" the user goes back to LandingActivity and every activity in this task is finished;
     * other codes just close the dialog and stay on this screen.
     */
    private void showAlertResponse(String title, String message, final String code) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (code.equals("000")) {
                            startActivity(new Intent(getContext(), LandingActivity.class));
                            // LandingActivity is started first, so the task is not left empty when
                            // finishAffinity closes this activity and those below it.
                            getActivity().finishAffinity();
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }
}
