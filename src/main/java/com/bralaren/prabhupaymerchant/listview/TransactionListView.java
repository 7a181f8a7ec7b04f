/*
 * Adapts a list of HelperTransaction records into rows and turns a tap on a row into a detail
 * lookup. getView inflates a row, reformats the record's timestamp into a date line and a 12-hour
 * time, tints failed rows, and attaches a click handler to the transaction_click layout. That
 * handler calls onTransactionResponse, which sends the record's credentials and transaction id
 * through Retrofit. On code "000" it opens PaymentDetailActivity with the row's fields as extras;
 * other codes show an alert. The progress dialog lives in a field shared by all rows, so a tap
 * shows the dialog built by the most recent getView call.
 */
package com.bralaren.prabhupaymerchant.listview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.helper.HelperTransaction;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.TransactionResponseModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Rows come from the list given to the constructor; the resource id 0 passed to super is not used
 * by this class's getView, which inflates its own layout.
 */
public class TransactionListView extends ArrayAdapter<HelperTransaction> {
    Context context;
    /**
     * These views are reassigned on every getView call and point at the row built most recently;
     * the click handler reads the captured record, not these fields.
     */
    TextView transactionStatus,transactionType,transactionProduct,transactionSubscribe,transactionMessage,transactionAmount,transactionDate,transactionTime ,plus;
    ProgressDialog dialog;
    DateFormat srcDf,destDf,formatter;
    /**
     * Starts as the record's raw timestamp and is replaced by the formatted date only when parsing
     * succeeds.
     */
    String dateStr;
    String timestr;

    LinearLayout linearLayout;

    public TransactionListView(@NonNull Context context, ArrayList<HelperTransaction> arrayList) {
        super(context, 0, arrayList);
       this.context=context;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {

        // A new row is inflated on each call and convertView is not reused, so a row never keeps
        // the failed-row colors of an earlier record.
        final View listItem = LayoutInflater.from(context).inflate(R.layout.transaction_list_view,null);
        // Rebuilt for each row and stored in the shared field; onTransactionResponse shows and
        // dismisses whichever dialog was stored last.
        dialog=new ProgressDialog(context);
        dialog.setTitle("Processing");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Please wait a moment");

        transactionDate=(TextView)listItem.findViewById(R.id.dateFormate);
        transactionTime=(TextView)listItem.findViewById(R.id.timeFormate);
        transactionStatus=(TextView)listItem.findViewById(R.id.transaction_status);
        transactionType=(TextView)listItem.findViewById(R.id.trasaction_type);
        transactionProduct=(TextView)listItem.findViewById(R.id.transaction_product);
        transactionSubscribe=(TextView)listItem.findViewById(R.id.transaction_subscribe);
        transactionMessage=(TextView)listItem.findViewById(R.id.transaction_message);
        transactionAmount=(TextView)listItem.findViewById(R.id.transaction_amount);
        plus =(TextView)listItem.findViewById(R.id.plus);

        linearLayout=(LinearLayout)listItem.findViewById(R.id.transaction_click);

        final HelperTransaction helperTransaction=getItem(position);
        // Kept raw so that, if parsing fails below, the date view shows the unformatted text.
        dateStr=helperTransaction.transactionDate;


        try {
            // Text that does not match this 24-hour pattern with seconds throws ParseException,
            // which the catch below absorbs.
            srcDf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = srcDf.parse(dateStr);
            // The 24-hour text "2023-04-05 14:30:00" is read as 2:30 PM, which
            // the "hh:mm a" formatter prints as "02:30 PM".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date straeDD = sdf.parse(dateStr);
            SimpleDateFormat hh = new SimpleDateFormat("hh:mm a");
            timestr = hh.format(straeDD);

            destDf= new SimpleDateFormat("hh:mm a");

            // Prints weekday, a space, a comma, the month abbreviation and the year, with no day
            // of month, in the device locale; a Wednesday in April prints as "Wed , Apr" followed
            // by the year in English.
            formatter = new SimpleDateFormat("EEE , MMM yyyy", Locale.getDefault());
            dateStr=formatter.format(date);
            Log.i("dated",dateStr);

        } catch (ParseException e) {
            // After a failure timestr keeps its previous value: the time of the last row that
            // parsed, or null if none has.
            e.printStackTrace();
        }

        // A null status throws NullPointerException here. Only the exact, case-sensitive text
        // "Failed" turns status, amount and plus sign to colorPrimary; other rows keep the colors
        // of their freshly inflated layout.
        if (helperTransaction.status.equals("Failed")){
            transactionStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            transactionAmount.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            plus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        transactionStatus.setText(helperTransaction.status);
        transactionType.setText(helperTransaction.type);
        transactionProduct.setText(helperTransaction.product);
        transactionSubscribe.setText(helperTransaction.subscriber);
        transactionMessage.setText(helperTransaction.message);
        transactionAmount.setText(helperTransaction.amount);
        transactionDate.setText(dateStr);
        transactionTime.setText(timestr);

        // The lambda captures this row's record, so each row's tap sends its own credentials and
        // transaction id no matter how many rows are built later.
        linearLayout.setOnClickListener(view -> {

            onTransactionResponse(helperTransaction.username,
                    helperTransaction.password,
                    helperTransaction.xtoken,
                    helperTransaction.txnId,
                    helperTransaction.transactionDate,
                    helperTransaction.status,
                    helperTransaction.type,
                    helperTransaction.product,
                    helperTransaction.subscriber,
                    helperTransaction.message,
                        helperTransaction.amount);

        });







        return listItem;
    }

    /**
     * Relies on the dialog field, which getView sets before any click handler exists. Only
     * username, password and transactionId go into the request model and xtoken is passed beside
     * it; the other arguments are just forwarded as extras.
     */
    public void onTransactionResponse(String username, String password, String xtoken,
                                      String transactionId, String transactionDate, String status,
                                      String type, String product, String subscriber, String message, String amount){

        dialog.show();


        String url = ApiUrls.baseUrl;

        //creating the retrofit Builder
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //creating the interface Instance
        EPrabhuApi api = retrofit.create(EPrabhuApi.class);

        TransactionResponseModel  resModelTransaction=
                new TransactionResponseModel(username,password,transactionId);

        Call<TransactionResponseModel> call = api.createTransactionResponse(xtoken,resModelTransaction
        );
        // enqueue runs the call in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, where the dialogs and startActivity are used.
        call.enqueue(new Callback<TransactionResponseModel>() {
            @Override
            public void onResponse(Call<TransactionResponseModel> call, Response<TransactionResponseModel> response) {

                // A null body, as with a non-2xx reply, or a null code or data throws inside this
                // block; the catch closes the dialog and only logs, so the user sees no message.
                try {

                    if(response.body().getCode().equals("000")){
                        Log.i("transactionDetail",response.body().toString());


                        dialog.dismiss();
                        Intent intent;
                        intent = new Intent(context, PaymentDetailActivity.class);
                        intent.putExtra("CheckBill", "TransactionDetail");
                        intent.putExtra("transactionId",transactionId);
                        // Extra keys are used exactly as spelled, including tranasactionDate, so
                        // the receiving screen must read the same strings.
                        intent.putExtra("tranasactionDate",transactionDate);
                        intent.putExtra("transactionStatus",status);
                        intent.putExtra("transactionType",type);
                        intent.putExtra("transactionProduct",product);
                        intent.putExtra("transactionSubscribe",subscriber);
                        intent.putExtra("transactionMessage",message);
                        intent.putExtra("transactionAmount",amount);
                        // On this path both branches add transactionData: a non-empty value is
                        // passed through and an empty one is sent as "".
                        if(!response.body().getData().isEmpty()){
                            intent.putExtra("transactionData", response.body().getData());

                        }else{
                            intent.putExtra("transactionData", "");

                        }

                        context.startActivity(intent);

                    }else if(response.body().getCode().equals("777")){
                        dialog.dismiss();

                        new AlertDialog.Builder(context)
                                .setTitle("Pending")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("Ok", null)
                                .show();

                    }else {

                        dialog.dismiss();

                        new AlertDialog.Builder(getContext())
                                .setTitle("Error")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("Ok", null)
                                .show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    Log.i("Error", "Transaction error");
                }
            }

            @Override
            public void onFailure(Call<TransactionResponseModel> call, Throwable t) {
                // A network or conversion failure only closes the dialog and shows no message.
                dialog.dismiss();
            }
        });



    }


}
