/*
 * Collects the sender and receiver details for a money transfer and submits it after a
 * confirmation sheet; the route, amount and service charge arrive in the fragment arguments.
 * onCreateView reads the arguments, shows the location sections the opcode needs, fills in the
 * amounts and wires up the deposit button. The button checks the sender fields, copies the form
 * values into fields and opens the sheet. The sheet answers through checkMethod, which sends the
 * saved values with onMoneyTransferApiHit for opcodes 24 and 27. Success opens
 * PaymentDetailActivity with the transfer details; other outcomes show a toast or dialog and bring
 * the button back.
 */
package com.bralaren.prabhupaymerchant.fragments.money_transfer;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.MoneyTransfer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own confirmation listener: the BottomsheetConfirm it creates is given this fragment,
 * and the user's answer comes back in checkMethod.
 */
public class MoneyTransferDetail extends Fragment implements ConfirmSheetInterface{
    /**
     * Set in onAttach and used for the progress dialog, the spinner adapter, toasts and the result
     * Intent, including inside the network callback.
     */
    Context context;
    ProgressDialog progressDialog;
    BottomsheetConfirm bottomsheetConfirm;
    ConfirmSheetInterface callback;
    EditText et_senderName, et_senderContact, et_senderCity, et_senderAddress,et_senderId;
    EditText et_receiverName,et_enterAccountNo,et_receiverPhoneNo, et_receiverCity, et_receiverAddress, et_remark;
    Button button_deposite;
    TextView tv_sendamount, tv_servicecharge, tv_totalamount, tv_depositamount, tv_district, tv_coop, tv_branch, tv_bank;
    Spinner sender_id_type;
    ArrayAdapter<String> senderIdTypeArray;


    /**
     * Values are kept here between the button click and the later checkMethod call, because the
     * request is built from these fields rather than from the views. mt_branchId starts as an
     * empty string, but onCreateView replaces it with the argument, which is null if the key is
     * absent.
     */
    String  mt_sender_name,mt_sender_phone,mt_sender_location,mt_senderCity, mt_senderId, mt_senderId_type,
            mt_receiver_name, mt_receiver_phone, mt_receiver_account, username, password, xtoken,
            opcode, mt_location, mt_locationId,mt_branchId="", mt_branch, mt_amount, mt_service_charge, mt_handle_branchid_null="",
            mt_totalamount, balance;
    /**
     * Whole-number sum of amount and service charge; int arithmetic wraps past 2147483647.
     */
    int sum;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_money_transfer_form, null);
        // Arguments must be present and hold every key read below: getArguments() is null
        // otherwise, and a missing key gives null, which then fails at opcode.equals or parseInt.
        Bundle bundle = getArguments();
        username = bundle.getString("username");
        password = bundle.getString("password");
        xtoken = bundle.getString("xtoken");

        opcode = bundle.getString("opcode");
        mt_location = bundle.getString("location");
        mt_locationId = bundle.getString("locationID");
        mt_branch = bundle.getString("branch");
        mt_branchId = bundle.getString("branchID");
        mt_amount = bundle.getString("amount");
        mt_service_charge = bundle.getString("servicecharge");
        callback = this;
        // Created once per view; the same sheet instance is shown on each valid click and
        // dismissed in checkMethod.
        bottomsheetConfirm = new BottomsheetConfirm(callback);

        progressDialog = new ProgressDialog(context);
        tv_district = (TextView) view.findViewById(R.id.mt_district);
        tv_sendamount = (TextView) view.findViewById(R.id.mt_amount);
        tv_servicecharge = (TextView) view.findViewById(R.id.mt_servicecharge);
        tv_totalamount = (TextView) view.findViewById(R.id.mt_totalamount);
        tv_depositamount = (TextView) view.findViewById(R.id.mt_deposit_amount);
        tv_bank = (TextView) view.findViewById(R.id.mt_bank);
        tv_coop = (TextView) view.findViewById(R.id.mt_coop);
        tv_branch = (TextView) view.findViewById(R.id.mt_branch);
        // All four section rows start hidden, so the opcode branch below reveals only the ones it
        // needs.
        linearLayout_bank = (LinearLayout) view.findViewById(R.id.linear_bank_section);
        linearLayout_bank.setVisibility(View.GONE);
        linearLayout_district = (LinearLayout) view.findViewById(R.id.linear_district_section);
        linearLayout_district.setVisibility(View.GONE);
        linearLayout_coop = (LinearLayout) view.findViewById(R.id.linear_coop_section);
        linearLayout_coop.setVisibility(View.GONE);
        linearLayout_branch = (LinearLayout) view.findViewById(R.id.linear_branch_section);
        linearLayout_branch.setVisibility(View.GONE);

        et_senderName = (EditText) view.findViewById(R.id.mt_sender_name);
        et_senderCity = (EditText) view.findViewById(R.id.mt_sender_city);
        et_senderAddress = (EditText) view.findViewById(R.id.mt_sender_address);
        et_senderContact = (EditText) view.findViewById(R.id.mt_sender_number);
        et_senderId = (EditText) view.findViewById(R.id.mt_sender_id);
        sender_id_type = (Spinner) view.findViewById(R.id.mt_senderid_type);
        // array for sender id type spinner
        List<String> senderIdType = new ArrayList<String>();
        // The chosen label itself is sent as the ID type, so renaming an entry changes what the
        // request carries.
        senderIdType.add("Citizenship");
        senderIdType.add("Passport");
        senderIdType.add("Driving License");
        // adapter for sender id type spinner
        senderIdTypeArray = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, senderIdType);
        senderIdTypeArray.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        sender_id_type.setAdapter(senderIdTypeArray);

        et_receiverName = (EditText) view.findViewById(R.id.mt_receiver_name);
        et_enterAccountNo = (EditText) view.findViewById(R.id.mt_account_number);
        et_receiverPhoneNo = (EditText) view.findViewById(R.id.mt_receiver_number);
        et_receiverCity = (EditText) view.findViewById(R.id.mt_receiver_city);
        et_receiverAddress = (EditText) view.findViewById(R.id.mt_receiver_address);
        et_remark = (EditText) view.findViewById(R.id.mt_remarks);

        // Only these three receiver fields drive the button's visibility; the sender fields are
        // checked on click instead.
        et_receiverName.addTextChangedListener(mTextChanger);
        et_enterAccountNo.addTextChangedListener(mTextChanger);
        et_receiverPhoneNo.addTextChangedListener(mTextChanger);

        // Address and city are both prefilled with the location name, but the request later uses
        // mt_location rather than reading these fields back.
        et_receiverAddress.setText(mt_location);
        et_receiverCity.setText(mt_location);

        // 24 hides the account number and shows the district; 26 shows bank and branch; 27 shows
        // district and co-op. Any other opcode leaves every section hidden. For 26 and 27 the
        // branch argument is shown as the branch or co-op name.
        if (opcode.equals("24")) {
            et_enterAccountNo.setVisibility(View.GONE);
            linearLayout_district.setVisibility(View.VISIBLE);
            tv_district.setText(mt_location);

        } else if (opcode.equals("26")) {
            linearLayout_bank.setVisibility(View.VISIBLE);
            tv_bank.setText(mt_location);
            linearLayout_branch.setVisibility(View.VISIBLE);
            tv_branch.setText(mt_branch);


        } else if (opcode.equals("27")) {
            linearLayout_district.setVisibility(View.VISIBLE);
            tv_district.setText(mt_location);
            linearLayout_coop.setVisibility(View.VISIBLE);
            tv_coop.setText(mt_branch);
        }
        button_deposite = (Button) view.findViewById(R.id.mt_send_amount);

        // Both amounts must be whole-number strings, otherwise parseInt throws and no view is
        // returned. For example, amount "1000" and service charge "25" give 1025, which is shown
        // as the total.
        sum = (Integer.parseInt(mt_amount) + Integer.parseInt(mt_service_charge));

        mt_totalamount = String.valueOf(sum);
        tv_totalamount.setText(mt_totalamount);
        tv_servicecharge.setText(mt_service_charge);
        tv_sendamount.setText(mt_amount);
        // The deposit line repeats the send amount, without the charge.
        tv_depositamount.setText(mt_amount);

        button_deposite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first empty sender field, so only one toast
                // appears per click. Receiver fields need no check here because the button is only
                // shown once the receiver name and phone are filled.
                if(et_senderName.getText().toString().isEmpty()){
                    Toast.makeText(getContext(), "Please enter sender name", Toast.LENGTH_SHORT).show();
                }
                else if (et_senderContact.getText().toString().isEmpty()){
                    Toast.makeText(getContext(), "Please enter sender contact", Toast.LENGTH_SHORT).show();
                }
                else if (et_senderCity.getText().toString().isEmpty()){
                    Toast.makeText(getContext(), "Please enter sender city", Toast.LENGTH_SHORT).show();
                }
                else if (et_senderAddress.getText().toString().isEmpty()){
                    Toast.makeText(getContext(), "Please enter sender address", Toast.LENGTH_SHORT).show();
                }
                else if (et_senderId.getText().toString().isEmpty()){
                    Toast.makeText(getContext(), "Please enter sender Id", Toast.LENGTH_SHORT).show();
                }else
                {

                    // Snapshot of the form; checkMethod sends these copies, so edits made while
                    // the sheet is open are not sent.
                    mt_sender_name = et_senderName.getText().toString();
                    mt_sender_phone = et_senderContact.getText().toString();
                    mt_sender_location = et_senderAddress.getText().toString();
                    mt_senderCity = et_senderCity.getText().toString();
                    mt_senderId_type = sender_id_type.getSelectedItem().toString();
                    mt_senderId = et_senderId.getText().toString();

                    // The account field is hidden for opcode 24, so an empty account is sent
                    // whatever the field holds.
                    if (opcode.equals("24")) {
                        mt_receiver_account = "";
                    } else {
                        mt_receiver_account = et_enterAccountNo.getText().toString();
                    }
                    mt_receiver_name = et_receiverName.getText().toString();
                    mt_receiver_phone = et_receiverPhoneNo.getText().toString();

                    button_deposite.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    // Nothing is sent yet; the request waits for the user's answer in checkMethod.
                    bottomsheetConfirm.show(getFragmentManager(), "string");
                }

            }
        });

        return view;
    }

    LinearLayout linearLayout_coop, linearLayout_bank, linearLayout_branch, linearLayout_district;

    /**
     * Re-evaluates the button's visibility after every edit to the three receiver fields it is
     * attached to.
     */
    public TextWatcher mTextChanger = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkfieldsifempty();
        }
    };

    /**
     * Sends one transfer request asynchronously and handles its outcome in the callback. Both
     * callbacks dismiss progressDialog and show the button again, matching the state checkMethod
     * sets before calling here.
     */
    public void onMoneyTransferApiHit(String username, String password, String opcode, String mt_amount,
                                      String mt_service_charge, String mt_totalamount, String locationID, String branchID,
                                      String sender_name, String sender_phone, String sender_location,String sender_city,
                                      String sender_id, String sender_id_type, String receiver_name, String receiver_phone, String receiver_location, String receiver_account) {

        // A new Retrofit client is built for each request, using the shared base URL and Gson to
        // convert MoneyTransfer to and from JSON.
        EPrabhuApi ePrabhuApi = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EPrabhuApi.class);
        Log.i("wtf",
                username + "\n" + opcode + "\n" + mt_amount + "\n" + mt_service_charge + "\n" + mt_totalamount + "\n" + locationID + "\n" + branchID + "\n" + sender_name + "\n" + sender_phone + "\n" + sender_location + "\n" + receiver_name + "\n" +
                        receiver_phone + "\n" + receiver_location + "\n" + receiver_account);

        MoneyTransfer moneyTransfer = new MoneyTransfer(username, password, opcode, mt_amount, mt_service_charge, mt_totalamount, locationID, branchID, sender_name, sender_phone, sender_location, sender_location, receiver_name,
                receiver_phone, receiver_location, receiver_location, receiver_account,sender_id_type,sender_id,"","","");

        // xtoken from the arguments goes with the body. enqueue returns at once, and on Android
        // Retrofit runs the callbacks on the main thread, so they may touch views.
        ePrabhuApi.createMoneyTransfer(xtoken, moneyTransfer)
                .enqueue(new Callback<MoneyTransfer>() {
                    @Override
                    public void onResponse(Call<MoneyTransfer> call, Response<MoneyTransfer> response) {
                        // Progress and button are restored first, so every later branch leaves the
                        // form ready to try again.
                        progressDialog.dismiss();
                        button_deposite.setVisibility(View.VISIBLE);
                        // Only a 2xx response carries a parsed body, so other statuses return
                        // before body() is read.
                        if (!response.isSuccessful()) {
                            Toast.makeText(context, "Sorry Error in System", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The server marks success with code "000" inside a 2xx body; any other
                        // code is shown as a refusal with the server's message.
                        if (response.body().getCode().equals("000")) {

                            // The extras carry the values this request sent, not values from the
                            // response, and the activity is started with the context saved in
                            // onAttach.
                            Intent intent = new Intent(context, PaymentDetailActivity.class);
                            intent.putExtra("CheckBill", "MoneyTransferConfirm");
                            intent.putExtra("receiverName", receiver_name);
                            intent.putExtra("receiverContact", receiver_phone);
                            intent.putExtra("receiverAccount",receiver_account);
                            intent.putExtra("totalAmount", mt_totalamount);
                            intent.putExtra("serviceAmount", mt_service_charge);
                            intent.putExtra("depositeAmount",mt_amount);
                            context.startActivity(intent);

                        } else if (getContext() != null) {
                            new AlertDialog.Builder(getContext())
                                    .setTitle("Sorry")
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton("Ok", null)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MoneyTransfer> call, Throwable t) {
                        // Reached when no HTTP response could be read, for example with no network
                        // or a body Gson cannot parse.
                        progressDialog.dismiss();
                        button_deposite.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Sorry no response from server please again", Toast.LENGTH_LONG).show();
                    }
                });
    }


    @Override
    public void checkMethod(String check) {
        // Only the exact string "true" submits; any other answer just closes the sheet and leaves
        // the form as it was.
        if (check.equals("true")) {
            bottomsheetConfirm.dismiss();
            button_deposite.setVisibility(View.GONE);
            progressDialog.setTitle("Processing ...");
            progressDialog.setMessage("Wait a few second ...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Only opcodes 24 and 27 reach the API from here. The dialog and the hidden button are
            // set up before this branch, whatever the opcode, and any other opcode undoes them.
            if (opcode.equals("24")) {
                // Opcode 24 passes mt_handle_branchid_null, an empty string that nothing here
                // changes, in place of the branch ID from the arguments.
                onMoneyTransferApiHit(username, password, opcode, mt_amount, mt_service_charge, mt_totalamount, mt_locationId, mt_handle_branchid_null, mt_sender_name, mt_sender_phone,
                        mt_sender_location, mt_senderCity, mt_senderId, mt_senderId_type, mt_receiver_name, mt_receiver_phone, mt_location, mt_receiver_account);
            } else if (opcode.equals("27")) {
                // Opcode 27 sends the branch ID from the arguments, the one the form shows as the
                // co-op.
                onMoneyTransferApiHit(username, password, opcode, mt_amount, mt_service_charge, mt_totalamount, mt_locationId, mt_branchId, mt_sender_name, mt_sender_phone,
                        mt_sender_location,mt_senderCity,mt_senderId,mt_senderId_type, mt_receiver_name, mt_receiver_phone, mt_location, mt_receiver_account);
            } else {
                progressDialog.dismiss();
                button_deposite.setVisibility(View.VISIBLE);
            }

        } else {
            bottomsheetConfirm.dismiss();

        }
    }

    /**
     * Shows the deposit button only while the receiver name and phone are both non-empty, and
     * hides it as soon as either is cleared.
     */
    private void checkfieldsifempty() {
        String name = et_receiverName.getText().toString();
        String accountNo = et_enterAccountNo.getText().toString();
        String phoneNumber = et_receiverPhoneNo.getText().toString();
        if (!name.isEmpty() && !phoneNumber.isEmpty()) {
            button_deposite.setVisibility(View.VISIBLE);
        } else {
            button_deposite.setVisibility(View.GONE);
        }

    }
}
