/*
 * Shows a summary of a credit card bill and submits the payment. Card details arrive as fragment
 * arguments; getData adds bill amount and service charge into total and fills the list, and the
 * submit button opens a confirm bottom sheet that calls back into checkMethod. On confirm, hitApi
 * posts a BillPayment request with the total, and showAlertResponse shows the server message,
 * moving to LandingActivity only for code "000".
 */
package com.bralaren.prabhupaymerchant.fragments.creditcard;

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
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.fragments.creditcard.modelsaver.CreditCardData;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;

import java.math.BigDecimal;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CreditCardDetailFragment extends Fragment implements ConfirmSheetInterface {


    RecyclerView recyclerView;
    CreditCardAdapter adapter;
    ArrayList<CreditCardData> creditCardData;
    Bundle bundle;

    ProgressDialog progressDialog;
    Button submit;

    /**
     * Copied from the arguments in onViewCreated; cardIssuerName is only shown, billAmount reaches
     * the request only as part of total, and the rest are also sent in the BillPayment request.
     */
    String opCode,billAmount,cardHolderName,cardIssuerCode,cardNumber,serviceCharge,cardIssuerName;

    /**
     * Bill amount plus service charge, set by getData and sent as Amount by hitApi.
     */
    BigDecimal total;
    private ConfirmSheetInterface callback;
    BottomsheetConfirm bottomsheetConfirm;
    Retrofit retrofit;
    EPrabhuApi ePrabhuApi;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.credit_detail_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        creditCardData =new ArrayList<>();

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait...");

        // The fragment passes itself as the sheet's callback, so a click on the sheet lands in
        // checkMethod; one sheet instance is reused for every submit.
        callback = this;
        bottomsheetConfirm = new BottomsheetConfirm(callback);
        recyclerView = view.findViewById(R.id.credit_card_recycler_view);
        submit = view.findViewById(R.id.submit_credit_card);

        // getArguments must hold the keys read below; with no arguments these reads throw, and a
        // missing bill amount or service charge makes getData fail.
        bundle = getArguments();

        opCode = bundle.getString("opCode");
        billAmount = bundle.getString("billAmount");
        cardHolderName = bundle.getString("cardHolderName");
        cardIssuerCode = bundle.getString("cardIssuerCode");
        cardIssuerName = bundle.getString("cardIssuerName");
        cardNumber = bundle.getString("cardNumber");
        serviceCharge = bundle.getString("serviceCharge");

        // Runs after the arguments are read and the recycler view is found, since it uses both.
        getData();

        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ePrabhuApi = retrofit.create(EPrabhuApi.class);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping the show while the sheet is already added keeps a second tap from
                // adding the same fragment again.
                if(bottomsheetConfirm.isAdded())
                {
                    return;
                }
                else {
                    bottomsheetConfirm.show(getFragmentManager(),"string");
                }
            }
        });

    }

    @Override
    public void checkMethod(String check) {
        // Any value other than "true" only closes the sheet; the sheet is dismissed before the
        // request starts, so only the progress dialog is on screen during it.
        if(check.equals("true"))
        {
            bottomsheetConfirm.dismiss();
            hitApi();
        }
        else
        {
            bottomsheetConfirm.dismiss();
        }
    }

    private void hitApi()
    {
        progressDialog.show();
        // Not cancelable, so the progress dialog stays until the response or failure callback
        // dismisses it.
        progressDialog.setCancelable(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", UserCore.userName);
        jsonObject.addProperty("Password", UserCore.password);
        jsonObject.addProperty("OperatorCode", opCode);
        jsonObject.addProperty("Subscriber", cardNumber);
        // The summed total, not billAmount, is what gets charged; the service charge is also sent
        // on its own in ExtraField3.
        jsonObject.addProperty("Amount", total);
        jsonObject.addProperty("ExtraField1",cardIssuerCode);
        jsonObject.addProperty("ExtraField2",cardHolderName);
        jsonObject.addProperty("ExtraField3",serviceCharge);
        jsonObject.addProperty("ExtraField4","");

        ePrabhuApi.createDynamicRequest("BillPayment", UserCore.xToken, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                // body() is null for an unsuccessful HTTP status, so that case is reported here.
                JsonObject jsonObject1 = response.body();
                if (jsonObject1 == null) {
                    Toast.makeText(getContext(),""+response.message(),Toast.LENGTH_SHORT).show();
                    return;
                }
                String code = jsonObject1.get("Code").getAsString();
                String message = jsonObject1.get("Message").getAsString();
                // Both branches show the same dialog; the code is passed along so the dialog's Ok
                // button decides where to go.
                if(code.equals("000"))
                {
                    showAlertResponse("Message!",message,code);
                }
                else {
                    showAlertResponse("Message!",message,code);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getContext(),""+t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getData()
    {
        // The total is an exact decimal; new BigDecimal throws on a null or non-numeric bill
        // amount or service charge.
        total = new BigDecimal(billAmount.trim()).add(new BigDecimal(serviceCharge.trim()));
        // Forces at least one decimal place for display: bill "1500" plus charge "20" gives 1520
        // with scale 0, shown as "1520.0"; "1500.25" plus "20" keeps scale 2 and shows "1520.25".
        if (total.scale() < 1) total = total.setScale(1);
        creditCardData = new ArrayList<>();
        creditCardData.add(new CreditCardData("Card Issuer",cardIssuerName));
        creditCardData.add(new CreditCardData("Card Number",cardNumber));
        creditCardData.add(new CreditCardData("Card Holder Name",cardHolderName));
        creditCardData.add(new CreditCardData("Payment Amount",billAmount));
        creditCardData.add(new CreditCardData("Service Charge",serviceCharge));
        // toPlainString never uses exponent notation, unlike toString.
        creditCardData.add(new CreditCardData("Total Amount",total.toPlainString()));

        adapter = new CreditCardAdapter(getContext(),creditCardData);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Shows the server message in a dialog that closes only through Ok. For code "000", Ok starts
     * LandingActivity and finishAffinity finishes this activity and those below it in the task
     * with the same affinity, so back does not return to the payment flow; any other code closes
     * the dialog and leaves the user on this screen.
     */
    private void showAlertResponse(String title, String msg, final String code)
    {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Shown first for both codes, then dismissed again on the non-success
                        // path; on success it stays up while the new activity starts.
                        progressDialog.show();

                        if (code.equals("000")) {

                            Intent intent = new Intent(getContext(), LandingActivity.class);
                            startActivity(intent);
                            getActivity().finishAffinity();
                        }
                        else
                        {
                            progressDialog.dismiss();
                            dialog.dismiss();
                        }

                    }
                }).show();
    }
}
