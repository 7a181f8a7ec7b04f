/*
 * Collects the lookup details for an electricity bill, asks the server for the amount due, and on
 * success hands the bill to PaymentDetailActivity as a positional string list. The operator code
 * from the arguments picks one of two forms. NEA needs the SC number, the customer id and the
 * office code. SLREC hides the office and SC fields and sends only the customer id. Credentials,
 * token and office come from the arguments in onCreateView and are passed through to the detail
 * screen. One progress dialog covers each lookup and is dismissed when the reply arrives, on
 * failure, and again in onResume.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.GetNeaBill;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NeaFormFragment extends Fragment {

    /**
     * Operator codes compared with the opCode argument to choose both the form layout and the
     * lookup request. Any other code leaves the button doing nothing.
     */
    public final static String ELECTRICITY_NEA = "31";
    public final static String ELECTRICITY_SLREC = "69";

    Context context;
    Button buttonNeaForm;
    TextView NeaInstruction;
    EditText region, snNo, consumerId;
    TextView nea_region;
    ProgressDialog dialog;
    /**
     * Copied from the arguments in onCreateView; all of them are forwarded unchanged into the
     * detail list after a successful lookup.
     */
    String opCode, officeName,officeCode,username,passowrd,xtoken;

    public TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
//            Do nothing
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
//           Do nothing
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a lookup dialog still showing when the user returns, for example from
        // PaymentDetailActivity. The dialog is already built because onCreateView runs before
        // onResume.
        dialog.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nea_layout, null);
        // Arguments must be set and must hold opCode, because initViewComponents switches on it
        // and a switch on a null string throws.
        Bundle bundle = getArguments();

        username = bundle.getString("username");
        passowrd = bundle.getString("password");
        xtoken = bundle.getString("xtoken");

        officeName = bundle.getString("officeName");

        officeCode = bundle.getString("officeCode");
        opCode = bundle.getString("opCode");

        dialog = new ProgressDialog(context);

        initViewComponents(view, opCode);

        buttonNeaForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two known operator codes react. NEA checks both fields first, while
                // SLREC goes straight to the lookup.
                if (opCode.equals(ELECTRICITY_NEA))
                {
                    handleOnClickNEA();
                }


                else if (opCode.equals(ELECTRICITY_SLREC))
                {
                    handleOnClickSLREC();

                }

            }
        });


        //logic to get office
        region.setText(officeName);
        // Tapping the office field goes back to the previous screen instead of doing anything
        // here.
        region.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;

    }

    /**
     * Shows the dialog, then starts the SLREC lookup; the dialog is dismissed in that request's
     * callbacks.
     */
    private void handleOnClickSLREC(){

        dialog.setTitle("Processing");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Please wait a moment");
        dialog.show();

        slrecOfficeBillPayment();
    }


    private void handleOnClickNEA(){

        // Both the SC number and the customer id are required. If either is empty, only a toast is
        // shown, and no dialog or request starts.
        if (snNo.getText().toString().isEmpty() || consumerId.getText().toString().isEmpty())
        {
            Toast.makeText(context, "Please enter all the details", Toast.LENGTH_SHORT).show();
        }
        else
        {
            buttonNeaForm.onEditorAction((int)6);
            dialog.setTitle("Processing");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait a moment");
            dialog.show();

            // The office code comes from the arguments. The SC number and customer id are taken
            // from the fields exactly as typed, without trimming.
            neaOfficeBillPayment(username,passowrd,xtoken,opCode, officeCode,snNo.getText().toString(),consumerId.getText().toString());

        }
    }


    private void initViewComponents(View view,String opCode){

        region = (EditText) view.findViewById(R.id.et_nea_region);
        snNo = (EditText) view.findViewById(R.id.et_nea_scno);
        consumerId = (EditText) view.findViewById(R.id.et_nea_customerid);
        buttonNeaForm = (Button) view.findViewById(R.id.btn_nea_getbill);
        nea_region = view.findViewById(R.id.nea_region);
        NeaInstruction = view.findViewById(R.id.electricity_instruction);
        snNo.addTextChangedListener(mTextChangeListener);
        consumerId.addTextChangedListener(mTextChangeListener);

        // Sets the instruction text and, for SLREC, hides the fields it does not use; an unknown
        // code leaves the default layout.
        switch(opCode){
            case ELECTRICITY_SLREC:
                handleSLRECLogics(view,opCode);
                break;
            case ELECTRICITY_NEA:
                handleNEALogics(view,opCode);
                break;
        }


    }

    private void handleNEALogics(View view,String operatorCode) {
        String Nea = "NEA Services are available between 10AM (+5:45 GMT) and 12AM midnight, please perform your transactions between 10AM(+5:45) and 12AM midnight.";
        NeaInstruction.setText(Nea);

    }

    private void handleSLRECLogics(View view,String operatorCode) {
        String slrecText = "Services are available between 10AM (+5:45 GMT) and 12AM midnight, please perform your transactions between 10AM(+5:45) and 12AM midnight.";
        NeaInstruction.setText(slrecText);

        // SLREC only needs the customer id
        region.setVisibility(View.GONE);
        snNo.setVisibility(View.GONE);
        nea_region.setVisibility(View.GONE);



        // Set visible explicitly, so the customer id stays on screen whatever the layout's default
        // is.
        consumerId.setVisibility(View.VISIBLE);


    }

    /**
     * Looks up an SLREC bill with a hand-built JSON body of UserName, Password and CustomerId,
     * sending the token separately. It uses Retrofit's default client, unlike the payment call
     * with its longer timeouts.
     */
    public void slrecOfficeBillPayment(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EPrabhuApi apiInterface =retrofit.create(EPrabhuApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName",username);
        jsonObject.addProperty("Password",passowrd);
        jsonObject.addProperty("CustomerId",consumerId.getText().toString());
        Call<JsonObject> call = apiInterface.checkSLRECBill(xtoken, jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject data = response.body();
                try {
                    // Code "000" means a bill was found. The list has no keys, so order carries
                    // meaning: 0 customer id, 1 name, 2 due amount, 3 bill detail as a JSON array
                    // string, then username, password, token, operator code, office code and
                    // office name at indexes 4 to 9.
                    if (data.get("Code").getAsString().equals("000")){
                        ArrayList<String> detailCode = new ArrayList<>();
                        detailCode.add(JsonUtils.safeString(data.get("CustomerId"),""));
                        detailCode.add(JsonUtils.safeString(data.get("CustomerName"),""));
                        detailCode.add(JsonUtils.safeString(data.get("TotalDueAmount"),""));
                        // BillDetail must be a JSON array. A missing or non-array value throws,
                        // the exception is swallowed by the catch below, and no screen opens.
                        detailCode.add(data.get("BillDetail").getAsJsonArray().toString());

                        detailCode.add(username);
                        detailCode.add(passowrd);
                        detailCode.add(xtoken);
                        detailCode.add(opCode);
                        detailCode.add(officeCode);
                        detailCode.add(officeName);

                        Intent intent = new Intent(context, PaymentDetailActivity.class);
                        intent.putStringArrayListExtra("DetailCode", detailCode);
                        intent.putExtra("CheckBill","ElectricitySLREC");
                        startActivity(intent);
                        // Logs only the first four items, the bill fields, so the credentials at
                        // index 4 onward stay out of the log.
                        Log.i("Detail Data",detailCode.subList(0, 4).toString());
                    }
                    else if (!data.get("Code").equals("000")){
                        new AlertDialog.Builder(context)
                                .setTitle("Sorry")
                                .setMessage(data.get("Message").getAsString())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                    else {
                        new AlertDialog.Builder(context)
                                .setTitle("Sorry")
                                .setMessage(data.get("Message").getAsString())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }

                }catch (Exception e)
                {

                }
                // Runs after the try whatever happened, including a null body or missing field
                // whose exception was swallowed silently, so the dialog closes either way.
                dialog.dismiss();


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                dialog.dismiss();
            }
        });
    }



    /**
     * Looks up an NEA bill with a GetNeaBill body built from credentials, SC number, office code
     * and customer id, plus an empty final field.
     */
    public void neaOfficeBillPayment(final String username, final String passowrd, final String token, final String opCode, final String code, final String snno, String customerid){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EPrabhuApi apiInterface =retrofit.create(EPrabhuApi.class);
        Call<GetNeaBill> call = apiInterface.createNeaBillPayment(token,new GetNeaBill(username, passowrd, snno,code,customerid,""));

        call.enqueue(new Callback<GetNeaBill>() {
            @Override
            public void onResponse(Call<GetNeaBill> call, Response<GetNeaBill> response) {

                // Puts the lookup button on screen for another attempt, whatever the outcome.
                buttonNeaForm.setVisibility(View.VISIBLE);
                // A null body is logged as "null" and the lookup below falls into the catch.
                Log.i("checkrespose", String.valueOf(response.body()));
                try {
                    // The list order on success is 0 consumer id, 1 name, 2 office, 3 due amount,
                    // 4 bill detail string. Then come username, password, token, operator code, SC
                    // number, office code and office name at indexes 5 to 11, twelve items against
                    // ten for SLREC.
                    if (response.body().getCode().equals("000")){
                        ArrayList<String> detailCode = new ArrayList<>();
                        detailCode.add(response.body().getConsumerId());
                        detailCode.add(response.body().getCustomerName());
                        detailCode.add(response.body().getOffice());
                        detailCode.add(response.body().getTotalDueAmount());
                        detailCode.add(response.body().getBillDetail().toString());
                        detailCode.add(username);
                        detailCode.add(passowrd);
                        detailCode.add(token);
                        detailCode.add(opCode);
                        detailCode.add(snno);
                        detailCode.add(code);
                        detailCode.add(officeName);
                        Intent intent = new Intent(context, PaymentDetailActivity.class);
                        intent.putStringArrayListExtra("DetailCode", detailCode);
                        intent.putExtra("CheckBill","Electricity");
                        startActivity(intent);
                        // The first five items are the bill fields, so the credentials starting at
                        // index 5 stay out of the log.
                        Log.i("Detail Data",detailCode.subList(0, 5).toString());
                    }
                    else if (response.body().getCode().equals("1006")){
                        new AlertDialog.Builder(context)
                                .setTitle("Sorry")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                    else {
                        new AlertDialog.Builder(context)
                                .setTitle("Sorry")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }

                }catch (Exception e)
                {

                }

                // As in the SLREC path, any exception above is swallowed and this line still
                // dismisses the dialog.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<GetNeaBill> call, Throwable t) {
                dialog.dismiss();
            }
        });

    }



    /**
     * Shows the lookup button only when both the SC number and the customer id have text; an empty
     * string in either hides it.
     */
    private void checkForEmptyFields(){
         String _snNo = snNo.getText().toString();
         String _customerId = consumerId.getText().toString();

        if(!_snNo.isEmpty() && !_customerId.isEmpty()){
            buttonNeaForm.setVisibility(View.VISIBLE);
        }else{
            buttonNeaForm.setVisibility(View.GONE);
        }
    }
}
