/*
 * Shows a form for a government revenue voucher, made of an EBP number and a voucher amount. It
 * looks that voucher up through the API and opens PaymentDetailActivity with the result.
 * onCreateView builds the Retrofit client and wires the button. A click runs validation and, only
 * when both fields are non-empty, getGovRevenue. getGovRevenue reads credentials from the fragment
 * arguments, posts them with the two field values, and on a success code packs the reply into a
 * labelled JSON string plus separate intent extras. Errors set by validation are cleared by the
 * text watchers as soon as either field is edited.
 */
package com.bralaren.prabhupaymerchant.govpay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.FormActivity;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class govPayFragment extends Fragment {

    /**
     * Keys used only by newInstance and onCreate. getGovRevenue reads different keys ("xtoken",
     * "username", "password", "opCode") from the same arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    EPrabhuApi ePrabhuApi;
    Retrofit retrofit;
    EditText etEBP;
    EditText etVoucher;
    Button btnDetails;
    TextInputLayout tvEbp, tvVoucher;
    String xtoken, userName, password, opCode, billerCode, officeCode, serviceCharge;

    ProgressDialog progressDialog;

    public govPayFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment govPayFragment.
     */
    public static govPayFragment newInstance(String param1, String param2) {
        govPayFragment fragment = new govPayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gov_pay, container, false);
        // A new Retrofit client is built each time the view is created. ePrabhuApi must exist
        // before the button listener below can reach getGovRevenue.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ePrabhuApi = retrofit.create(EPrabhuApi.class);
        etEBP = (EditText) view.findViewById(R.id.et_EBP);
        etVoucher = (EditText) view.findViewById(R.id.et_Voucher_Amount);
        btnDetails = (Button) view.findViewById(R.id.btn_Get_Details);
        tvEbp = (TextInputLayout) view.findViewById(R.id.tv_Ebp);
        tvVoucher = (TextInputLayout) view.findViewById(R.id.tv_Voucher);
        // One dialog is reused for every lookup. Each branch of the callback below dismisses it:
        // null body, success, error code and failure.
        progressDialog = new ProgressDialog(getContext());
        Intent pandaPay = new Intent(getActivity(), FormActivity.class);
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validation stops at the first empty field, so only that field shows an error.
                if (validation()){
                    getGovRevenue();
                }
            }
        });
        // Each watcher clears the errors on both layouts, so editing either field also removes an
        // error shown on the other.
        addTextWatcher(tvEbp,etEBP);
        addTextWatcher(tvVoucher,etVoucher);
        return view;
    }

    /**
     * Sends the lookup asynchronously. The callback runs later on the main thread, so the field
     * text put into the extras is read again at response time rather than reused from the request.
     */
    private void getGovRevenue() {
        progressDialog.setTitle("Loading...");
        progressDialog.show();

        // Expects the arguments to hold these four keys; they are separate from the param1/param2
        // keys that newInstance stores.
        Bundle bundle = getArguments();
        xtoken = bundle.getString("xtoken");
        userName = bundle.getString("username");
        password = bundle.getString("password");
        opCode = bundle.getString("opCode");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", userName);
        jsonObject.addProperty("Password", password);
        jsonObject.addProperty("VoucherCode", etEBP.getText().toString());
        jsonObject.addProperty("VoucherAmount", etVoucher.getText().toString());

        Call<JsonObject> call = ePrabhuApi.createDynamicRequest("GetGoNRevenueDetail", xtoken, jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit leaves body() null for a non-2xx reply, so the HTTP status message is
                // toasted instead and no detail screen opens.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // "000" is the success code, and any other code goes to the dialog branch. On
                // success the reply is expected to carry every field read below, each as a string.
                if (response.body().get("Code").getAsString().equals("000")) {
                    billerCode = response.body().get("BillerCode").getAsString();
                    officeCode = response.body().get("OfficeCode").getAsString();
                    // Keys are spaced labels rather than the API field names. Gson's JsonObject
                    // keeps insertion order, and the object is sent as its JSON string in the
                    // "response" extra.
                    JsonObject checkBill = new JsonObject();
                    checkBill.addProperty("Voucher Code", response.body().get("VoucherCode").getAsString());
                    checkBill.addProperty("Office Code", response.body().get("OfficeCode").getAsString());
                    checkBill.addProperty("Office Name", response.body().get("OfficeName").getAsString());
                    checkBill.addProperty("Customer Name", response.body().get("CustomerName").getAsString());
                    checkBill.addProperty("Bank Name", response.body().get("BankName").getAsString());
                    checkBill.addProperty("Amount", response.body().get("Amount").getAsString());
                    checkBill.addProperty("Service Charge", response.body().get("ServiceCharge").getAsString());
                    checkBill.addProperty("Total", response.body().get("TotalAmount").getAsString());
                    Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                    // These credentials come from the static UserCore fields, not from the
                    // arguments read at the start of this method.
                    intent.putExtra("UserName", UserCore.userName);
                    intent.putExtra("Password", UserCore.password);
                    intent.putExtra("xtoken", UserCore.xToken);
                    intent.putExtra("opCode", opCode);
                    intent.putExtra("response", checkBill.toString());
                    // Carries this fragment's class name under "CheckBill", tagging the request's
                    // origin for PaymentDetailActivity.
                    intent.putExtra("CheckBill", "govPayFragment");
                    intent.putExtra("VoucherCode",etEBP.getText().toString());
                    intent.putExtra("VoucherAmount",etVoucher.getText().toString());
                    intent.putExtra("billerCode",billerCode);
                    intent.putExtra("officeCode",officeCode);
                    intent.putExtra("ServiceCharge",serviceCharge);
                    startActivity(intent);
                    progressDialog.dismiss();
                } else {
                    // The reply's Message is shown in a dialog whose OK button only closes it,
                    // leaving both fields as entered for another try.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                            .setTitle("Sorry")
                            .setMessage(response.body().get("Message").getAsString())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and response-conversion errors arrive here, and only the throwable's
                // message is shown.
                progressDialog.dismiss();
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the EBP field first, then the amount, and returns false at the first empty one after
     * setting its error. Only emptiness is tested, so any non-empty text passes, including a
     * non-numeric amount.
     */
    private boolean validation(){
        if (etEBP.getText().toString() == null || etEBP.getText().toString().isEmpty()){
            tvEbp.setError("Please Enter EBP Number");
            return false;
        }
        else if (etVoucher.getText().toString()==null || etVoucher.getText().toString().isEmpty()){
            tvVoucher.setError("Please Enter Voucher Amount");
            return false;
        }
        else
            return true;
    }

    // Clears both field errors whenever the watched text changes
    private void addTextWatcher(final TextInputLayout textInputLayout, EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvEbp.setError("");
                tvVoucher.setError("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

}
