/*
 * Shows a looked-up traffic fine and pays it once the user confirms. The "response" argument, a
 * JSON object of labelled fields, is both shown row by row through TrafficFineAdapter and read for
 * the amount, chit number, service charge and fiscal year sent with the payment. Pay Now opens a
 * confirmation bottom sheet, whose answer comes back through checkMethod; "true" sends a
 * BillPayment request through the generic endpoint. The server's message then appears in a
 * non-cancelable dialog, and on code "000" its OK button returns to the landing screen.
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
 * The fragment is its own confirmation callback, so the bottom sheet reports the user's choice
 * straight to checkMethod.
 */
public class TrafficFinePaymentDetailFragment extends Fragment implements ConfirmSheetInterface {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    JsonObject paymentDetails = new JsonObject();
    RecyclerView trafficFineRecyclerView;
    TrafficFineAdapter trafficFineAdapter;
    Button btnPayNow, btnCancel;
    private ConfirmSheetInterface callback;
    BottomsheetConfirm bottomsheetConfirm;
    ProgressDialog progressDialog;
    Retrofit retrofit;
    EPrabhuApi ePrabhuApi;
    /**
     * Payment fields come from two sources: amount, chitNumber, serviceCharge, fiscalYear,
     * officeName and officeCode are read from the parsed "response" JSON, the rest from separate
     * Bundle keys.
     */
    String opCode,billerCode,userName,password, xtoken, amount, chitNumber, serviceCharge,officeName,officeCode,fiscalYear;

    private String mParam1;
    private String mParam2;

    public TrafficFinePaymentDetailFragment() {
    }

    public static TrafficFinePaymentDetailFragment newInstance(String param1, String param2) {
        TrafficFinePaymentDetailFragment fragment = new TrafficFinePaymentDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_traffic_fine_payment_detail, container, false);

        Bundle bundle = getArguments();
        callback = this;
        // Requires a "response" argument holding a JSON object with these exact labels; a missing
        // label makes Gson's get() return null and the getAsString() that follows throw.
        paymentDetails = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
        // The value under the "Total Amount" label, not "Fine Amount", becomes the Amount sent
        // with the payment.
        amount = paymentDetails.get("Total Amount").getAsString();
        chitNumber = paymentDetails.get("Chit Number").getAsString();
        serviceCharge = paymentDetails.get("Service Charge").getAsString();
        fiscalYear = paymentDetails.get("Fiscal Year").getAsString();
        officeName = paymentDetails.get("Office Name").getAsString();
        officeCode = paymentDetails.get("Office Code").getAsString();

        trafficFineRecyclerView = view.findViewById(R.id.trafficRecycler);
        trafficFineAdapter = new TrafficFineAdapter(getContext(), paymentDetails);
        trafficFineRecyclerView.setAdapter(trafficFineAdapter);
        trafficFineRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // A single sheet instance is reused for every tap, which is why the click handler checks
        // isAdded() before showing it.
        bottomsheetConfirm = new BottomsheetConfirm(callback);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait....");

        retrofit = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        ePrabhuApi = retrofit.create(EPrabhuApi.class);
        userName = bundle.getString("UserName");
        billerCode = bundle.getString("billerCode");
        password = bundle.getString("Password");
        xtoken = bundle.getString("xtoken");
        opCode = bundle.getString("opCode");
        btnCancel = view.findViewById(R.id.btn_paynow_traffic_cancel);
        btnPayNow = view.findViewById(R.id.btn_paynow_traffic);
        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this guard a second tap while the sheet is open would add the same
                // fragment twice, which the fragment manager rejects with an exception.
                if (bottomsheetConfirm.isAdded()) {
                    return;
                }
                bottomsheetConfirm.show(getFragmentManager(), "string");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes back through the activity's normal back handling instead of
                // finishing anything directly.
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * The sheet passes the string "true" on confirm; the sheet is dismissed in both branches, and
     * only "true" starts the payment.
     */
    @Override
    public void checkMethod(String str) {
        if (str.equals("true")) {
            bottomsheetConfirm.dismiss();
            hitApi();
        } else {
            bottomsheetConfirm.dismiss();
        }
    }

    /**
     * The dialog is made non-cancelable so it cannot be dismissed while the payment is pending.
     * Subscriber carries the chit number, ExtraField1 to 3 carry biller code, fiscal year and
     * service charge, and ExtraField4 is sent empty.
     */
    private void hitApi() {
        progressDialog.show();
        progressDialog.setCancelable(false);
        JsonObject request = new JsonObject();
        request.addProperty("UserName", userName);
        request.addProperty("Password", password);
        request.addProperty("OperatorCode", opCode);
        request.addProperty("Subscriber", chitNumber);
        request.addProperty("Amount", amount);
        request.addProperty("ExtraField1", billerCode);
        request.addProperty("ExtraField2", fiscalYear);
        request.addProperty("ExtraField3", serviceCharge);
        request.addProperty("ExtraField4", "");

        ePrabhuApi.createDynamicRequest("BillPayment", xtoken, request)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        JsonObject body = response.body();
                        // Both fields are checked for presence and JSON null before reading,
                        // because getAsString() on either would throw; when the check fails the
                        // HTTP status message is shown instead.
                        if (body == null || !body.has("Message") || !body.has("Code")
                                || body.get("Message").isJsonNull() || body.get("Code").isJsonNull()) {
                            Toast.makeText(getContext(), "" + response.message(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Every well-formed response reaches showAlertResponse with the server's
                        // code, and that code alone decides what the OK button does.
                        String Code = body.get("Code").getAsString();
                        String Message = body.get("Message").getAsString();

                        if (Code.equals("028")) {
                            showAlertResponse("Message!", Message, Code);
                        } else {
                            showAlertResponse("Message!", Message, Code);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The dialog ignores back presses and outside taps, so OK is its only exit. For code "000" it
     * starts LandingActivity and finishAffinity closes this activity and those below it in the
     * task that share its affinity, so back cannot return to the paid fine; any other code just
     * closes the dialog and leaves the user on this screen.
     */
    private void showAlertResponse(String title, String message, final String code) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dailog, int which) {
                        if (code.equals("000")) {
                            Intent intent = new Intent(getContext(), LandingActivity.class);
                            startActivity(intent);
                            getActivity().finishAffinity();
                        } else {
                            dailog.dismiss();
                        }
                    }
                })
                .show();
    }
}
