/*
 * Shows a customer's bill details handed in through the fragment arguments, takes a payment
 * amount, asks for confirmation in a bottom sheet, then submits a bill payment and reports the
 * result in an alert. onCreateView reads the arguments, fills the views and wires the pay button.
 * A non-empty amount opens BottomsheetConfirm, which reports the user's choice back to
 * checkMethod. On "true", checkMethod shows the progress dialog and calls handlePayment, and every
 * response path ends in showAlertResponse, which dismisses that dialog.
 */
package com.bralaren.prabhupaymerchant.fragments.Sunfarmer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.BillPayment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fragment implements ConfirmSheetInterface itself, so the confirmation sheet it creates can
 * call back into checkMethod.
 */
public class SunfarmerDetailFragment extends Fragment implements ConfirmSheetInterface {

    //Sunfarmer detail fragment fields
    TextView quickBooksCode, customerName, customerAddress, customerPhone,
            monthlyAmount, quarterlyAmount, dueDate;
    Button payNow;
    TextInputEditText amount;
    TextInputLayout amountLayout;

    /**
     * Values copied from the arguments in onCreateView; the phone, credentials and token are read
     * again later by handlePayment.
     */
    String getQuickBooksCode, getCustomerName, getCustomerAddress, getCustomerPhone,
            getMonthlyAmount, getQuarterlyAmount, getDueDate, xtoken, username, password;
    /**
     * Progress dialog shown by checkMethod just before the request starts and dismissed only
     * inside showAlertResponse.
     */
    ProgressDialog dialog;
    EPrabhuApi ePrabhuApi;

    BottomsheetConfirm bottomsheetConfirm;
    private ConfirmSheetInterface callback;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sunfarmer_detail_fragment, null);
        // callback has to be assigned before the sheet is constructed, because the sheet receives
        // it at construction.
        callback = this;
        initViews(view);
        bottomsheetConfirm = new BottomsheetConfirm(callback);


        dialog = new ProgressDialog(getContext());
        dialog.setTitle("Processing");
        dialog.setMessage("Please wait for a moment");


        // The caller must supply these keys; Bundle.getString returns null for a key that is
        // absent.
        Bundle bundle = getArguments();
        getQuickBooksCode = bundle.getString("quickBooksCode");
        getCustomerName = bundle.getString("customerName");
        getCustomerAddress = bundle.getString("customerAddress");
        getCustomerPhone = bundle.getString("customerPhone");
        getMonthlyAmount = bundle.getString("monthlyAmount");
        getQuarterlyAmount = bundle.getString("quarterlyAmount");
        getDueDate = bundle.getString("dueDate");
        xtoken = bundle.getString("xtoken");
        username = bundle.getString("username");
        password = bundle.getString("password");


        quickBooksCode.setText(getQuickBooksCode);
        customerName.setText(getCustomerName);
        customerAddress.setText(getCustomerAddress);
        customerPhone.setText(getCustomerPhone);
        monthlyAmount.setText(getMonthlyAmount);
        quarterlyAmount.setText(getQuarterlyAmount);
        dueDate.setText(getDueDate);

        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the entered text is sent to the server unparsed
                // in handlePayment.
                if (amount.getText().toString().isEmpty()){
                    amountLayout.setError("Enter amount");
                }
                else{
                    bottomsheetConfirm.show(getFragmentManager(), "string");
                }
            }
        });

        return view;
    }



    /**
     * Builds a Retrofit client on each call and reads the amount field at the moment of sending,
     * not when the button was pressed. It posts a BillPayment together with xtoken, and the reply
     * is routed into showAlertResponse.
     */
    private void handlePayment() {

        ePrabhuApi = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(EPrabhuApi.class);

        String enterAmount = amount.getText().toString();

       // The customer's phone from the arguments goes in alongside the entered amount; the fixed
       // "43" and the six empty strings are passed as given.
       BillPayment billPayment = new BillPayment(username,password,"43", getCustomerPhone,enterAmount,"","","","","","");
       Call<BillPayment> call = ePrabhuApi.createBillPayment(xtoken,billPayment);
       call.enqueue(new Callback<BillPayment>() {
           @Override
           public void onResponse(Call<BillPayment> call, Response<BillPayment> response) {

               // On a non-2xx reply the HTTP status message is shown as a failure.
               if (!response.isSuccessful()) {
                   showAlertResponse("Sorry!", response.message());
                   return;
               }
               // The body's code picks the alert title: "000" gives "Success", "777" gives
               // "Pending", and any other code gives "Sorry!". Each of these shows the server's
               // message.
               if (response.body().getCode().equals("000"))
               {
                   String SucessResponse = response.body().getMessage();
                   showAlertResponse("Success",SucessResponse);
               }
               else if (response.body().getCode().equals("777"))
               {
                  String Response = response.body().getMessage();
                  showAlertResponse("Pending",Response);

               }
               else{
                   String FailureRes = response.body().getMessage();
                   showAlertResponse("Sorry!", FailureRes);
               }

           }

           @Override
           public void onFailure(Call<BillPayment> call, Throwable t) {
             // Reached when no HTTP response arrives or the body cannot be converted; the
             // throwable's message is shown.
             showAlertResponse("Error",t.getMessage());
           }
       });

    }

    /**
     * The progress dialog is dismissed on both paths. If the fragment no longer has a context, no
     * alert is built and only the dismissal happens.
     */
    private void showAlertResponse(String title, String message) {

        if (getContext() == null) {
            dialog.dismiss();
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok,null)
                .show();
        dialog.dismiss();
    }

    /**
     * Each ID must exist in sunfarmer_detail_fragment, since the results are cast and used without
     * checks.
     */
    private void initViews(View view) {
        quickBooksCode = (TextView)view.findViewById(R.id.quickbookscode);
        customerName = (TextView)view.findViewById(R.id.customer_name_sunfarmer);
        customerAddress = (TextView)view.findViewById(R.id.customer_address_sunfarmer);
        customerPhone = (TextView)view.findViewById(R.id.phone_sunfarmer);
        monthlyAmount = (TextView)view.findViewById(R.id.sunfarmer_monthly_amount);
        quarterlyAmount = (TextView)view.findViewById(R.id.quarterly_amount_sunfarmer);
        dueDate = (TextView)view.findViewById(R.id.due_date_sunfarmer);
        payNow = (Button)view.findViewById(R.id.btn_sunfarmer_payment);
        amount = (TextInputEditText)view.findViewById(R.id.sunfarmer_amount_edittext);
        amountLayout = (TextInputLayout)view.findViewById(R.id.sunfarmer_amount_layout);
    }

    /**
     * Receives the sheet's result as a string. The sheet is closed in both branches. Only "true"
     * starts the payment, and the progress dialog is shown before the request is queued.
     */
    @Override
    public void checkMethod(String res) {
        if (res.equals("true")){
            bottomsheetConfirm.dismiss();
            dialog.show();
          handlePayment();
        }
        else{
            bottomsheetConfirm.dismiss();
        }
    }
}
