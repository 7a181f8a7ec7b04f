/*
 * Broker-payment confirmation screen: values arrive in the fragment arguments, are listed as
 * label/value rows with a computed total, and the confirm button opens a bottom sheet. The sheet
 * answers through checkMethod, and a "true" answer posts the payment to the "BrokerPayment"
 * request. The server's message is shown in a dialog, and code "777" sends the user to
 * LandingActivity. Arguments must be set before onCreateView runs.
 */
package com.bralaren.prabhupaymerchant.fragments.capital;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;

import java.math.BigDecimal;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the sheet's callback so the confirmation result comes back to checkMethod.
 */
public class BrokerDetailFragment extends Fragment implements ConfirmSheetInterface {

    RecyclerView recyclerView;
    Button confirm;
    /**
     * Rows in display order; the adapter reads this list directly.
     */
    ArrayList<BrokerDetailData> arrayList;
    BrokerAdapter adapter;
    Retrofit retrofit;
    EPrabhuApi ePrabhuApi;
    ProgressDialog progressDialog;

    /**
     * All filled from the arguments bundle; a missing key leaves the field null.
     */
    String userName, password, xtoken, brokerName, brokerCode, clientName, clientId, clientMobile, amount, sCharge, opCode, remarks;

    Bundle bundle;

    /**
     * Holds this fragment; it is what the bottom sheet calls back.
     */
    private ConfirmSheetInterface paymentWallCallback;
    BottomsheetConfirm bottomsheetConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_broker_details, container, false);

        recyclerView = view.findViewById(R.id.broker_recycler_view);
        confirm = view.findViewById(R.id.submit_broker_detail);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait...");

        paymentWallCallback = this;
        bottomsheetConfirm = new BottomsheetConfirm(paymentWallCallback);
        // Builds its own Retrofit client from the base URL with a Gson converter rather than using
        // a shared one.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ePrabhuApi = retrofit.create(EPrabhuApi.class);
        arrayList = new ArrayList<>();

        // Null arguments make the reads below throw NullPointerException.
        bundle = getArguments();

        userName = bundle.getString("username");
        password = bundle.getString("password");
        xtoken = bundle.getString("xtoken");
        opCode = bundle.getString("opCode");
        clientName = bundle.getString("clientName");
        clientId = bundle.getString("clientId");
        clientMobile = bundle.getString("clientMobile");
        brokerCode = bundle.getString("brokerCode");
        remarks = bundle.getString("remarks");
        sCharge = bundle.getString("sCharge");
        brokerName = bundle.getString("brokerName");
        amount = bundle.getString("amount");


        // Must run after the RecyclerView is found, since getData attaches the adapter to it.
        getData();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avoids showing the same sheet again while it is already attached to the fragment
                // manager.
                if (bottomsheetConfirm.isAdded()) return;
                bottomsheetConfirm.show(getFragmentManager(), "WEBVIEW");

            }
        });

        return view;
    }

    private void getData() {

        // Total is the service charge plus the amount, for example "10" and "1000" give "1010.0".
        // It is an exact decimal; a non-numeric value throws NumberFormatException.
        BigDecimal total = new BigDecimal(sCharge.trim()).add(new BigDecimal(amount.trim()));
        // Whole numbers get one decimal place, e.g. 1010 prints "1010.0"; larger scales are kept,
        // so "10.25" plus "1000" prints "1010.25".
        if (total.scale() < 1) total = total.setScale(1);
        arrayList.add(new BrokerDetailData("Broker", brokerName));
        arrayList.add(new BrokerDetailData("Client Name", clientName));
        arrayList.add(new BrokerDetailData("Client Id", clientId));
        arrayList.add(new BrokerDetailData("Client Mobile", clientMobile));
        arrayList.add(new BrokerDetailData("Remarks", remarks));
        // Amount and service charge are shown exactly as passed in; only the total is computed.
        arrayList.add(new BrokerDetailData("Payable Amount", amount));
        arrayList.add(new BrokerDetailData("Service Charge", sCharge));
        arrayList.add(new BrokerDetailData("Total Amount", total.toPlainString()));

        adapter = new BrokerAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }


    /**
     * The sheet passes "true" on confirmation; any other string only dismisses it.
     */
    @Override
    public void checkMethod(String string) {
        if (string.equals("true")) {
            bottomsheetConfirm.dismiss();
            hitApi();
        } else {
            bottomsheetConfirm.dismiss();
        }
    }

    /**
     * Inner class so it can read the fragment's arrayList.
     */
    public class BrokerAdapter extends RecyclerView.Adapter<BrokerAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broker_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.title.setText(arrayList.get(position).label);
            holder.value.setText(arrayList.get(position).data);
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView title, value;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.broker_title);
                value = itemView.findViewById(R.id.broker_value);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the screen stays blocked until a callback dismisses it.
     */
    private void hitApi() {
        progressDialog.show();
        progressDialog.setCancelable(false);

        JsonObject object = new JsonObject();
        object.addProperty("UserName", userName);
        object.addProperty("Password", password);
        object.addProperty("BrokerCode", brokerCode);
        object.addProperty("ClientId", clientId);
        object.addProperty("Name", clientName);
        object.addProperty("Mobile", clientMobile);
        object.addProperty("Remarks", remarks);
        // Amount and service charge are sent as separate fields; the computed total is not sent.
        object.addProperty("Amount", amount);
        object.addProperty("ServiceCharge", sCharge);


        ePrabhuApi.createDynamicRequest("BrokerPayment", xtoken, object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                JsonObject object1 = response.body();
                // A null body, as with an error status, shows the HTTP code in a toast.
                if (object1 == null) {
                    Toast.makeText(getContext(), "Request failed (" + response.code() + ")", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Code and Message must be present; the code is handed to the dialog, which
                // decides what OK does.
                String code = object1.get("Code").getAsString();
                String message = object1.get("Message").getAsString();

                if (code.equals("777")) {
                    showAlertResponse("Message!", message, code);
                } else {
                    showAlertResponse("Message!", message, code);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // The empty-string concatenation turns a null message into the text "null" instead
                // of throwing.
                Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * One label/value row of the detail list.
     */
    class BrokerDetailData {
        String label, data;

        public BrokerDetailData(String label, String data) {
            this.label = label;
            this.data = data;
        }
    }

    /**
     * A non-cancellable dialog; for "777", OK opens LandingActivity and finishAffinity closes this
     * activity and those below it with the same affinity, while any other code just closes the
     * dialog.
     */
    private void showAlertResponse(String title, String message, String code) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (code.equals("777")) {
                            Intent intent = new Intent(getContext(), LandingActivity.class);
                            startActivity(intent);
                            getActivity().finishAffinity();
                        } else {
                            dialog.dismiss();
                        }

                    }
                })
                .show();

    }

}
