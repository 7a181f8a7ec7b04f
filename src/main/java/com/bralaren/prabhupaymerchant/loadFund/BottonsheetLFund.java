/*
 * Bottom sheet that collects an amount for one payment gateway and runs a two-step server exchange
 * before handing off to LFWebView. The amount comes from the text field or from one of five preset
 * buttons; tapping OK checks its length, shows the shared progress dialog and posts to
 * GetAddFundScharge. A "000" reply supplies ServiceCharge and TotalAmount, which getTxnId sends
 * with the same credentials and gateway id to GatewayAddFund, and a "000" reply there yields the
 * TransactionId that opens the web page. Server error codes, unreadable replies and network errors
 * all go through showFailure, while the success path leaves the dialog up until onResume closes
 * it.
 */
package com.bralaren.prabhupaymerchant.loadFund;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.PostRequest;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BottonsheetLFund extends BottomSheetDialogFragment {

    private static final String TAG = "BottomsheetLoadfund";
    EditText et_loadfund_amt, et_loadfund_remarks;
    ImageView loadfundImgView;
    TextView loadfundTextView;
    /**
     * Display name, image URL and id of the chosen gateway; set by the three-argument constructor
     * and read again from the arguments in onCreate.
     */
    String loadfundList, loadfundImage, gatewayId;

    Button btn_loadfund_click, loadfund_500,
            loadfund_1000, loadfund_2000, loadfund_3000, loadfund_5000;
    /**
     * Created in onCreateView and shared by the OK handler, showFailure and onResume, so it has to
     * exist before any of them runs.
     */
    ProgressDialog progressDialog;

    /**
     * Used when the system re-creates the sheet with its saved arguments; building the sheet
     * directly through it leaves getArguments() null, and onCreate then throws.
     */
    public BottonsheetLFund() {
    }

    /**
     * This constructor also stores its values as fragment arguments, so a sheet that the system
     * re-creates through the no-arg constructor reads them back in onCreate.
     */
    @SuppressLint("ValidFragment")
    public BottonsheetLFund(String loadfundList, String loadfundImage, String gatewayId) {
        this.loadfundList = loadfundList;
        this.loadfundImage = loadfundImage;
        this.gatewayId = gatewayId;
        Bundle args = new Bundle();
        args.putString("loadfundList", loadfundList);
        args.putString("loadfundImage", loadfundImage);
        args.putString("gatewayId", gatewayId);
        setArguments(args);
    }



    @Override
    public void onResume() {
        super.onResume();
        // onCreateView runs before onResume, so the dialog exists here. This closes the dialog the
        // success path leaves up, for example when the user comes back from LFWebView.
        progressDialog.dismiss();
    }


    @Override
    public void onCreate(@Nullable Bundle saveIntanceSate) {
        super.onCreate(saveIntanceSate);
        // Overwrites the constructor's values with the saved ones, which is what keeps them after
        // re-creation.
        loadfundList = getArguments().getString("loadfundList");
        loadfundImage = getArguments().getString("loadfundImage");
        gatewayId = getArguments().getString("gatewayId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_loadfund, null);

        et_loadfund_amt = view.findViewById(R.id.et_loadfund_amtX);
        progressDialog = new ProgressDialog(getContext());
        loadfundTextView = view.findViewById(R.id.bank_popup_fundX);
        loadfundImgView = view.findViewById(R.id.img_popup_fundX);
        loadfundTextView.setText(loadfundList);
        // Picasso fetches the gateway image in the background and sets it on the view when it
        // arrives.
        Picasso.with(getContext()).load(loadfundImage).into(loadfundImgView);

        loadfund_500 = view.findViewById(R.id.loadfund_500);
        loadfund_1000 = view.findViewById(R.id.loadfund_1000);
        loadfund_2000 = view.findViewById(R.id.loadfund_2000);
        loadfund_3000 = view.findViewById(R.id.loadfund_3000);
        loadfund_5000 = view.findViewById(R.id.loadfund_5000);

        // Preset buttons only replace the amount text and do not submit; the user still taps OK.
        loadfund_500.setOnClickListener(v -> {

            et_loadfund_amt.setText("500");

        });

        loadfund_1000.setOnClickListener(v -> {

            et_loadfund_amt.setText("1000");

        });

        loadfund_2000.setOnClickListener(v -> {

            et_loadfund_amt.setText("2000");

        });

        loadfund_3000.setOnClickListener(v -> {

            et_loadfund_amt.setText("3000");

        });

        loadfund_5000.setOnClickListener(v -> {

            et_loadfund_amt.setText("5000");

        });

        btn_loadfund_click = view.findViewById(R.id.btn_loadfund_okX);

        btn_loadfund_click.setOnClickListener(v -> {
            String fundAmount = et_loadfund_amt.getText().toString();

            // Amounts shorter than two characters are rejected, so "5" shows the toast and "10"
            // passes; no numeric check is made here.
            if (fundAmount.isEmpty() || fundAmount.length() < 2) {

                Toast.makeText(getContext(), "Please enter valid amount", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.setTitle("Processing");
                progressDialog.setMessage("Please Wait for a moment");
                progressDialog.setCanceledOnTouchOutside(false);
                // Shown before the first request; showFailure closes it on an error, and onResume
                // closes it after the hand-off.
                progressDialog.show();
                handleClick(v, gatewayId, fundAmount);
            }
        });

        return view;
    }


    /**
     * Passes straight through to getSCharge, with the amount text unchanged.
     */
    private void handleClick(final View view, final String gatewayId, final String encAmount) {
        getSCharge(view, gatewayId, encAmount);
    }


    /**
     * First step: asks for the service charge on the typed amount. UserName and Password come from
     * the static UserCore fields, so these must be set before this runs.
     */
    private void getSCharge(final View view, final String gatewayId, final String encAmount) {
        // Get the shared RequestQueue.
        RequestQueue queue = PostRequest.getQueue(getContext());
        String url = ApiUrls.baseUrl + "GetAddFundScharge";
        final Map<String, String> headers = new HashMap<>();
        headers.put("X-Token", "YOUR_X_TOKEN");
        headers.put("Content-Type", "application/json");
        // The body is built once, before the request is queued; if a put throws, the JSON sent
        // holds only the keys added before it.
        final JSONObject reqParams = new JSONObject();
        try {
            reqParams.put("UserName", UserCore.userName);
            reqParams.put("Password", UserCore.password);
            // The key is spelled PaymetGatewayId here and in getTxnId, and both bodies use that
            // exact name.
            reqParams.put("PaymetGatewayId", gatewayId);
            reqParams.put("Amount", encAmount);
            Log.i("amt",encAmount);

        } catch (JSONException e) {
            Log.i(TAG, "JSON expection" + e);
        }


        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On a non-"000" code, a JSON error or a network error, the progress
                            // dialog is closed and the user is told why.
                            if (jsonObject.getString("Code").equals("000")) {
                                // ServiceCharge and TotalAmount are read as strings and passed on
                                // unchanged while the dialog stays up. A reply missing Code,
                                // Message, ServiceCharge or TotalAmount throws JSONException and
                                // ends in the generic message.
                                getTxnId(view, gatewayId, encAmount, jsonObject.getString("ServiceCharge"),
                                        jsonObject.getString("TotalAmount"));
                            } else {
                                showFailure(jsonObject.getString("Message"));
                            }
                        } catch (JSONException e) {
                            showFailure("Something went wrong");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("APIcall", "Error ON GetAddFundScharge");
                Log.i("APIcall", error.toString());
                showFailure("Something went wrong");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            public byte[] getBody() {
                // getBytes() encodes with the platform default charset, which is UTF-8 on Android.
                return reqParams.toString().getBytes();
            }
        };
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }


    /**
     * Second step: registers the fund load with the amounts from the first reply and, on code
     * "000", opens the payment page for the returned TransactionId.
     */
    private void getTxnId(final View view, final String gatewayId, final String amount,
                          final String serviceCharge, final String totalAmount) {
// Get the shared RequestQueue.
        RequestQueue queue = PostRequest.getQueue(getContext());
        String url = ApiUrls.baseUrl + "GatewayAddFund";


        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("loadresponse", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("Code").equals("000")) {
                                openInWebView(view, jsonObject.getString("TransactionId"));
                            } else {
                                showFailure(jsonObject.getString("Message"));
                            }

                        } catch (JSONException e) {
                            showFailure("Something went wrong");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("APIcall", "Error ON GetAddFundScharge");
                Log.i("APIcall", error.toString());
                showFailure("Something went wrong");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header map is rebuilt on each call here, whereas getSCharge builds its map
                // once and captures it.
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Token", "YOUR_X_TOKEN");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    // Built whenever Volley asks for the body, from the values this method
                    // captured, including the charge and total exactly as the first reply gave
                    // them.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserName", UserCore.userName);
                    jsonObject.put("Password", UserCore.password);
                    jsonObject.put("PaymetGatewayId", gatewayId);
                    jsonObject.put("Amount", amount);
                    jsonObject.put("ServiceCharge", serviceCharge);
                    jsonObject.put("TotalAmount", totalAmount);
                    Log.i("APIcall", "getBody: Amount=" + amount + " TotalAmount=" + totalAmount);
                    return jsonObject.toString().getBytes();
                } catch (JSONException exc) {
                    Log.i("APIcall", "JSON expection" + exc);
                    return null;
                }
            }
        };
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }


    /** Closes the progress dialog and, while the sheet is attached, tells the user why. */
    private void showFailure(String message) {
        progressDialog.dismiss();
        // The dialog is closed even when the sheet is detached; only the toast needs a context.
        if (getContext() == null) return;
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void openInWebView(View view, String txnId) {
        // Does nothing when the sheet is no longer attached to a context.
        if (getContext() == null) return;
        Intent webViewIntent = new Intent(getContext(), LFWebView.class);
        // LFWebView reads the id from the extra named txnID, so the key must match on both sides.
        webViewIntent.putExtra("txnID", txnId);

        getContext().startActivity(webViewIntent);
    }


}
