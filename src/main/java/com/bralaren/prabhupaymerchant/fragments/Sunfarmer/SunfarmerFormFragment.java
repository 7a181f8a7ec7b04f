/*
 * Collects a customer contact number, looks the customer up through the API, and on a "000" code
 * opens PaymentDetailActivity with the lookup results. onCreateView reads the credentials and
 * token from the arguments, wires the button, and attaches a watcher that clears the field's
 * error. getDetails sends the lookup and, on success, packs the credentials, token, a "CheckBill"
 * marker and the returned bill fields into the intent. The extra keys are the same names
 * SunfarmerDetailFragment reads from its arguments. The progress dialog is dismissed on every
 * outcome.
 */
package com.bralaren.prabhupaymerchant.fragments.Sunfarmer;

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

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SunfarmerFormFragment extends Fragment{

    TextInputLayout customerNumberLayout;
    TextInputEditText customerNumber;
    Button see_details;
    ProgressDialog progressDialog_sunfarmer;
    /**
     * Taken from the arguments and forwarded both in the request body and as extras to the next
     * activity.
     */
    String username,password,xtoken;
   EPrabhuApi ePrabhuApi;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_sunfarmer_form, container, false);



        customerNumberLayout = (TextInputLayout)view.findViewById(R.id.sunfarmer_id);
        customerNumber = (TextInputEditText)view.findViewById(R.id.et_sunfarmer_number);
         see_details = (Button)view.findViewById(R.id.btn_sunfamer_details);

         progressDialog_sunfarmer = new ProgressDialog(getContext());
         progressDialog_sunfarmer.setTitle("Processing");
         progressDialog_sunfarmer.setCanceledOnTouchOutside(false);
         progressDialog_sunfarmer.setMessage("Please wait a moment");


         // The caller must supply "username", "password" and "xtoken"; getString returns null for
         // any that is absent.
         Bundle bundle = getArguments();
         username = bundle.getString("username");
         password = bundle.getString("password");
         xtoken = bundle.getString("xtoken");

        // Clears the "Enter Number" error as soon as the user edits the field again.
        addTextWatcher(customerNumberLayout,customerNumber);

        see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lookup runs only for a non-empty number; the content itself is not validated
                // here.
                if (customerNumber.getText().toString().isEmpty()){
                      customerNumberLayout.setError("Enter Number");
                }
                else{
                    getDetails();
                }
            }
        });

        return view;
    }


    /**
     * The request body is a JSON object with UserName, Password and CustomerContact, sent together
     * with xtoken. The contact is read from the field at the time of the click.
     */
    private void getDetails() {
         // Shown before the request; dismissed once the call completes.
         progressDialog_sunfarmer.show();
         ePrabhuApi = new Retrofit.Builder()
                   .baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(EPrabhuApi.class);
           JsonObject jsonObject = new JsonObject();
           jsonObject.addProperty("UserName",username);
           jsonObject.addProperty("Password",password);
           jsonObject.addProperty("CustomerContact",customerNumber.getText().toString());

        Call<JsonObject> call = ePrabhuApi.createSunfarmer(xtoken,jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status ends here with a toast, and the response body is never read.
                if (!response.isSuccessful()){
                    progressDialog_sunfarmer.dismiss();
                    Toast.makeText(getContext(),"Sorry no response from the API",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The lookup counts as successful only when the body's "Code" is "000". Any other
                // code falls through to an alert that shows the body's "Message".
                if (response.body().get("Code").getAsString().equals("000")){
                    Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                    intent.putExtra("username",username);
                    intent.putExtra("password",password);
                    intent.putExtra("xtoken",xtoken);
                    // Tags the launched screen with the "Sunfarmer" bill type.
                    intent.putExtra("CheckBill","Sunfarmer");
                    // Each key must be present in the body, because JsonObject.get returns null
                    // for an absent member and getAsString is then called on it.
                    intent.putExtra("quickBooksCode",response.body().get("QuickbooksCode").getAsString());
                    intent.putExtra("customerName",response.body().get("CustomerName").getAsString());
                    intent.putExtra("customerAddress",response.body().get("CustomerAddress").getAsString());
                    intent.putExtra("customerPhone",response.body().get("CustomerPhone").getAsString());
                    intent.putExtra("monthlyAmount",response.body().get("MonthlyAmount").getAsString());
                    intent.putExtra("quarterlyAmount",response.body().get("QuarterlyAmount").getAsString());
                    intent.putExtra("dueDate",response.body().get("DueDate").getAsString());
                    // The progress dialog is dismissed before the next screen starts.
                    progressDialog_sunfarmer.dismiss();
                    startActivity(intent);
                }
                else{
                    progressDialog_sunfarmer.dismiss();
                    // The OK handler is empty, so the button only closes the alert and the user
                    // stays on the form to retry.
                    new AlertDialog.Builder(getContext())
                            .setTitle("Sorry")
                            .setMessage(response.body().get("Message").getAsString())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Covers a request that never got a response, such as a network or parse error; a
                // generic alert is shown instead of the throwable's message.
                progressDialog_sunfarmer.dismiss();
                QuickUtils.showBasicAlertDialog(getActivity(),
                        "Sorry no response from server");
            }
        });

    }


    /**
     * Only onTextChanged does anything: it sets the error to "" on every keystroke. For example,
     * tapping the button with an empty field shows "Enter Number", and typing a single digit
     * clears it. The layout is final because the anonymous watcher captures it.
     */
    public void addTextWatcher(final TextInputLayout textInputLayout, TextInputEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textInputLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
