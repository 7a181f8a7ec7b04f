/*
 * Collects the details of a bank transfer, checks them, fetches the service charge, and then opens
 * PaymentDetailActivity with every value as an intent extra. onCreateView builds the API client,
 * sets up the views, reads the credentials from the arguments and loads the bank list; if that
 * load fails, the screen returns to LandingActivity. Tapping the bank field opens SearchActivity
 * with the bank names, and onActivityResult records the chosen bank's id and real-time flag.
 * Proceed runs the field checks. When the bank's flag is "false", account validation is skipped
 * and a warning message is set. Otherwise the account is validated first. Both paths end in
 * getServiceCharge, which launches the next screen.
 */
package com.bralaren.prabhupaymerchant.fragments.bank_transfer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.activities.SearchActivity;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.GetMTLocationList;
import com.bralaren.prabhupaymerchant.network.models.GetMTServiceCharge;
import com.bralaren.prabhupaymerchant.network.models.Locations;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BankTransferFormFragment extends Fragment {
    TextInputLayout bankInputLayout, accountNumberLayout, accountHolderLayout, amountLayout, remarksLayout;
    /**
     * Only message starts as "". bankId and realTimeStatus stay null until a bank is picked, and
     * validated checks bankId before anything reads realTimeStatus.
     */
    private String bankName, bankId, realTimeStatus, message = "";
    String[] bankNameList;
    TextInputEditText accountNumber, accountHolderName, amount, remarks;
    Button proceed;
    private int opCode;
    TextInputEditText bankList;
    public ArrayList<Locations> banks;
    EPrabhuApi ePrabhuApi;
    ProgressDialog dialog;
    private String username, password, xtoken, serviceCharge;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The client must exist before getBankList runs below, because that method uses it
        // straight away.
        View view = inflater.inflate(R.layout.bank_transfer_form, null);
        ePrabhuApi = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EPrabhuApi.class);
        // init creates the progress dialog, so it must run before getBankList calls dialog.show().
        init(view);
        getDataFromBundle();
        getBankList();
        bankList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(getContext(), SearchActivity.class);
                // bankNameList stays null until the bank list response has been processed.
                searchIntent.putExtra("search_location", bankNameList);
                searchIntent.putExtra(Intent.EXTRA_TITLE, "Select Bank");
                searchIntent.putExtra(Intent.EXTRA_ASSIST_CONTEXT, "bank");
                searchIntent.putExtra("opcode", opCode);
                // Request code 100 is the value onActivityResult matches to recognise this search.
                startActivityForResult(searchIntent, 100);
            }
        });
        proceed.setOnClickListener(view1 -> {
            checkRealTime();
        });
        return view;
    }

    private void checkRealTime() {
        if (validated()) {
            dialog.show();
            // Only the exact text "false" skips account validation; "true" or any other value goes
            // through checkValidation.
            if (realTimeStatus.equals("false")) {
                getServiceCharge();
                // The message is assigned after the service charge request is queued. Retrofit
                // delivers that callback on the main thread after this method returns, so the
                // extras still carry this warning.
                message = "Real Time Account Credit is not available for this Bank, Account will be Credited on Next Working Days Only. \n Beneficiary account validation not enabled for this bank. Transaction once sent is irreversible, please reconfirm.";
            } else {
                checkValidation();
            }
        }
    }

    /**
     * The checks run in order and stop at the first empty field, so only one error shows at a
     * time. The text watchers clear an error once its field is edited.
     */
    private boolean validated() {
        if (bankId == null) {
            bankInputLayout.setError("Select Bank");
            return false;
        }
        if (accountNumber.getText().toString().isEmpty()) {
            accountNumberLayout.setError("Enter account number");
            return false;
        }
        if (accountHolderName.getText().toString().isEmpty()) {
            accountHolderLayout.setError("Enter account holder name");
            return false;
        }
        if (amount.getText().toString().isEmpty()) {
            amountLayout.setError("Enter amount");
            return false;
        }
        if (remarks.getText().toString().isEmpty()) {
            remarksLayout.setError("Enter remarks");
            return false;
        }
        return true;
    }

    /**
     * Sends the chosen bank and the typed account details for validation; the dialog opened in
     * checkRealTime is closed in both callbacks.
     */
    private void checkValidation() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", username);
        jsonObject.addProperty("Password", password);
        jsonObject.addProperty("BankCode", bankId);
        jsonObject.addProperty("AccountNumber", accountNumber.getText().toString());
        jsonObject.addProperty("AccountName", accountHolderName.getText().toString());
        ePrabhuApi.validateAccount(xtoken, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dialog.dismiss();
                // The body is null for an unsuccessful HTTP response as well as an empty one;
                // either case ends the flow with a toast.
                if (response.body() == null) {
                    Toast.makeText(getContext(), "Cannot validate account", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A "777" code keeps the server's message and continues. A "000" code records
                // "success" and continues. Any other code shows an alert and stops before the
                // service charge request.
                if (response.body().get("Code").getAsString().equals("777")) {
                    message = response.body().get("Message").getAsString();
                } else if (!response.body().get("Code").getAsString().equals("000")) {
                    QuickUtils.showAlertDialog(getActivity(), "Oops!!", response.body().get("Message").getAsString());
                    return;
                } else {
                    message = "success";
                }
                getServiceCharge();

            }

            // On a network failure the dialog closes without any message, and the user stays on
            // the form.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    private void getServiceCharge() {
        dialog.show();
        // The amount must be a whole number; other input is rejected with an error on the field.
        int amountValue;
        try {
            // For example, "150" parses to 150, while "150.5" or an empty field is rejected.
            amountValue = Integer.parseInt(amount.getText().toString());
        } catch (NumberFormatException e) {
            dialog.dismiss();
            amountLayout.setError("Enter a valid amount");
            return;
        }
        GetMTServiceCharge getMTServiceCharge = new GetMTServiceCharge(
                username,
                password,
                opCode,
                amountValue,
                bankId,
                ""
        );
        // On success the charge and all form values are passed on as extras. A null body or any
        // code other than "000" shows a toast instead.
        ePrabhuApi.createMTServiceCharge(xtoken, getMTServiceCharge).enqueue(new Callback<GetMTServiceCharge>() {
            @Override
            public void onResponse(Call<GetMTServiceCharge> call, Response<GetMTServiceCharge> response) {
                dialog.dismiss();
                // Comparing from the literal side keeps a null code on the toast branch.
                if (response.body() != null && "000".equals(response.body().getCode())) {
                    serviceCharge = response.body().getServiceCharge();
                    Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    // The opcode is sent as text, while the charge request above sends it as an
                    // int.
                    intent.putExtra("opcode", String.valueOf(opCode));
                    intent.putExtra("xtoken", xtoken);
                    intent.putExtra("CheckBill", "BankTransfer");
                    // The bank name is read from the field, which holds the name chosen in
                    // SearchActivity.
                    intent.putExtra("BankName", bankList.getText().toString());
                    intent.putExtra("BankId", bankId);
                    intent.putExtra("serviceCharge", serviceCharge);
                    intent.putExtra("accountNumber", accountNumber.getText().toString());
                    intent.putExtra("accountHolderName", accountHolderName.getText().toString());
                    intent.putExtra("amount", amount.getText().toString());
                    // message holds "success", the server's "777" message, or the non-real-time
                    // warning, depending on the path taken.
                    intent.putExtra("message", message);
                    intent.putExtra("status", realTimeStatus);
                    intent.putExtra("remarks", remarks.getText().toString());
                    startActivity(intent);

                } else {
                    Toast.makeText(getContext(), "Cannot get service charge", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetMTServiceCharge> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getContext(), "Cannot get service charge", Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when SearchActivity returns without a result. resultCode itself is not
        // checked.
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            bankName = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
            String from = data.getStringExtra(Intent.EXTRA_ASSIST_CONTEXT);
            // The result must carry the "bank" context that was sent with the search request.
            if (from.equals("bank")) {
                bankList.setText(bankName);
                // getLocationIdFrom returns the first matching id. The loop then walks every bank,
                // so with duplicate names the last match sets both bankId and realTimeStatus. If
                // no name matches, bankId ends up null and validated will reject the form.
                bankId = getLocationIdFrom(bankName, banks);
                for (int i = 0; i < banks.size(); i++) {
                    if (banks.get(i).getLocationName().equals(bankName)) {
                        bankId = banks.get(i).getLocationId();
                        realTimeStatus = banks.get(i).getIsRealTime();
                        bankInputLayout.setError("");
                    }
                }
            }
        }
    }

    /**
     * A linear search by exact name match. It returns null when nothing matches or the list is
     * empty.
     */
    public static String getLocationIdFrom(String s, ArrayList<Locations> locations) {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getLocationName().equals(s)) {
                return locations.get(i).getLocationId();
            }
        }
        return null;
    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        username = bundle.getString("username");
        password = bundle.getString("password");
        // The opcode arrives under the key "opCode" as text and must parse as an int, or a
        // NumberFormatException is thrown.
        opCode = Integer.parseInt(bundle.getString("opCode"));
        xtoken = bundle.getString("xtoken");
    }

    private void getBankList() {
        dialog.show();
        GetMTLocationList getMTLocationList = new GetMTLocationList(username, password, opCode);
        ePrabhuApi.createMTLocationList(xtoken, getMTLocationList).enqueue(new Callback<GetMTLocationList>() {
            @Override
            public void onResponse(Call<GetMTLocationList> call, Response<GetMTLocationList> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    banks = response.body().getLocations();
                    ArrayList<String> bankListArray = new ArrayList<>();
                    // Inside the loop, banks names a single element and hides the field of the
                    // same name; the field still holds the full list.
                    for (Locations banks : banks) {
                        bankListArray.add(banks.getLocationName());
                    }
                    // These names are what SearchActivity receives. onActivityResult later maps
                    // the chosen name back to its id through the banks list.
                    bankNameList = bankListArray.toArray(new String[bankListArray.size()]);

                } else {
                    // Without a bank list the form cannot be completed, so the screen returns to
                    // LandingActivity and finishes the host activity.
                    Toast.makeText(getContext(), "Cannot get Bank List", Toast.LENGTH_SHORT).show();
                    Intent goBack = new Intent(getContext(), LandingActivity.class);
                    startActivity(goBack);
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Call<GetMTLocationList> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getContext(), "Cannot get Bank List", Toast.LENGTH_SHORT).show();
                Intent goBack = new Intent(getContext(), LandingActivity.class);
                startActivity(goBack);
                getActivity().finish();
            }
        });
    }

    private void init(View view) {
        bankList = view.findViewById(R.id.bank_list);
        accountNumber = view.findViewById(R.id.bt_account_number);
        accountNumberLayout = view.findViewById(R.id.bt_account_no_layout);
        accountHolderLayout = view.findViewById(R.id.bt_account_holder_layout);
        amountLayout = view.findViewById(R.id.bt_amount_layout);
        remarksLayout = view.findViewById(R.id.bt_remarks_layout);
        accountHolderName = view.findViewById(R.id.bt_account_holder_name);
        amount = view.findViewById(R.id.bt_amount);
        remarks = view.findViewById(R.id.bt_remarks);
        proceed = view.findViewById(R.id.bt_proceed);
        bankInputLayout = view.findViewById(R.id.bank_input_layout);
        dialog = new ProgressDialog(getContext());
        dialog.setTitle("Processing");
        dialog.setMessage("Please wait for a moment");
        setTextWatcher(accountNumberLayout, accountNumber);
        setTextWatcher(accountHolderLayout, accountHolderName);
        setTextWatcher(amountLayout, amount);
        setTextWatcher(remarksLayout, remarks);
    }

    /**
     * Any edit to the field clears its layout's error, so an error from validated disappears as
     * soon as the user types.
     */
    private void setTextWatcher(TextInputLayout input, TextInputEditText text) {
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                input.setError("");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
}
