/*
 * Shows the bill payment details passed in its arguments, asks for confirmation through a bottom
 * sheet, then posts the payment and reports the server's answer. The arguments are read once in
 * onCreateView into fields. Tapping confirm shows the sheet, the sheet calls checkMethod back, and
 * a "true" answer sends those fields through onPaymentBill. The progress dialog built in
 * onCreateView is shared by the request and the result alert, so onCreateView must run before any
 * payment starts. A success code sends the user to LandingActivity and closes this task's
 * activities; any other outcome leaves the screen in place.
 */
package com.bralaren.prabhupaymerchant.fragments.electricity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.BillPayment;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the sheet's listener interface itself, so checkMethod below receives the user's
 * answer from BottomsheetConfirm.
 */
public class NeaConfirmPaymentFragment extends Fragment implements ConfirmSheetInterface{
    /**
     * Host context saved in onAttach; onAttach runs before onCreateView, so it is set when the
     * progress dialog is built from it.
     */
    Context context;
    TextView officeName,  subscriberIdView, subscriberIdLabel, confirm_amount_value,authorizeName;
    RelativeLayout relativeSubscriberLayout;

    Button confirmPayment,cancelBtn;
    ProgressDialog progressDialog;

    /**
     * Request values copied from the fragment arguments in onCreateView and passed unchanged to
     * onPaymentBill once the user confirms.
     */
    String xtoken,username,password,customerGEmail,customerGMobile;
    String amount,suscribeID,extrafield1,extrafield2,extrafield3,extrafield4,operatorcode;

    BottomsheetConfirm bottomsheetConfirm;

    //call back
    private ConfirmSheetInterface callback;
    ProgressBar progressBar;
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.pay_confirm_details, null);

        //callback
        callback = this;

        bottomsheetConfirm = new BottomsheetConfirm(callback);

        authorizeName = (TextView) view.findViewById(R.id.authorizeName);
        officeName = (TextView) view.findViewById(R.id.officeName);
        confirm_amount_value = (TextView) view.findViewById(R.id.confirm_amount_value);
        subscriberIdView = (TextView) view.findViewById(R.id.customer_name_value);
        subscriberIdLabel = (TextView) view.findViewById(R.id.customer_name);
        relativeSubscriberLayout = (RelativeLayout) view.findViewById(R.id.relative_subsriber_id);
        // Built once per view and reused by onPaymentBill and showAlertResponse rather than
        // created per request.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        confirmPayment = (Button) view.findViewById(R.id.confirmPayment);
        cancelBtn = (Button) view.findViewById(R.id.cancelBtn);

        // The fragment must be created with arguments; a null bundle would throw on the next line.
        Bundle bundle = getArguments();
        Log.e("Bundle Confirm", "onCreateView: " + bundle.keySet());


        xtoken = bundle.getString("xtoken");
        username = bundle.getString("username");
        password = bundle.getString("password");

        operatorcode = bundle.getString("operatorcode");
        suscribeID = bundle.getString("suscribeID");
        amount = bundle.getString("amount");
        extrafield1 = bundle.getString("extrafield1");

        // A missing or empty subscriber id hides the whole row instead of showing a blank value.
        // When it is present, the row's label text comes from the "textHint" argument.
        if(suscribeID != null && !suscribeID.isEmpty()){
            subscriberIdView.setText(suscribeID);
            subscriberIdLabel.setText(bundle.getString("textHint"));

        }else {
            relativeSubscriberLayout.setVisibility(View.GONE);
        }

        extrafield2 = bundle.getString("extrafield2");
        extrafield3 = bundle.getString("extrafield3");
        extrafield4 = bundle.getString("extrafield4");
        customerGEmail = bundle.getString("customerGEmail");

        customerGMobile= bundle.getString("customerGMobile");


        //text Widget in Layout
        authorizeName.setText(bundle.getString("officeName"));
        // For example an amount argument of "1500" is shown as Rs.1500; the value is not parsed or
        // formatted.
        confirm_amount_value.setText("Rs." + amount);


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only pops back to the previous screen; nothing has been sent to the
                // server at this point.
                getActivity().onBackPressed();
            }
        });

        confirmPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against showing the sheet a second time while it is already added, for
                // example on a quick double tap.
                if (bottomsheetConfirm.isAdded())
                {
                    return;
                }
                else {
                    bottomsheetConfirm.show(getFragmentManager(), "string");
                }
            }
        });



        return view;
    }


    /**
     * Each payment call gets a client with 60-second read and write timeouts, longer than OkHttp's
     * 10-second default.
     */
    private static OkHttpClient client(Context context) {
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }



    /**
     * Posts a BillPayment built from the given values, with the token sent as a separate argument.
     * A non-cancelable progress dialog blocks the screen until one of the callbacks runs. The call
     * is asynchronous, and Retrofit delivers its callbacks on the Android main thread.
     */
    public void onPaymentBill(String tokenx, String usernamex, String passwordx, String operatorcodex, final String suscribeIDx, String amountx, final String extrafield1x, String extrafield2x, String extrafield3x, String extrafield4x, String customerGEmailx, String customerGMobilex){

        progressDialog.setCancelable(false);
        progressDialog.show();

        // A new Retrofit instance and client are built for every payment, so no connection state
        // carries over between attempts.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client(getContext()))
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        EPrabhuApi apiInterface =retrofit.create(EPrabhuApi.class);

        Call<BillPayment> call = apiInterface.createBillPayment(tokenx,new BillPayment(usernamex,passwordx, operatorcodex,suscribeIDx, amountx, extrafield1x,extrafield2x,extrafield3x,extrafield4x,customerGEmailx,customerGMobilex));
               call.enqueue(new Callback<BillPayment>() {
                   @Override
                   public void onResponse(Call<BillPayment> call, Response<BillPayment> response) {
                       // Dismissed first so the dialog is closed whichever branch follows.
                       progressDialog.dismiss();

                       try {
                           // A null body, for example on an HTTP error, throws here; the catch
                           // dismisses the dialog, logs and tells the user the outcome is unknown.
                           String message = response.body().getMessage();
                           confirmPayment.setVisibility(View.VISIBLE);
                           progressDialog.dismiss();
                           // Every branch here shows the same alert with the server's message.
                           // Whether the user leaves the screen is decided later by the code check
                           // inside showAlertResponse.
                           if (response.equals("00") || response.equals("0") ||response.equals("000"))
                           {
                               showAlertResponse("Message!",message,response);
                           }
                           else if (response.equals("777") || response.equals("77"))
                           {
                               showAlertResponse("Message!",message,response);
                           }
                           else if (response.equals("200"))
                           {
                               showAlertResponse("Message!",message,response);
                           }
                           else
                           {
                               showAlertResponse("Message!",message,response);

                           }
                       }catch (Exception e){
                           progressDialog.dismiss();
                           Log.i("error in payment",e.getMessage());
                           Toast.makeText(getContext(), "Payment status could not be confirmed. Please check before trying again.", Toast.LENGTH_LONG).show();

                       }

                   }

                   @Override
                   public void onFailure(Call<BillPayment> call, Throwable t) {
                       // Reached on network errors or when the reply cannot be converted to
                       // BillPayment; the confirm screen stays open.
                       progressDialog.dismiss();
                       Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();

                   }
               });
    }

    /**
     * Shows a non-cancelable alert, so the user must tap Ok. On Ok, the codes "00", "0" and "000"
     * count as success: LandingActivity is started and finishAffinity closes this activity and
     * those below it in the task, so Back cannot return to the payment. Any other code just closes
     * the alert. The body is non-null here because onResponse already read its message before
     * calling this.
     */
    private void showAlertResponse(String title, String msg, final Response<BillPayment> response){

        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.show();
                        if (response.body().getCode().equals("00") || response.body().getCode().equals("0") ||response.body().getCode().equals("000"))
                        {
                            Intent intent = new Intent(getContext(), LandingActivity.class);
                            progressDialog.dismiss();
                            startActivity(intent);
                            getActivity().finishAffinity();

                        }
                        else {
                            progressDialog.dismiss();
                        }

                    }
                }).show();


    }



    @Override
    public void checkMethod(String check) {
        if(check.equals("true")){
            bottomsheetConfirm.dismiss();
            onPaymentBill( xtoken,username, password,operatorcode, suscribeID, amount, extrafield1, extrafield2, extrafield3, extrafield4, customerGEmail, customerGMobile);
        }else {
            bottomsheetConfirm.dismiss();
        }

    }
}
