/*
 * Collects a credit card bill payment: the card issuer list is loaded from the server into a
 * drop-down when the view is created, and the card number, holder name and bill amount come from
 * text fields. Submit runs valid, then asks the server for the service charge; on success the
 * entered values and the returned charge are written to the host activity's creditCardFinalData
 * and passed as extras to PaymentDetailActivity. fetchCardIssuer builds the ePrabhuApi that
 * getServiceCharge later uses, so it has to run first.
 */
package com.bralaren.prabhupaymerchant.fragments.creditcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.DropDownView;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CreditCardFormFragment extends Fragment {
    TextInputLayout cardNumberLayout;
    TextInputLayout cardHolderLayout;
    TextInputLayout billAmountLayout;

    TextInputEditText cardNumber;
    TextInputEditText cardHolderName;
    TextInputEditText billAmount;

    DropDownView dropDownView;
    Button submit;
    ProgressDialog progressDialog;

    CreditCardActivity activity;

    JsonArray cardIssuer;
    /**
     * Set on the first drop-down selection and never reset, so valid only checks that some issuer
     * has been picked.
     */
    Boolean isCardIssuerSelected = false;
    Retrofit retrofit;
    EPrabhuApi ePrabhuApi;

    @Override
    public void onStart() {
        super.onStart();

    }

    private void fetchCardIssuer()
    {
        // The loading hint stays until loadIssuerInDropDown replaces it; on failure or a code
        // other than "000" nothing replaces it.
        dropDownView.setupHint("Please wait...");
        cardIssuer = new JsonArray();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Assigned here and reused by getServiceCharge, which builds no API instance of its own.
        ePrabhuApi = retrofit.create(EPrabhuApi.class);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", UserCore.userName);
        jsonObject.addProperty("Password", UserCore.password);

        ePrabhuApi.createDynamicRequest("CreditCardIssuerList", UserCore.xToken, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a body whose Code is "000" counts as success; anything else leaves
                // cardIssuer as the empty array set above and the drop-down without data.
                if (response.body() != null && response.body().get("Code").getAsString().equals("000"))
                {
                    cardIssuer = response.body().getAsJsonArray("CardIssuers");
                    loadIssuerInDropDown();

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    private void loadIssuerInDropDown()
    {
        ArrayList<DropDownView.NameValue> nameValues = new ArrayList<>();

        // Each issuer becomes a name/value pair, with Name as the shown text and Code as the value
        // that getServiceCharge and the payment extras send; a missing field falls back to the ""
        // default passed to JsonUtils.safeString.
        for (JsonElement item : cardIssuer) {
            JsonObject jObj = item.getAsJsonObject();
            nameValues.add(new DropDownView.NameValue(JsonUtils.safeString(jObj.get("Name"), ""), JsonUtils.safeString(jObj.get("Code"), "")));
        }
        dropDownView.setupHint("Card Issuer");
        dropDownView.setData(nameValues);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.credit_form_layout,container,false);
        // The cast ties this fragment to CreditCardActivity, whose creditCardFinalData and
        // isBackPressed it writes after a successful charge lookup.
        activity  = (CreditCardActivity) getActivity();

        dropDownView = view.findViewById(R.id.card_issuer);
        cardHolderName = view.findViewById(R.id.card_holder);
        cardNumber = view.findViewById(R.id.card_number);
        billAmount = view.findViewById(R.id.bill_amount);

        cardNumberLayout = view.findViewById(R.id.card_number_layout);
        cardHolderLayout = view.findViewById(R.id.card_holder_layout);
        billAmountLayout = view.findViewById(R.id.bill_amount_layout);

        submit = view.findViewById(R.id.credit_card_button);
        // ePrabhuApi is assigned synchronously inside this call, before the view is returned, so
        // it exists when a submit click reaches getServiceCharge.
        fetchCardIssuer();

        progressDialog=new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait...");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a fully valid form starts the charge request; valid stops at the first
                // failing field and shows its error.
                if(valid())
                {
                    getServiceCharge();
                }
            }
        });

        dropDownView.setOnItemSelectedListener(new DropDownView.ItemSelectionListener() {
            @Override
            public void onItemSelected(DropDownView.NameValue item) {
                isCardIssuerSelected = true;
                // Clears the "Please select card issuer" error that valid sets on the drop-down.
                dropDownView.setErrorText("");
            }
        });

        addTextWatcher(cardNumberLayout,cardNumber);
        addTextWatcher(cardHolderLayout,cardHolderName);
        addTextWatcher(billAmountLayout,billAmount);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void getServiceCharge()
    {
        progressDialog.show();
        progressDialog.setCancelable(false);
        // Submit stays disabled while the request is pending, so a second tap does not start
        // another request.
        submit.setEnabled(false);
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("UserName", UserCore.userName);
        jsonObject.addProperty("Password", UserCore.password);
        // Reached only after valid has seen an issuer selection, so getSelectedItem refers to a
        // chosen issuer.
        jsonObject.addProperty("IssuerCode", dropDownView.getSelectedItem().Value);
        // The raw field text is sent; valid has checked only that it parses to a number from 100
        // to 1000000.
        jsonObject.addProperty("Amount", billAmount.getText().toString());

        ePrabhuApi.createDynamicRequest("CreditCardCharge", UserCore.xToken, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null && response.body().get("Code").getAsString().equals("000"))
                {
                    progressDialog.dismiss();
                    // The same values go both into the activity's creditCardFinalData and, below,
                    // into intent extras under the keys CreditCardDetailFragment reads from its
                    // arguments.
                    activity.isBackPressed = true;
                    activity.creditCardFinalData.billAmount =billAmount.getText().toString();
                    activity.creditCardFinalData.cardHolderName =cardHolderName.getText().toString();
                    activity.creditCardFinalData.cardIssuerCode =dropDownView.getSelectedItem().Value;
                    activity.creditCardFinalData.cardIssuerName =dropDownView.getSelectedItem().Name;
                    activity.creditCardFinalData.cardNumber =cardNumber.getText().toString();
                    activity.creditCardFinalData.serviceCharge = response.body().get("SCharge").getAsString();

                    Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                    intent.putExtra("username", UserCore.userName);
                    intent.putExtra("password", UserCore.password);
                    intent.putExtra("xtoken", UserCore.xToken);
                    // Fixed operator code string; CreditCardDetailFragment sends its opCode
                    // argument as OperatorCode.
                    intent.putExtra("opCode", "85");
                    intent.putExtra("billAmount",billAmount.getText().toString());
                    intent.putExtra("cardHolderName",cardHolderName.getText().toString());
                    intent.putExtra("cardIssuerCode",dropDownView.getSelectedItem().Value);
                    intent.putExtra("cardIssuerName",dropDownView.getSelectedItem().Name);
                    intent.putExtra("cardNumber",cardNumber.getText().toString());
                    intent.putExtra("serviceCharge",response.body().get("SCharge").getAsString());
                    intent.putExtra("CheckBill", "CreditCard");
                    startActivity(intent);
                }
                else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                }

                // Re-enables submit one second after any response, success or not; the failure
                // path below re-enables it at once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submit.setEnabled(true);
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                submit.setEnabled(true);
                Toast.makeText(getContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the layout's error on every text change, so an error set by valid disappears as soon
     * as the user edits that field; the other two callbacks do nothing.
     */
    private void addTextWatcher(final TextInputLayout textInputLayout, final TextInputEditText textInputEditText)
    {
        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textInputLayout.setError("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks issuer, card number, holder name and bill amount in that order, and at the first
     * failure sets only that field's error and returns false, so one error shows at a time.
     */
    private boolean valid()
    {
        if(!isCardIssuerSelected)
        {
            dropDownView.setErrorText("Please select card issuer");
            return false;
        }
        else if(cardNumber.getText().toString()==null || cardNumber.getText().toString().isEmpty())
        {
            cardNumberLayout.setError("Please enter card number");
            return false;
        }
        else if(cardNumber.getText().toString().length() < 16)
        {
            cardNumberLayout.setError("Please enter valid card number");
            return false;
        }
        else if(cardHolderName.getText().toString()==null||cardHolderName.getText().toString().isEmpty())
        {
            cardHolderLayout.setError("Please enter card holder name");
            return false;
        }
        else if (!cardHolderName.getText().toString().trim().matches("[a-zA-Z .]+")) {
            cardHolderLayout.setError("Please fill correct name");
            return false;
        }
        else if(billAmount.getText().toString()== null||billAmount.getText().toString().isEmpty())
        {
            billAmountLayout.setError("Please enter bill amount");
            return false;
        }
        else if(!isAmountInRange(billAmount.getText().toString())){
            billAmountLayout.setError("Bill amount must be between 100 to 1000000");
            return false;
        }
        return true;
    }

    /**
     * Both ends are inclusive: "100" and "1000000" pass, "99.99" fails, and text that does not
     * parse, such as "12a", returns false through the caught exception.
     */
    private boolean isAmountInRange(String amount)
    {
        try {
            float value = Float.parseFloat(amount);
            return !(value < 100 || value > 1000000);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Bundle savedState= null;

}
