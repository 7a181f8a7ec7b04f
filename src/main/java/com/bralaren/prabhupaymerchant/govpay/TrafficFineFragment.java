/*
 * Collects a traffic-fine chit number and a fiscal year, looks the fine up on the server and hands
 * the result to a payment-detail screen. When the view is built, the fiscal-year list is requested
 * at once and fills the drop-down when it arrives. The lookup button runs validation first and
 * only then sends the detail request. Both requests go through one generic endpoint, named by an
 * action string and sent with the token, user name and password taken from the fragment arguments.
 * On a success code the response fields are copied under display labels into a JSON object, which
 * is serialized into an Intent extra along with the codes the payment step needs.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.FormActivity;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.DropDownView;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TrafficFineFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    TextInputLayout tvChitNumber;
    EditText etChitNumber;
    DropDownView dropDownView;
    Retrofit retrofit;
    EPrabhuApi ePrabhuApi;
    ProgressDialog progressDialog;
    /**
     * selectedValue starts empty, so validation rejects a lookup until the user picks a fiscal
     * year; only the selection listener registered last in onCreateView assigns it.
     */
    String userName,password,xtoken,selectedValue="",opCode;
    Button btnGetDetails;
    /**
     * billerCode and officeCode are filled from a successful lookup response and then forwarded to
     * the payment screen.
     */
    String billerCode,officeCode;
    String serviceCharge, description;
    private String mParam1;
    private String mParam2;

    public TrafficFineFragment() {
    }

    /**
     * Stores the two values under the generic param keys only; onCreateView reads its credentials
     * under other keys, so arguments built here alone leave those fields null.
     */
    public static TrafficFineFragment newInstance(String param1, String param2) {
        TrafficFineFragment fragment = new TrafficFineFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_traffic_fine, container, false);

        // A new Retrofit client is built each time the view is created, with Gson converting the
        // JsonObject requests and responses.
        retrofit = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        ePrabhuApi = retrofit.create(EPrabhuApi.class);
        progressDialog = new ProgressDialog(getContext());
        tvChitNumber = view.findViewById(R.id.tv_ChitNumber);
        dropDownView = view.findViewById(R.id.dropdown_FiscalYear);
        btnGetDetails = view.findViewById(R.id.btn_Fine_Details);
        etChitNumber = view.findViewById(R.id.et_ChitNumber);

        // Precondition: the fragment must carry an arguments Bundle with these keys; this read is
        // unguarded, and the keys here are lowercase "username" and "password", unlike the keys
        // the next screen uses.
        Bundle bundle = getArguments();
        xtoken = bundle.getString("xtoken");
        userName = bundle.getString("username");
        password = bundle.getString("password");
        opCode = bundle.getString("opCode");

        dropDownView.setupHint("Fiscal Year");
        // The fiscal-year list is fetched as soon as the view exists so the drop-down can fill
        // before the user picks; its callback dismisses the shared progress dialog even though
        // this call never shows it.
        hitAPI();

        dropDownView.setOnItemSelectedListener(new DropDownView.ItemSelectionListener() {
            @Override
            public void onItemSelected(DropDownView.NameValue nameValue) {
                dropDownView.setErrorText("");
            }
        });

        Intent intent = new Intent(getActivity(), FormActivity.class);

        btnGetDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation()) {
                    getTrafficFine();
                }
            }
        });

        // Clears the chit-number error as soon as the user edits the field again.
        addTextWatcher(tvChitNumber, etChitNumber);

        // This listener records the chosen value in selectedValue, which validation checks, and
        // clears the fiscal-year error.
        dropDownView.setOnItemSelectedListener(new DropDownView.ItemSelectionListener() {
            @Override
            public void onItemSelected(DropDownView.NameValue nameValue) {
                selectedValue = nameValue.Value;
                dropDownView.setErrorText("");
            }
        });
        return view;
    }

    /**
     * Sends GetTrafficFineDetail with the credentials, the typed chit number and the selected
     * year's Value; callers must pass validation first, because getSelectedItem() is read here
     * without a check.
     */
    private void getTrafficFine() {
        progressDialog.setTitle("Loading...");
        progressDialog.show();
        JsonObject request = new JsonObject();
        request.addProperty("UserName", userName);
        request.addProperty("Password", password);
        request.addProperty("ChitNumber", etChitNumber.getText().toString());
        request.addProperty("FiscalYear", dropDownView.getSelectedItem().Value);

        // The call runs asynchronously, so its callback can arrive after the fragment has
        // detached, which is why each branch checks the context before touching the UI.
        ePrabhuApi.createDynamicRequest("GetTrafficFineDetail", xtoken, request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The user may have left before the lookup answered.
                if (getContext() == null) {
                    progressDialog.dismiss();
                    return;
                }
                // A null body means the HTTP call did not succeed or returned nothing, so the HTTP
                // status message is shown instead of a server code.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only code "000" counts as success here; any other code shows the server's
                // Message in a dialog and stays on this screen.
                if (response.body().get("Code").getAsString().equals("000")) {

                    billerCode = response.body().get("BillerCode").getAsString();
                    officeCode = response.body().get("OfficeCode").getAsString();
                    // These labels double as keys: the payment-detail fragment in this package
                    // reads "Total Amount", "Chit Number", "Service Charge", "Fiscal Year",
                    // "Office Name" and "Office Code" back from its "response" argument, so
                    // renaming one breaks that read.
                    JsonObject details = new JsonObject();
                    details.addProperty("Chit Number", response.body().get("ChitNumber").getAsString());
                    details.addProperty("Fiscal Year", dropDownView.getSelectedItem().Value);
                    details.addProperty("Customer Name", response.body().get("CustomerName").getAsString());
                    details.addProperty("Office Name", response.body().get("OfficeName").getAsString());
                    details.addProperty("Office Code", response.body().get("OfficeCode").getAsString());
                    details.addProperty("Bank Name", response.body().get("BankName").getAsString());
                    details.addProperty("Description", response.body().get("Description").getAsString());
                    details.addProperty("Fine Amount", response.body().get("Amount").getAsString());
                    details.addProperty("Service Charge", response.body().get("ServiceCharge").getAsString());
                    details.addProperty("Total Amount", response.body().get("TotalAmount").getAsString());

                    // Credentials for the next screen come from UserCore's static fields rather
                    // than this fragment's arguments; CheckBill carries this fragment's class name
                    // as a tag.
                    Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                    intent.putExtra("UserName", UserCore.userName);
                    intent.putExtra("Password", UserCore.password);
                    intent.putExtra("xtoken", UserCore.xToken);
                    intent.putExtra("opCode", opCode);
                    intent.putExtra("response", details.toString());
                    intent.putExtra("CheckBill", "TrafficFineFragment");
                    intent.putExtra("ChitNumber", etChitNumber.getText().toString());
                    intent.putExtra("FiscalYear", dropDownView.getSelectedItem().Value);
                    intent.putExtra("billerCode", billerCode);
                    intent.putExtra("OfficeCode", officeCode);
                    intent.putExtra("ServiceCharge", serviceCharge);
                    intent.putExtra("Description", description);
                    startActivity(intent);
                    // The progress dialog is dismissed only after the next activity is started, so
                    // it covers the whole hand-off.
                    progressDialog.dismiss();
                    } else {
                    new AlertDialog.Builder(getContext()).setTitle("Sorry").setMessage(response.body().get("Message").getAsString()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Dismissing before the context check keeps the dialog from staying up when the
                // fragment has already detached.
                progressDialog.dismiss();
                if (getContext() == null) return;
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns each FiscalYears entry into a NameValue of its Key and Value, passing "" as the
     * fallback for each. setData runs inside the loop, so after the last pass the drop-down holds
     * every entry; an empty array never calls setData and leaves the drop-down unchanged.
     */
    private void setUpFiscalDropDown(JsonObject body) {
        JsonArray jsonArray = body.getAsJsonArray("FiscalYears");
        List<DropDownView.NameValue> list = new ArrayList<>();
        for (JsonElement element : jsonArray) {
            JsonObject object = element.getAsJsonObject();
            list.add(new DropDownView.NameValue(JsonUtils.safeString(object.get("Key"), ""), JsonUtils.safeString(object.get("Value"), "")));
            dropDownView.setData(list);
        }
    }

    /**
     * Requests GetFiscalYearList with only the credentials; both "00" and "000" are accepted as
     * success here, whereas the detail lookup accepts only "000".
     */
    private void hitAPI() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", userName);
        jsonObject.addProperty("Password", password);

        ePrabhuApi.createDynamicRequest("GetFiscalYearList", xtoken, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                JsonObject body = response.body();
                // With no body the drop-down stays empty, so selectedValue stays empty and
                // validation keeps rejecting lookups.
                if (body == null) return;
                String Code = body.get("Code").getAsString();
                String Message = body.get("Message").getAsString();
                if (Code.equals("00") || Code.equals("000")) {
                    setUpFiscalDropDown(body);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Checks the chit number before the fiscal year, so at most one error appears per tap; a
     * whitespace-only chit number passes because only emptiness is tested.
     */
    private boolean validation() {
        if (etChitNumber.getText().toString() == null || etChitNumber.getText().toString().isEmpty()) {
            tvChitNumber.setError("Please Enter Chit Number");
            return false;
        } else if (selectedValue.isEmpty()) {
            dropDownView.setErrorText("Please select Fiscal Year");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Attaches a watcher that clears the given layout's error on every text change; the before and
     * after callbacks do nothing.
     */
    private void addTextWatcher(TextInputLayout textInputLayout, EditText editText) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    textInputLayout.setError("");
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }


}
