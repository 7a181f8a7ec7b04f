/*
 * Collects a broker payment request. It loads a broker list from the server into a dropdown,
 * checks the client fields, asks the server for the service charge, and then opens the payment
 * detail screen with the entered data. onCreateView binds the views and starts the list request
 * through getBroker, which also builds the API client and stores the credential fields that the
 * later charge request reuses. The proceed button runs valid, and only when that passes does it
 * run getBrokerServiceCharge. Text watchers and the dropdown listener clear a field's error as
 * soon as the user edits it or picks a broker.
 */
package com.bralaren.prabhupaymerchant.fragments.capital;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.DropDownView;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;
import com.bralaren.prabhupaymerchant.utils.Validator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BrokerFormFragment extends Fragment {

    DropDownView dropDownView;
    TextInputEditText clientNameEditText;
    TextInputEditText clientIdEditText;
    TextInputEditText clientMobileEditText;
    TextInputEditText remarksEditText;
    TextInputEditText payableAmountEditText;


    //for errors
    TextInputLayout clientNameTextInput;
    TextInputLayout clientIdTextInput;
    TextInputLayout clientMobileTextInput;
    TextInputLayout remarksTextInput;
    TextInputLayout payableAmountTextInput;

    Button proceed;

    /**
     * Holds the last GetBrokerList body whose Code was "000"; setUpBrokerDropDown reads its
     * "Brokers" array from here.
     */
    JsonObject res;
    /**
     * Filled from the fragment arguments in getBroker. The charge request sends userName and
     * password from these fields, but the intent it builds takes the login values from UserCore
     * and forwards only opCode from this set.
     */
    String xtoken,userName,password,opCode;
    ProgressDialog progressDialog;

    /**
     * Becomes true on the first dropdown selection and is never reset, so valid only checks that a
     * broker has been picked at some point.
     */
    Boolean isBrokerSelected = false;
    /**
     * Built in getBroker, which onCreateView calls before it attaches the proceed listener, so the
     * client exists by the time getBrokerServiceCharge can run.
     */
    EPrabhuApi ePrabhuApi;
    Retrofit retrofit;

    public BrokerFormFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Needs arguments that carry "xtoken", "username", "password" and "opCode". It stores them in
     * fields, then requests the broker list asynchronously.
     */
    private void getBroker(){
        // This hint stays until a successful response replaces it in setUpBrokerDropDown.
        dropDownView.setupHint("Please Wait...");
        Bundle bundle = getArguments();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        ePrabhuApi = retrofit.create(EPrabhuApi.class);

        xtoken = bundle.getString("xtoken");
        userName = bundle.getString("username");
        password = bundle.getString("password");
        opCode = bundle.getString("opCode");

        JsonObject details = new JsonObject();
        details.addProperty("UserName", userName);
        details.addProperty("Password", password);

        // The operation name and token go with the JSON body; Retrofit on Android delivers these
        // callbacks on the main thread, so the dropdown can be updated directly.
        ePrabhuApi.createDynamicRequest("GetBrokerList",xtoken,details).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The body, when present, is assumed to hold a string "Code". A missing body, any
                // code other than "000", and any network failure leave the dropdown hint on
                // "Please Wait..." with no broker list.
                if (response.body() == null) return;
                String code = response.body().get("Code").getAsString();
                if(code.equals("000")){
                    res = response.body();
                    setUpBrokerDropDown();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Turns each broker into a NameValue, with "Name" as the label and "Code" as the value; a
     * missing field becomes "". An empty "Brokers" array gives an empty dropdown that still shows
     * the "Broker" hint.
     */
    private void setUpBrokerDropDown(){

        List<DropDownView.NameValue> nameValues = new ArrayList<>();
        for (JsonElement jsonElement : res.getAsJsonArray("Brokers")){
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            nameValues.add(new DropDownView.NameValue(JsonUtils.safeString(jsonObject.get("Name"),""),
                    JsonUtils.safeString(jsonObject.get("Code"),"")));
        }

        dropDownView.setupHint("Broker");
        dropDownView.setData(nameValues);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_broker_form,container,false);

        //for views
        dropDownView = view.findViewById(R.id.dropdown_broker);
        clientNameEditText = view.findViewById(R.id.client_name_edittext);
        clientIdEditText = view.findViewById(R.id.client_id_edittext);
        clientMobileEditText = view.findViewById(R.id.client_mobile_edittext);
        remarksEditText = view.findViewById(R.id.client_remarks_edittext);
        payableAmountEditText = view.findViewById(R.id.client_amount_edittext);

        //for errors
        clientNameTextInput = view.findViewById(R.id.client_name_textinputlayout);
        clientIdTextInput = view.findViewById(R.id.client_id_textinputlayout);
        clientMobileTextInput = view.findViewById(R.id.client_mobile_textinputlayout);
        remarksTextInput = view.findViewById(R.id.remarks_textinputlayout);
        payableAmountTextInput = view.findViewById(R.id.amount_textinputlayout);

        proceed = view.findViewById(R.id.submit_broker);


        // Created once per view and shown again by every charge request.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait...");


        // Runs each time the view is created, so a recreated view fetches the broker list again.
        getBroker();

        dropDownView.setOnItemSelectedListener(new DropDownView.ItemSelectionListener() {

            @Override
            public void onItemSelected(DropDownView.NameValue v) {
                isBrokerSelected = true;
                // Clears the "Please select broker" error that valid sets.
                dropDownView.setErrorText("");
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(valid()){
                    getBrokerServiceCharge();
                }
            }
        });

        addTextWatcher(clientNameTextInput,clientNameEditText);
        addTextWatcher(clientIdTextInput,clientIdEditText);
        addTextWatcher(clientMobileTextInput,clientMobileEditText);
        addTextWatcher(remarksTextInput,remarksEditText);
        addTextWatcher(payableAmountTextInput,payableAmountEditText);

        return  view;
    }

    /**
     * Clears the layout's error on any change to its text, so an error from valid goes away on the
     * first keystroke in that field.
     */
    private void addTextWatcher(final TextInputLayout textInput,TextInputEditText text){
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textInput.setError("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sends the selected broker code and amount to the server for the service charge. On Code
     * "000" it starts PaymentDetailActivity with every entered value plus the returned charge; any
     * other code shows the server's Message in a dialog.
     */
    private void getBrokerServiceCharge(){
        progressDialog.show();
        // The dialog cannot be cancelled, so the form cannot be submitted again while the request
        // is still waiting.
        progressDialog.setCancelable(false);
        JsonObject details = new JsonObject();

         details.addProperty("UserName", userName);
         details.addProperty("Password", password);
         // A selected item exists here because valid rejects the form until a broker has been
         // chosen.
         details.addProperty("BrokerCode", dropDownView.getSelectedItem().Value);
         // The amount goes out as the raw text the user typed, for example "150.50", not as the
         // parsed float.
         details.addProperty("Amount",payableAmountEditText.getText().toString());

        ePrabhuApi.createDynamicRequest("GetBrokerPaymentSCharge",xtoken,details).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                // The user may have left before the charge request answered.
                if (getContext() == null) return;
                // A non-2xx response has no body and only shows its status message; a body
                // without "Code" throws here after the dialog is dismissed.
                if (response.body() == null) {
                    Toast.makeText(getContext(),response.message(),Toast.LENGTH_SHORT).show();
                    return;
                }
                String code = response.body().get("Code").getAsString();
                if(code.equals("000")) {

                    // The login extras come from UserCore rather than from this fragment's
                    // arguments.
                    Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                    intent.putExtra("username", UserCore.userName);
                    intent.putExtra("password", UserCore.password);
                    intent.putExtra("xtoken", UserCore.xToken);
                    intent.putExtra("opCode", opCode);

                    intent.putExtra("clientName",clientNameEditText.getText().toString());
                    intent.putExtra("clientId",clientIdEditText.getText().toString());
                    intent.putExtra("clientMobile",clientMobileEditText.getText().toString());
                    intent.putExtra("brokerCode",dropDownView.getSelectedItem().Value);
                    intent.putExtra("remarks",remarksEditText.getText().toString());
                    intent.putExtra("amount",payableAmountEditText.getText().toString());
                    intent.putExtra("brokerName",dropDownView.getSelectedItem().Name);
                    // "SCharge" is read as a string and passed on unchanged to the next screen.
                    intent.putExtra("sCharge",response.body().get("SCharge").getAsString());
                    // Tells PaymentDetailActivity which payment flow this request belongs to.
                    intent.putExtra("CheckBill", "BrokerPayment");
                    startActivity(intent);
                }else{
                    // Shows the server's "Message" for any Code other than "000"; the user stays
                    // on the form and can correct it.
                    new AlertDialog.Builder(getContext())
                            .setTitle("Sorry")
                            .setMessage(response.body().get("Message").getAsString())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The dialog is dismissed before the context check so it does not stay on screen
                // if the fragment has left.
                progressDialog.dismiss();
                if (getContext() == null) return;
                Toast.makeText(getContext(),t.getMessage(),Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Checks the fields in a fixed order: broker, name, id, mobile, remarks, amount. It stops at
     * the first failure, sets only that field's error and returns false. For example, with an
     * empty name and an empty mobile, only the name error appears.
     */
    private boolean valid(){
        if(!isBrokerSelected){
            dropDownView.setErrorText("Please select broker");
            return false;
        }

        // The emptiness test runs on the untrimmed text, so "   " passes it and then fails the
        // pattern below as "Please fill correct name".
        if(clientNameEditText.getText().toString() == null || clientNameEditText.getText().toString().isEmpty()){
            clientNameTextInput.setError("Please fill client name");
            return false;
        }else {
            // The trimmed name may hold only letters, spaces and dots: "J. Smith" passes, while
            // "Anne-Marie" and "O'Neil" fail.
            if (!clientNameEditText.getText().toString().trim().matches("[a-zA-Z .]+")) {
                clientNameTextInput.setError("Please fill correct name");
                return false;
            }
        }

        // The client id is only checked for being non-empty; any characters, including spaces, are
        // accepted.
        if(clientIdEditText.getText().toString() == null || clientIdEditText.getText().toString().isEmpty()){
            clientIdTextInput.setError("Please fill client id");
            return false;
        }
        if(clientMobileEditText.getText().toString() == null || clientMobileEditText.getText().toString().isEmpty()){
            clientMobileTextInput.setError("Please fill mobile number");
            return false;
        }else{
            // Validator.checkPhone runs only after the non-empty check, so an empty mobile gets
            // the "fill" message rather than the "correct" one.
            if(!Validator.checkPhone(clientMobileEditText.getText().toString())){
                clientMobileTextInput.setError("Please fill correct Mobile Number");
                return false;
            }
        }

        // Remarks only need to be non-empty.
        if(remarksEditText.getText().toString() == null || remarksEditText.getText().toString().isEmpty()){
            remarksTextInput.setError("Please fill remarks");
            return false;
        }

        if(payableAmountEditText.getText().toString() == null || payableAmountEditText.getText().toString().isEmpty()){
            payableAmountTextInput.setError("Please fill amount");
            return false;
        }else{
            // Parsed as a float; text that is not a number, such as a lone ".", gets the same
            // error. The range is inclusive: 100 and 1000000 pass, while 99.99 and 1000000.01
            // fail.
            try {
                if(Float.parseFloat(payableAmountEditText.getText().toString()) < 100 || Float.parseFloat(payableAmountEditText.getText().toString()) > 1000000){
                    payableAmountTextInput.setError("Amount should be between 100 to 1000000");
                    return false;
                }
            } catch (NumberFormatException e) {
                payableAmountTextInput.setError("Amount should be between 100 to 1000000");
                return false;
            }
        }
        // Reached only when every field passes, and the click handler then starts the charge
        // request.
        return true;
    }

}
