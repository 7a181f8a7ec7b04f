/*
 * Shows a read-only review of a cable car ticket order and submits it once the user confirms. The
 * order is not built here: contact details, amount and passenger rows come from static fields of
 * CableCarActivity, and the terms text comes from FragmentCableCarForm, so those must be filled
 * before this view is created. Tapping Confirm opens a BottomsheetConfirm, which answers through
 * checkMethod. A "true" answer posts CableCarActivity.finalReq through Retrofit. The reply appears
 * in a dialog whose Ok button returns to LandingActivity only for success codes.
 */
package com.bralaren.prabhupaymerchant.cablecar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as its own ConfirmSheetInterface, so the confirm sheet's answer comes back to checkMethod
 * on this instance.
 */
public class FragmentCableCarDetails extends Fragment implements ConfirmSheetInterface {

    TextView name, email, mobile, totalAmount;
    CableCarDetailAdapter adapter;
    RecyclerView recyclerView;
    Button btnConfirm;
    Toolbar toolbar;
    ProgressBar progressBar;
    JsonObject finalRequest;
    JsonArray array,passengerArray;
    ProgressDialog progressDialog;
    /**
     * Holds the raw Amount string from the order; the screen shows a rounded copy of it.
     */
    String amt = "";
    EPrabhuApi ePrabhuApi;
    Retrofit retrofit;
    /**
     * Runs parallel to passengerArray: entry i of each describes the same passenger line, one
     * giving the label and the other the trip type, count and price.
     */
    JsonArray displayPassengerArray;
    BottomsheetConfirm bottomsheetConfirm;

    private ConfirmSheetInterface callback;

    CardView detailsTermsCardView;
    TextView termsTextView;

    CableCarActivity parentActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cable_car_details, null);
        initView(v);

        // One non-cancelable dialog serves the whole purchase: it is shown on submit, dismissed on
        // reply or failure, and shown again while leaving after a success.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // An empty terms string hides the card instead of showing a blank one; the static field
        // must not be null at this point.
        if(FragmentCableCarForm.terms.length() == 0){
            detailsTermsCardView.setVisibility(View.GONE);
        }
        else{
            termsTextView.setText(FragmentCableCarForm.terms);
            detailsTermsCardView.setVisibility(View.VISIBLE);
        }

        displayPassengerArray  = new JsonArray();
        // Both fields end up referring to the arrays held by CableCarActivity, so the adapter
        // reads whatever that activity holds at bind time.
        displayPassengerArray = CableCarActivity.displayPassengerArray;


        callback = this;
        // The sheet is created once per view and reused, which lets showPaymentWall test isAdded
        // on the same instance.
        bottomsheetConfirm = new BottomsheetConfirm(callback);


        // Responses are parsed by Gson, so createDynamicRequest hands back a raw JsonObject that
        // buyTicket inspects field by field.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .client(client(getContext()))
                .addConverterFactory(GsonConverterFactory.create()).build();
        ePrabhuApi = retrofit.create(EPrabhuApi.class);
        setUpToolbar();

        passengerArray = new JsonArray();
        passengerArray = CableCarActivity.passengerArray;

        // The order must already contain ContactPerson, ContactEmail, ContactMobile and Amount;
        // for a missing key, get returns null and the getAsString call fails.
        name.setText(CableCarActivity.finalReq.get("ContactPerson").getAsString());
        email.setText(CableCarActivity.finalReq.get("ContactEmail").getAsString());
        mobile.setText(CableCarActivity.finalReq.get("ContactMobile").getAsString());
        amt = CableCarActivity.finalReq.get("Amount").getAsString();
        // The pattern keeps at most two decimals and drops trailing zeros, so an Amount of
        // "1200.50" shows as "Rs. 1200.5" and "1500" as "Rs. 1500". A non-numeric Amount throws
        // NumberFormatException.
        String amount = new DecimalFormat("#####.##")
                .format(Float.valueOf(Float.parseFloat(amt)));
        totalAmount.setText("Rs. " + amount);
        adapter = new CableCarDetailAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentWall();
            }
        });
        return v;
    }

    /**
     * Raises the read and write timeouts to 60 seconds each; the connect timeout stays at OkHttp's
     * default.
     */
    private static OkHttpClient client(Context application) {
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Receives the confirm sheet's answer as a string. The sheet is dismissed in both cases, and
     * only the exact value "true" goes on to submit the order.
     */
    @Override
    public void checkMethod(String passResultTo) {
        if (passResultTo.equals("true")) {
            bottomsheetConfirm.dismiss();
            buyTicket();
        } else{
            bottomsheetConfirm.dismiss();
        }
    }

    /**
     * The isAdded check stops a second tap from adding the same sheet while it is already showing,
     * which the fragment manager would reject.
     */
    private void showPaymentWall(){
        if(bottomsheetConfirm.isAdded()) {
            return;
        } else {
            bottomsheetConfirm.show(getFragmentManager(), "string");
        }
    }

    /**
     * Sends finalReq unchanged, with the operation name and the user's token. Retrofit gives a
     * non-2xx reply no parsed body, so it falls into the null branch with the generic toast;
     * network errors go to onFailure.
     */
    private void buyTicket() {
        progressDialog.show();
        ePrabhuApi.createDynamicRequest("IssueManakamanaCableCarTicket", UserCore.xToken, CableCarActivity.finalReq).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // Message and Code must both be present and non-null before getAsString can be
                // called on them.
                if (body == null || body.get("Message") == null || body.get("Message").isJsonNull()
                        || body.get("Code") == null || body.get("Code").isJsonNull()) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                String message = response.body().get("Message").getAsString();
                // "00", "0" and "000" count as success and get a note about the report section.
                // Every other code, including "77", "777" and "200", shows the server message
                // unchanged.
                if (response.body().get("Code").getAsString().equals("00") || response.body().get("Code").getAsString().equals("0") || response.body().get("Code").getAsString().equals("000")) {
                    showAlertResponse("Message!", message + "  You can download pdf from report section", response.body());
                } else if (response.body().get("Code").getAsString().equals("777") || response.body().get("Code").getAsString().equals("77")) {
                    showAlertResponse("Message!", message, response.body());
                } else if (response.body().get("Code").getAsString().equals("200")) {
                    showAlertResponse("Message!", message, response.body());
                } else {
                    showAlertResponse("Message!", message, response.body());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The progress dialog closes before the alert opens, and the alert ignores back presses and
     * outside taps, so Ok is the only way out.
     */
    private void showAlertResponse(String title, String msg, JsonObject response) {
        progressDialog.dismiss();
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.show();
                        // Repeats the success test from buyTicket. On success the landing screen
                        // starts and finishAffinity closes this activity and those beneath it in
                        // the task, so back cannot return to the paid order. On any other code the
                        // progress shown just before is closed and the user stays here.
                        if (response.get("Code").getAsString().equals("00") || response.get("Code").getAsString().equals("0") || response.get("Code").getAsString().equals("000")) {
                            Intent intent = new Intent(getContext(), LandingActivity.class);
                            startActivity(intent);
                            getActivity().finishAffinity();
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                })
                .show();
    }

    private void setFree() {

        // The Handler binds to the calling thread's Looper, so after 500 ms the button, progress
        // bar and back navigation are restored on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnConfirm.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                toolbar.setNavigationOnClickListener(view -> {
                    getActivity().onBackPressed();
                });
                btnConfirm.setText("Confirm");
            }
        }, 500);
    }


    /**
     * Binds one row per entry of passengerArray and takes each row's label from the matching entry
     * of displayPassengerArray.
     */
    public class CableCarDetailAdapter extends RecyclerView.Adapter<CableCarDetailAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cable_car_passenger_item_layout, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each entry needs TripType, NoOfPassenger and Price as strings, and
            // displayPassengerArray must hold at least as many entries, each with TypeDesc.
            String tripType = passengerArray.get(position).getAsJsonObject().get("TripType").getAsString();
            String noOfPassenger = passengerArray.get(position).getAsJsonObject().get("NoOfPassenger").getAsString();
            holder.type.setText(displayPassengerArray.get(position).getAsJsonObject().get("TypeDesc").getAsString());
            DecimalFormat df = new DecimalFormat("#####.##");
            // The unit price is rounded before it is multiplied. Price "250" with NoOfPassenger
            // "3" gives amount "250", finalPrice 750.0, price "NPR 750.00" and count " (3 * 250
            // )". Price "33.333" becomes "33.33", for a line total of 99.99.
            String amount = df.format(Float.valueOf(Float.parseFloat(passengerArray.get(position).getAsJsonObject().get("Price").getAsString())));
            Float finalPrice = Float.parseFloat(String.valueOf(Double.parseDouble(amount) * Double.parseDouble(noOfPassenger)));
            String amountNew = df.format(finalPrice);
            String priceStr = String.format("%.2f", finalPrice);
            holder.price.setText("NPR " + priceStr);
            holder.count.setText(" (" + noOfPassenger + " * "+ amount + " )");

            // A row whose TripType is "Total Amount" hides the count, price and item layout and
            // shows only the unit amount, not multiplied by NoOfPassenger.
            if (tripType.equals("Total Amount")) {
                holder.count.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
                holder.totalAmount.setVisibility(View.VISIBLE);
                holder.layout.setVisibility(View.GONE);
                holder.totalAmount.setText("Rs. " + amount);
            } else {
                holder.count.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.VISIBLE);
                holder.layout.setVisibility(View.VISIBLE);
                holder.totalAmount.setVisibility(View.GONE);
            }

            // Show the trip type header only on the first row of each trip type group
            if (position == 0) {
                holder.way.setVisibility(View.VISIBLE);
                holder.way.setText(tripType);
                holder.lineView.setVisibility(View.GONE);
            } else if (tripType.equals(passengerArray.get(position - 1).getAsJsonObject().get("TripType").getAsString())) {
                // Grouping compares only with the previous row. TripTypes A, A, B give a header
                // without a divider on row 0, no header and 8 px top padding on row 1, and a
                // header with a divider on row 2. A type that reappears later gets a new header.
                holder.way.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.relativeLayout.setPadding(0, 8, 0, 0);
            } else {
                holder.way.setVisibility(View.VISIBLE);
                holder.way.setText(tripType);
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes from passengerArray alone, so displayPassengerArray must not be
            // shorter.
            return passengerArray.size();
        }

        /**
         * Looks up all row views once when the holder is created, so binding only sets text and
         * visibility.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView way, type, count, price, totalAmount;
            View lineView;
            LinearLayout layout;
            RelativeLayout relativeLayout;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                way = itemView.findViewById(R.id.detail_way);
                type = itemView.findViewById(R.id.detail_type);
                count = itemView.findViewById(R.id.detail_count);
                price = itemView.findViewById(R.id.detail_price);
                lineView = itemView.findViewById(R.id.line_view);
                totalAmount = itemView.findViewById(R.id.total_amount_et);
                layout  = itemView.findViewById(R.id.linear_layout);
                relativeLayout = itemView.findViewById(R.id.relative_layout);
            }
        }
    }

    /**
     * The host must be an AppCompatActivity. Once the toolbar becomes the support action bar, the
     * title set below appears on it, and the back arrow hands off to the activity's back handling.
     */
    private void setUpToolbar() {
        ((AppCompatActivity) getContext()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> {
            getActivity().onBackPressed();
        });
        ((AppCompatActivity) getContext()).getSupportActionBar().setTitle("Manakamana Darshan Details");
    }

    /**
     * The host must be a CableCarActivity, or the cast throws ClassCastException.
     */
    private void initView(View view) {
        name = view.findViewById(R.id.name_et);
        email = view.findViewById(R.id.email_et);
        mobile = view.findViewById(R.id.mobile_et);
        recyclerView = view.findViewById(R.id.cable_car_detail_recycler_view);
        toolbar = view.findViewById(R.id.cable_car_detail_toolbar);
        btnConfirm = view.findViewById(R.id.confirm_cable_car);
        progressBar = view.findViewById(R.id.progress_bar);
        parentActivity = (CableCarActivity) getActivity();
        totalAmount = view.findViewById(R.id.total_amount_cc);
        detailsTermsCardView = view.findViewById(R.id.details_terms_card_view);
        termsTextView = view.findViewById(R.id.details_terms_condition_textview);
    }
}
