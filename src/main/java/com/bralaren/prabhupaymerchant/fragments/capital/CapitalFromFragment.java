/*
 * Loads an operator's demat renewal rates, lets the user pick a service, duration and DP id, shows
 * the rounded fee breakdown and then submits a renewal payment. onCreateView reads credentials
 * from the arguments, builds the API client and calls requestDematData. That call fills dips,
 * renewals and serviceValue and binds the service and DP spinners. Picking a service rebuilds the
 * duration list, and picking a duration looks up the amount and charge in renewalRatesArray for
 * display. Submit validates the form and opens the confirmation sheet, whose checkMethod answer
 * triggers apiHitCapitalConfirm.
 */
package com.bralaren.prabhupaymerchant.fragments.capital;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;
import com.bralaren.prabhupaymerchant.utils.Validator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ConfirmSheetInterface so the confirmation bottom sheet can hand its answer back
 * through checkMethod.
 */
public class CapitalFromFragment extends Fragment implements ConfirmSheetInterface {

    Retrofit retrofit;
    EPrabhuApi ePrabhuApi;
    ProgressDialog dialog;

    Spinner select_services, select_durations, capital_dpid;
    EditText capital_clientid, capital_fullname, capital_mobile;
    TextView serviceChargeText, amountText,totalAmountText;
    Button submit;

    /**
     * Replaced wholesale by the parsed RenewalRates array on a successful load; the service
     * listener scans it to build durations.
     */
    ArrayList<Renewals> renewals = new ArrayList<>();
    /**
     * Distinct TypeLabel values in first-seen order; the service spinner's adapter is built over
     * this list.
     */
    ArrayList<String> serviceValue =  new ArrayList<>();
    /**
     * Cleared and refilled on every service selection, so it only holds durations of the currently
     * chosen service.
     */
    ArrayList<String> duration =  new ArrayList<>();
    /**
     * DP ids are appended on each successful load and never cleared in this code.
     */
    ArrayList<String> dips =  new ArrayList<>();


    /**
     * subscriber holds the Type code of the chosen service, not a subscriber id; amount and
     * serviceCharge hold the JSON text of the matched rate entry.
     */
    String username, password,xtoken, opcode, subscriber, amount, serviceCharge, DPid;

    BottomsheetConfirm bottomsheetConfirm;

    /**
     * Raw rate JSON kept for the duration lookup; it stays null until requestDematData succeeds.
     */
    JsonArray renewalRatesArray;

    private ConfirmSheetInterface callback;




    /**
     * For the chosen label, collects the Duration of every entry with that TypeLabel in response
     * order; subscriber ends up as the Type of the last match. With entries (X, "1") and (X, "2"),
     * duration becomes ["1", "2"].
     */
    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String item = parent.getItemAtPosition(position).toString();
            duration.clear();
            for (Renewals i: renewals){
                if(i.TypeLabel.equals(item)) {
                    duration.add(i.Duration);
                    subscriber =  i.Type;
                }
            }
            // Rebinding the duration spinner keeps its choices in step with the chosen service.
            setupDuration();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };


    @Override
    public void onStart() {
        super.onStart();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
              // attachToRoot is false because the fragment manager adds the returned view to the
              // container itself.
              View view =  inflater.inflate(R.layout.fragment_capital_form,container,false);

        // Arguments are required: a null bundle would throw at the first getString.
        Bundle bundle = getArguments();
        callback = this;

        username = bundle.getString("username");
        password = bundle.getString("password");
        xtoken = bundle.getString("xtoken");
        opcode = bundle.getString("opCode");

        // Created once with this fragment as callback and reused for every submit.
        bottomsheetConfirm = new BottomsheetConfirm(callback);

              // Keeps the soft keyboard hidden when the form first appears.
              getActivity().getWindow().setSoftInputMode(
                      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);



        // The Gson converter lets requests and responses be plain JsonObject values.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ePrabhuApi = retrofit.create(EPrabhuApi.class);

        // The dialog is shown before the request is sent and is dismissed once the rate request
        // completes, so the form cannot be used until the rate data is loaded or the request ends.
        dialog = new ProgressDialog(getContext());
        dialog.setTitle("Processing...");
        dialog.setMessage("Please wait for a moment");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        select_services = view.findViewById(R.id.capital_select_service);
        select_durations = view.findViewById(R.id.capital_select_duration);
        capital_dpid = view.findViewById(R.id.capital_dpid);
        capital_clientid = view.findViewById(R.id.capital_clientid);
        capital_fullname = view.findViewById(R.id.capital_fullname);
        capital_mobile = view.findViewById(R.id.capital_mobile);
        amountText = view.findViewById(R.id.amountText);
        serviceChargeText = view.findViewById(R.id.serviceChargeText);
        totalAmountText = view.findViewById(R.id.totalAmountText);
        submit = view.findViewById(R.id.submit_capital);

        // Retrofit delivers enqueue callbacks on the main thread after this method returns, so the
        // listeners below are attached before the spinners get data.
        requestDematData();


        select_services.setOnItemSelectedListener(selectedListener);
        select_durations.setOnItemSelectedListener(selectDurations);
        submit.setOnClickListener(handleFormSubmittion);

        return view;
    }


    /**
     * Posts the login fields and, on code "000", fills the DP id, rate and service lists before
     * binding the spinners.
     */
    public void requestDematData(){

        JsonObject body = new JsonObject();
        body.addProperty("UserName", username);
        body.addProperty("Password", password);
        body.addProperty("OperatorCode", opcode);

        ePrabhuApi.getDematDetail(xtoken, body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if(!response.isSuccessful()){
                    dialog.dismiss();
                    Toast.makeText(getContext(), "Sorry no response from the API", Toast.LENGTH_SHORT).show();
                    return;
                }

                // On any code other than "000" the progress dialog is closed and a message is
                // shown; the same happens on a non-successful response or a failure.
                if(response.body().get("Code").getAsString().equals("000")){

                    JsonObject data = response.body();

                    // Each element of DPIds is read as a string and becomes one DP spinner entry.
                    for( JsonElement element : data.get("DPIds").getAsJsonArray()){
                        dips.add(element.getAsString());
                    }

                    renewalRatesArray =  data.get("RenewalRates").getAsJsonArray();

                    // Gson maps each rate object onto Renewals by matching field names such as
                    // TypeLabel, Duration and Type.
                    renewals = new Gson().fromJson(renewalRatesArray,  new TypeToken<ArrayList<Renewals>>(){}.getType());

                    // Keeps one entry per label: labels A, B, A give serviceValue [A, B].
                    for(Renewals i: renewals){
                        if(serviceValue.contains(i.TypeLabel)){
                            continue;
                        }
                        else {
                            serviceValue.add(i.TypeLabel);
                        }

                    }
                    // Adapters are bound only after all three lists are filled, then the blocking
                    // dialog is closed.
                    setupFeilds();
                    dialog.dismiss();
                }
                else {
                    dialog.dismiss();
                    Toast.makeText(getContext(), "Sorry no response from the API", Toast.LENGTH_SHORT).show();
                }



            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getContext(), "Sorry no response from the API", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Finds the rate entry whose TypeLabel and Duration both equal the two spinner selections; if
     * several match, the last one wins. If none match, amount and serviceCharge keep their earlier
     * values.
     */
    AdapterView.OnItemSelectedListener selectDurations = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            for (JsonElement i: renewalRatesArray){
                JsonObject data = i.getAsJsonObject();
                if(data.get("TypeLabel").getAsString().equals(select_services.getSelectedItem().toString())
                        && data.get("Duration").getAsString().equals(select_durations.getSelectedItem().toString())){
                   // toString yields the JSON text of the value, which setupCardValues parses as a
                   // float.
                   amount = data.get("Amount").toString();
                    serviceCharge = data.get("ServiceCharge").toString();
                }
            }

            setupCardValues();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Each figure is rounded on its own, and the total is rounded from the unrounded sum. Amount
     * "100.4" and charge "20.4" show as 100 and 20 with total round(120.8) = 121.
     */
    private void setupCardValues() {
        serviceChargeText.setText(String.valueOf(Math.round(Float.parseFloat(serviceCharge))));
        amountText.setText(String.valueOf(Math.round(Float.parseFloat(amount))));
        totalAmountText.setText(String.valueOf(Math.round(Float.parseFloat(amount) + Float.parseFloat(serviceCharge))));
    }

    /**
     * A fresh adapter over duration is set on every service change.
     */
    private void setupDuration() {
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_dropdown_item, duration);
        dataAdapter2.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        select_durations.setAdapter(dataAdapter2);
    }

    /**
     * Binds the service spinner to serviceValue and the DP spinner to dips.
     */
    private void setupFeilds() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_dropdown_item, serviceValue);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        select_services.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_dropdown_item, dips);
        dataAdapter3.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        capital_dpid.setAdapter(dataAdapter3);

    }


    /**
     * Target type for Gson; field names must match the RenewalRates keys exactly.
     */
    public class Renewals {
        public String Amount;

        public String Type;
        public String TypeLabel;
        public String Duration;
        public String ServiceCharge;



    }

    /**
     * Only the exact text "true" sends the payment; any other answer just closes the sheet.
     */
    @Override
    public void checkMethod(String text) {
        if(text.equals("true")){
            bottomsheetConfirm.dismiss();
            apiHitCapitalConfirm();

        }
        else {
            bottomsheetConfirm.dismiss();
        }
    }

    /**
     * Reuses the same blocking dialog while the payment request runs.
     */
    private void apiHitCapitalConfirm() {
        dialog.show();


        // The subscriber id is the selected DPID followed by the client id
        String dpId = capital_dpid.getSelectedItem().toString();
        String clientId = capital_clientid.getText().toString();
        String Subscriber = dpId + clientId;

        JsonObject body = new JsonObject();
        body.addProperty("UserName",  username);
        body.addProperty("Password",  password);
        body.addProperty("OperatorCode", opcode);
        body.addProperty("Subscriber",  Subscriber);
        body.addProperty("CustomerName", capital_fullname.getText().toString());
        body.addProperty("MobileNumber", capital_mobile.getText().toString());
        // Type is the code stored by the service listener, not the label shown in the spinner.
        body.addProperty("Type", subscriber);
        body.addProperty("Duration", select_durations.getSelectedItem().toString());
        // Amount is the displayed rounded total (amount plus charge), while ServiceCharge is the
        // raw text. In the 100.4/20.4 example it sends Amount "121" and ServiceCharge "20.4".
        body.addProperty("Amount", totalAmountText.getText().toString());
        body.addProperty("ServiceCharge", serviceCharge);
        body.addProperty("PartnerTxnId", "");

        ePrabhuApi.checkDematPayement(xtoken, body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if(!response.isSuccessful()){
                    dialog.dismiss();
                    Toast.makeText(getContext(), "Sorry no response from the API", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                // Code "000" shows a success alert and "777" a non-cancelable notice. Any other
                // code shows the server message under "Sorry".
                if(response.body().get("Code").getAsString().equals("000")){

                    QuickUtils.showAlertDialog(getActivity(), "Success", response.body().get("Message").getAsString());

                }
                else if(response.body().get("Code").getAsString().equals("777")){
                    dialog.dismiss();

                    // The Message is taken with toString, which keeps its JSON quotes, so they are
                    // stripped here.
                    String Response = response.body().get("Message").toString().replace("\"","");

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Transaction Sent")
                            .setMessage(Response)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(getContext(), LandingActivity.class);
                                    startActivity(i);
                                    // Finishes this activity and those below it in the task with
                                    // the same affinity, leaving the newly started
                                    // LandingActivity.
                                    getActivity().finishAffinity();
                                }
                            })
                            .show();

                }
                else {

                    String message = response.body().get("Message").getAsString();

                    QuickUtils.showAlertDialog(getActivity(), "Sorry", message);

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getContext(), "Sorry no response from the API", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupTypeforCapital(String Type) {
    }


    /**
     * Checks run in order and stop at the first failure; the confirmation sheet opens only when
     * all pass.
     */
    private View.OnClickListener handleFormSubmittion = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

                // Any client id shorter than 8 characters is rejected here.
                if(capital_clientid.getText().toString().length() < 8 ){
                    Toast.makeText(getContext(), "Client ID must be 8 digits", Toast.LENGTH_SHORT).show();
                    return;
                }
            if(capital_fullname.getText().toString().isEmpty() && capital_fullname.getText().toString().length()< 4){
                Toast.makeText(getContext(), "Please fill the Full Name", Toast.LENGTH_SHORT).show();
                return;
            }
            // The trimmed name needs a first word of at least two letters, then one or two more
            // single-space-separated letter words. "Ram Bahadur Thapa" passes; "Ram" and "R Thapa"
            // fail.
            if(!capital_fullname.getText().toString().trim().matches("^[a-zA-Z]{2,}(?: [a-zA-Z]+){1,2}$")){
                Toast.makeText(getContext(), "Please fill the Full Name", Toast.LENGTH_SHORT).show();
                return;
            }
            if(!Validator.checkPhone(capital_mobile.getText().toString())){
                Toast.makeText(getContext(), "Please fill correct Mobile Number", Toast.LENGTH_SHORT).show();
                return;
            }

            // The sheet's answer comes back through checkMethod.
            bottomsheetConfirm.show(getFragmentManager(),"string");

        }
    };

}
