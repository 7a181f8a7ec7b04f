/*
 * Shows a bank transfer for confirmation and submits it once the user agrees. onCreateView reads
 * the transfer details from the fragment arguments and fills the views through setText. The pay
 * button opens a confirmation bottom sheet, which reports back through checkMethod. A "true" reply
 * calls hitApi, which posts a MoneyTransfer built from the stored strings and the displayed total.
 * The result dialog's OK button opens LandingActivity and finishes the host activity. initView
 * must run before setText and before the listener is attached, because both use the views and the
 * sheet that initView creates.
 */
package com.bralaren.prabhupaymerchant.fragments.bank_transfer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.MoneyTransfer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BankTransferDetailFragment extends Fragment implements ConfirmSheetInterface {
    TextView accountNumber,accountHolderName,amount,totalAmount,serviceCharge,bankName,responseMessage;
    Button payNow;
    BottomsheetConfirm bottomsheetConfirm;
    ConfirmSheetInterface callback;
    private String getAccountNumber,getAccountHolderName,getAmount,getServiceCharge,getBankName,getBankId,getOpCode,xtoken,username,password,getStatus,getRemarks,getMessage;
    EPrabhuApi ePrabhuApi;
    ProgressDialog dialog;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bank_transfer_detail,null);
        // This must be assigned before initView, which passes callback into the BottomsheetConfirm
        // constructor; set later, the sheet would receive null.
        callback = this;
        initView(view);
        // setText dereferences amount, serviceCharge and message, so the caller must supply those
        // keys; the other values only reach the views or the request.
        Bundle bundle = getArguments();
        getServiceCharge = bundle.getString("serviceCharge");
        getAccountNumber = bundle.getString("accountNumber");
        getAccountHolderName = bundle.getString("accountHolderName");
        getOpCode = bundle.getString("opcode");
        getAmount = bundle.getString("amount");
        getStatus = bundle.getString("status");
        xtoken = bundle.getString("xtoken");
        username = bundle.getString("username");
        password = bundle.getString("password");
        getBankName = bundle.getString("BankName");
        getBankId = bundle.getString("BankId");
        getRemarks = bundle.getString("remarks");
        getMessage = bundle.getString("message");
        setText();
        // The sheet's answer arrives through checkMethod, which decides whether hitApi runs.
        payNow.setOnClickListener(view1 -> {
            bottomsheetConfirm.show(getFragmentManager(), "string");
        });
        return view;
    }
 private void hitApi(){
        // The progress dialog opened here is dismissed in both onResponse and onFailure.
        dialog.show();
     // A new Retrofit client is built on every submission rather than kept between calls.
     ePrabhuApi = new Retrofit.Builder()
             .baseUrl(ApiUrls.baseUrl)
             .addConverterFactory(GsonConverterFactory.create())
             .build()
             .create(EPrabhuApi.class);
     // The constructor arguments are positional and the empty strings fill unused fields. The
     // total is read back from the totalAmount view, so it is exactly the text setText produced,
     // such as "105.0".
     MoneyTransfer moneyTransfer = new MoneyTransfer(
             username,
             password,
             getOpCode,
             getAmount,
             getServiceCharge,
             totalAmount.getText().toString(),
             getBankId,
             "",
             "",
             "",
             "",
             "",
             getAccountHolderName,
             "",
             "",
             getRemarks,
             getAccountNumber,
             "",
             "",
             "",
             "",
             ""
     );
     ePrabhuApi.createMoneyTransfer(xtoken,moneyTransfer).enqueue(new Callback<MoneyTransfer>() {
         @Override
         public void onResponse(Call<MoneyTransfer> call, Response<MoneyTransfer> response) {
             dialog.dismiss();
             // The callback can arrive after the fragment has been detached; with no context, no
             // toast or dialog is shown.
             if (getContext() == null) return;
             if(!response.isSuccessful()){
                 Toast.makeText(getContext(), "Failed to transfer", Toast.LENGTH_SHORT).show();
                 return;
             }
             // Code "000" is titled "Success", "777" is titled "Pending", and any other code is
             // titled "Sorry!". All three show the server's message.
             if(response.body().getCode().equals("000")){
                 String message = response.body().getMessage();
                 showAlertResponse("Success",message);
             }else if (response.body().getCode().equals("777")){
                 String message = response.body().getMessage();
                 showAlertResponse("Pending",message);
             }else {
                 String message = response.body().getMessage();
                 showAlertResponse("Sorry!",message);
             }

         }

         @Override
         public void onFailure(Call<MoneyTransfer> call, Throwable t) {
           dialog.dismiss();
             if (getContext() == null) return;
             Toast.makeText(getContext(), "Failed to transfer", Toast.LENGTH_SHORT).show();
         }
     });
 }
 /**
  * Pressing OK starts LandingActivity and finishes the current activity, so the flow does not
  * return to this transfer.
  */
 private void showAlertResponse(String title,String message){
     new AlertDialog.Builder(getContext()).setTitle(title)
             .setMessage(message)
             .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialogInterface, int i) {
                     Intent go = new Intent(getContext(),LandingActivity.class);
                     startActivity(go);
                     getActivity().finish();
                 }
             }).show();
     dialog.dismiss();
 }
    private void setText(){
        // The total is computed as an exact decimal, e.g. "100" + "5" gives 105.0, and its text is
        // what hitApi sends as the total.
        BigDecimal totAmount = new BigDecimal(getAmount.trim()).add(new BigDecimal(getServiceCharge.trim()));
        // A sum with no decimal places gets one, so "100" plus "5" shows 105.0. A sum that already
        // has places keeps them, so "100.50" plus "5" shows 105.50.
        if (totAmount.scale() < 1) totAmount = totAmount.setScale(1);
        totalAmount.setText(totAmount.toPlainString());
        accountNumber.setText(getAccountNumber);
        accountHolderName.setText(getAccountHolderName);
        amount.setText(getAmount);
        serviceCharge.setText(getServiceCharge);
        bankName.setText(getBankName);
        // The exact string "success" hides the message line. Any other text, such as a pending or
        // warning message passed in, is shown.
        if(getMessage.equals("success")){
            responseMessage.setVisibility(View.GONE);
        }else {
            responseMessage.setVisibility(View.VISIBLE);
            responseMessage.setText(getMessage);
        }
    }
    private void initView(View view) {
        accountNumber  = view.findViewById(R.id.bt_account_number_detail);
        accountHolderName  = view.findViewById(R.id.bt_account_holder_name_detail);
        amount  = view.findViewById(R.id.bt_amount_detail);
        totalAmount  = view.findViewById(R.id.bt_total_amount_detail);
        serviceCharge  = view.findViewById(R.id.bt_service_charge_detail);
        payNow = view.findViewById(R.id.btn_bt_pay_now);
        bankName = view.findViewById(R.id.bt_bank_name_detail);
        bottomsheetConfirm = new BottomsheetConfirm(callback);
        responseMessage = view.findViewById(R.id.response_message);
        dialog = new ProgressDialog(getContext());
        dialog.setTitle("Processing");
        dialog.setMessage("Please wait for a moment");
    }

    @Override
    public void checkMethod(String check) {
        // Only the string "true" submits the transfer; any other value just closes the sheet.
        if(check.equals("true")){
            bottomsheetConfirm.dismiss();
            hitApi();
        }else {
            bottomsheetConfirm.dismiss();
        }
    }
}
