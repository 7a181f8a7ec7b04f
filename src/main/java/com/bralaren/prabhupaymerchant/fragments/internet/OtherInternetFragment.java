/*
 * Collects and submits an internet bill payment for the operator named by the opCode argument,
 * reshaping one shared form for each operator. onCreateView reads the fragment arguments and
 * shows, hides and relabels fields. For opCodes 163 and 164 it also loads package and month lists,
 * and the two choices fill the amount. The pay button runs validation, which copies the field
 * texts into instance fields and opens the BottomsheetConfirm sheet only when that operator's
 * checks pass; checkMethod later reads those stored texts, so validation must run before it.
 * onPaymentBill posts the bill through Retrofit with UserCore credentials and shows an alert whose
 * Ok button opens LandingActivity and finishes the activity's affinity.
 */
package com.bralaren.prabhupaymerchant.fragments.internet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.DropDownView;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.BillPayment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OtherInternetFragment extends Fragment implements ConfirmSheetInterface {

    /**
     * Saved in onAttach and used for the ProgressDialog, Picasso, every toast and the network
     * failure alert, so it is set before onCreateView needs it.
     */
    Context context;
    TextInputLayout customerNumberLayout, customerNameLayout;
    EditText internetUsername, internetContactNo, internetAmount, internetAddress;
    ImageView internetLogo;
    Button button;
    String TAG = "OtherInternetFragment";
    /**
     * Copied from the fragment arguments in onCreateView; opCode selects every branch below. The
     * network calls take credentials from UserCore, not from username, password or xtoken here.
     * finalAmt holds the last package-times-month amount as text.
     */
    String username, password, xtoken, officeName, opCode, logo, Instruction, finalAmt;
    TextInputLayout tn_address;
    ProgressDialog progressDialog;
    /**
     * Snapshot written by validation on every click and read by checkMethod once the sheet
     * confirms; twoPhoneNo holds the first two characters of the contact number.
     */
    String usernameText, contactNoText, addressText, amountText, twoPhoneNo;

    /**
     * Set to this fragment in onCreateView and handed to the confirmation sheet, so checkMethod
     * below is the handler that receives the confirmation string.
     */
    private ConfirmSheetInterface callback;

    BottomsheetConfirm bottomsheetConfirm;
    TextView other_instruction;

    /**
     * Recomputed by validation on each click, but kept as fields, so phoneValidation can carry
     * over from an earlier click when the contact number is empty or at most two characters long.
     */
    Boolean phoneValidation = false;
    Boolean amountValidation = false;
    Boolean subisuValidationAmt = false;
    DropDownView selectPackages, selectMonth;
    /**
     * Value strings of the current package and month choices. Each stays empty until picked, which
     * stops the amount from being computed from only one of them.
     */
    String selectedPackage = "", selectedMonth = "";

    float amounts = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreateView builds the ProgressDialog from it before any other use.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.internet_activity_fragment, null);
        tn_address = view.findViewById(R.id.tn_address);
        customerNumberLayout = view.findViewById(R.id.internet_contact_no_layout);
        internetUsername = view.findViewById(R.id.internet_user_name);
        internetContactNo = view.findViewById(R.id.internet_contact_no);
        internetAmount = view.findViewById(R.id.internet_amount);
        progressDialog = new ProgressDialog(context);
        button = view.findViewById(R.id.internet_bill_payment);
        internetAddress = view.findViewById(R.id.internet_address);
        internetLogo = view.findViewById(R.id.internet_logo);
        other_instruction = view.findViewById(R.id.other_internet_inst);
        customerNameLayout = view.findViewById(R.id.internet_customer_name_layout);
        selectMonth = view.findViewById(R.id.selectMonth);
        selectPackages = view.findViewById(R.id.selectPackage);

        callback = this;
        bottomsheetConfirm = new BottomsheetConfirm(callback);
        Bundle myBundle = this.getArguments();

        // The arguments bundle must be present and hold "opCode"; a missing bundle throws here,
        // and a missing opCode throws at the first opCode.equals below.
        username = myBundle.getString("username");
        password = myBundle.getString("password");
        xtoken = myBundle.getString("xtoken");
        officeName = myBundle.getString("officeName");
        opCode = myBundle.getString("opCode");
        logo = myBundle.getString("logo");
        Instruction = myBundle.getString("Instruction");
        // Instruction is treated as HTML, and LinkMovementMethod makes its anchors clickable
        // inside the TextView.
        other_instruction.setText(Html.fromHtml(Instruction));
        other_instruction.setMovementMethod(LinkMovementMethod.getInstance());
        other_instruction.setLinksClickable(true);

        // Picasso loads the logo URL asynchronously into the ImageView, so the form is usable
        // before the image appears.
        Picasso.with(context).load(logo).into(internetLogo);

        // These opCode blocks run in sequence and each adjusts only the views it names, so a later
        // block can override an earlier one. For example, 57 re-shows the contact field, 129 hides
        // contact and amount, and 163 then gets the package form of 164.
        if (opCode.equals("22")) {
            internetUsername.setVisibility(View.VISIBLE);
            internetContactNo.setVisibility(View.VISIBLE);
            internetAmount.setVisibility(View.VISIBLE);
        }

        // These three operators need no contact number, and their branch in validation does not
        // check one.
        if (opCode.equals("16") || opCode.equals("44") || opCode.equals("45")) {
            internetContactNo.setVisibility(View.GONE);
        }

        if (opCode.equals("57")) {
            internetContactNo.setVisibility(View.VISIBLE);
            internetAddress.setVisibility(View.VISIBLE);
            tn_address.setVisibility(View.VISIBLE);
        }

        // The telephone number gets a phone keypad and a 9-character limit; setFilters replaces
        // any filters the layout had set on the field.
        if (opCode.equals("16")) {
            internetUsername.setInputType(InputType.TYPE_CLASS_PHONE);
            internetUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            customerNameLayout.setHint("Telephone Number");
        }

        if (opCode.equals("44")) {
            customerNameLayout.setHint("Subscriber no.");
        }

        if (opCode.equals("45")) {
            internetUsername.setInputType(InputType.TYPE_CLASS_PHONE);
            internetUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            customerNameLayout.setHint("Telephone");
        }

        // 57 also matches here, so it ends up with the "Username" hint plus the contact and
        // address fields shown above.
        if (opCode.equals("55")||opCode.equals("54")||opCode.equals("56")||opCode.equals("57")||opCode.equals("58")) {
            customerNameLayout.setHint("Username");
        }

        if (opCode.equals("129")) {
            customerNameLayout.setHint("Broad Band UserName");
            internetContactNo.setVisibility(View.GONE);
            internetAmount.setVisibility(View.GONE);
        } else if(opCode.equals("163")){
                customerNameLayout.setHint("Pathibhara UserName");
                internetContactNo.setVisibility(View.GONE);
                internetAmount.setVisibility(View.GONE);

        }

        if (opCode.equals("163") || opCode.equals("164")) {
            // The amount field is disabled for 163/164 because its value comes from the package and
            // month selections, not from typing.
            internetAmount.setEnabled(false);
            customerNameLayout.setHint("Username/User Id");
            customerNumberLayout.setHint("Mobile Number");
            tn_address.setHint("Address");
            tn_address.setVisibility(View.VISIBLE);
            internetContactNo.setVisibility(View.VISIBLE);
            internetAddress.setVisibility(View.VISIBLE);
            internetAmount.setVisibility(View.VISIBLE);
            selectPackages.setVisibility(View.VISIBLE);
            selectPackages.setupHint("Select Package");
            selectMonth.setVisibility(View.VISIBLE);
            selectMonth.setupHint("Select Month");
            internetAddress.setVisibility(View.VISIBLE);

            // Starts the asynchronous package and month fetch. Until its response arrives, neither
            // dropdown has items to pick, so the amount stays empty.
            cosmicNetPackage();

            // amount = package price * number of months
            selectPackages.setOnItemSelectedListener((value)->{
                selectedPackage=value.Value;
                if(!selectedMonth.equals("")){
                    // Example: a month Value of 3 and a package Value of 500 give 1500.0, and
                    // String.valueOf writes "1500.0" into the disabled amount field. A Value that
                    // is not numeric throws NumberFormatException inside this listener.
                    finalAmt=String.valueOf(Float.parseFloat(selectedMonth)*Float.parseFloat(selectedPackage));
                    internetAmount.setText(finalAmt);
                }

            });

            // Mirrors the package listener, so the amount is recomputed whichever of the two
            // dropdowns is chosen last.
            selectMonth.setOnItemSelectedListener((value)->{
                selectedMonth=value.Value;
                if(!selectedPackage.equals("")){
                    finalAmt=String.valueOf(Float.parseFloat(selectedMonth)*Float.parseFloat(selectedPackage));
                    internetAmount.setText(finalAmt);
                }
            });
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean from validation is ignored; its toasts or the confirmation sheet are
                // the visible result.
                validation();
            }
        });

        return view;
    }

    /**
     * Builds a new Retrofit client on each call and sends the UserCore user name and password,
     * together with UserCore.xToken, to GetCosmicNet. The JSON reply fills selectPackages and
     * selectMonth inside the Retrofit callback.
     */
    public void cosmicNetPackage(){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EPrabhuApi api = retrofit.create(EPrabhuApi.class);

        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("UserName", UserCore.userName);
        jsonObject.addProperty("Password", UserCore.password);

        api.GetCosmicNet(UserCore.xToken,jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.body() == null) {
                    return;
                }

                Log.e("OtherInternetFragment", "onResponse: "+response.body().toString() );
                Log.e(TAG, "onResponse: "+response.body().get("Packages") );
                Log.e(TAG, "onResponse: "+response.body().get("Option") );

                // The response must contain a "Packages" array whose items have Name, Amount, Code
                // and Description, and an "Option" object holding a "Months" array of Text/Value
                // items. A missing key throws inside this callback; a null body leaves both
                // dropdowns without data.
                JsonArray packages=response.body().get("Packages").getAsJsonArray();

                List<DropDownView.NameValue> nameValueList=new ArrayList<>();

                for (JsonElement obj : packages) {
                    // Each package becomes a NameValue built from its Name, Amount, Code and
                    // Description strings, in that order.
                    nameValueList.add(new DropDownView.NameValue(obj.getAsJsonObject().get("Name").getAsString(),obj.getAsJsonObject().get("Amount").getAsString(),obj.getAsJsonObject().get("Code").getAsString(),obj.getAsJsonObject().get("Description").getAsString()));
                }
                selectPackages.setData(nameValueList);

                JsonArray months=response.body().get("Option").getAsJsonObject().get("Months").getAsJsonArray();

                List<DropDownView.NameValue> monthValueList=new ArrayList<>();

                for (JsonElement obj : months) {
                    // Month items carry only Text and Value. The Value string is what the month
                    // listener multiplies and what checkMethod sends as extraField2.
                    monthValueList.add(new DropDownView.NameValue(obj.getAsJsonObject().get("Text").getAsString(),obj.getAsJsonObject().get("Value").getAsString()));
                }
                selectMonth.setData(monthValueList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

    }



    /**
     * Forwards all nine arguments unchanged to onPaymentBill.
     */
    public void onConfirmPayment(String operatorCode, String subscriber, String amount, String extraField1, String extraField2, String extraField3, String extraField4, String customerGEmail, String customerGMobile) {
        onPaymentBill(operatorCode, subscriber, amount, extraField1, extraField2, extraField3, extraField4, customerGEmail, customerGMobile);
    }

    /**
     * Builds a BillPayment from the UserCore credentials and the nine arguments in constructor
     * order. extraField1 to extraField4 carry operator-specific values such as contact number,
     * address or package Id, as chosen in checkMethod.
     */
    public void onPaymentBill(String operatorCode, String subscriber, String amount, String extraField1, String extraField2, String extraField3, String extraField4, String customerGEmail, String customerGMobile) {
        EPrabhuApi billPaymentService = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(EPrabhuApi.class);
        BillPayment data = new BillPayment(UserCore.userName, UserCore.password, operatorCode, subscriber, amount, extraField1, extraField2, extraField3, extraField4, customerGEmail, customerGMobile);
        billPaymentService.createBillPayment(UserCore.xToken, data).enqueue(new Callback<BillPayment>() {
            @Override
            public void onResponse(Call<BillPayment> call, Response<BillPayment> response) {
                try {
                    // A missing body throws here and ends up in the catch below, which restores
                    // the button and the progress dialog and shows an error message.
                    String response1 = response.body().getMessage();
                    // Restores the pay button and closes the progress dialog before any alert is
                    // shown.
                    button.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();

                    // Every branch of this chain shows the same "Message!" alert with the server
                    // message, so the outcome is the same whichever branch matches.
                    if (response.equals("00")) {
                        showAlertResponse("Message!", response1);
                    } else if (response.equals("0")) {
                        showAlertResponse("Message!", response1);
                    } else if (response.equals("000")) {
                        showAlertResponse("Message!", response1);
                    } else if (response.equals("777")) {
                        showAlertResponse("Message!", response1);
                    } else if (response.equals("77")) {
                        showAlertResponse("Message!", response1);
                    } else if (response.equals("200")) {
                        showAlertResponse("Message!", response1);
                    } else {
                        showAlertResponse("Message!", response1);
                    }
                } catch (Exception e) {
                    button.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    // The alert is built from getContext, so it is shown only while the fragment
                    // is still attached.
                    if (getContext() != null) {
                        showAlertResponse("Sorry", "Payment status could not be confirmed. Please check before trying again.");
                    }
                    Log.i("error in payment", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BillPayment> call, Throwable t) {
                // Uses the context saved in onAttach. The button and progress dialog are restored
                // immediately below and again when OK is pressed.
                new AlertDialog.Builder(context)
                        .setTitle("Sorry")
                        .setMessage("Error performing operation, Try again later.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                button.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            }
                        })
                        .show();
                progressDialog.dismiss();
                button.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Every payment alert ends the flow. Ok starts LandingActivity, and finishAffinity then closes
     * this activity and any activities below it in the task that share its affinity, so the user
     * cannot go back to this form.
     */
    private void showAlertResponse(String title, String msg) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Ok", (dialog, which) -> {
                            progressDialog.show();
                            Intent favoriteActivity = new Intent(getContext(), LandingActivity.class);
                            progressDialog.dismiss();
                            startActivity(favoriteActivity);
                            getActivity().finishAffinity();
                        }
                )
                .show();
    }

    /**
     * All three callbacks are empty, so attaching this watcher to a field changes nothing.
     */
    public TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Applies a subset of validation's rules but only shows toasts. It updates the flags, never
     * the stored text fields, because the locals shadow them, and it never opens the sheet. A
     * number that does not start with 98 leaves phoneValidation unchanged here, whereas validation
     * sets it to false.
     */
    private void checkForEmptyFields() {
        String usernameText = internetUsername.getText().toString();
        String contactNoText = internetContactNo.getText().toString();
        String amountText = internetAmount.getText().toString();
        String addressText = internetAddress.getText().toString();

        if (!contactNoText.isEmpty()) {
            if (contactNoText.length() > 2) {
                twoPhoneNo = internetContactNo.getText().toString().substring(0, 2);
                if (twoPhoneNo.equals("98")) {
                    if (contactNoText.length() != 10) {
                        phoneValidation = false;
                    } else {
                        phoneValidation = true;
                    }
                } else {
                    Log.i("error", "error number");
                }
            }
        }

        if (!amountText.isEmpty()) {
            // Integer.parseInt throws NumberFormatException on decimal text such as "150.5". "100"
            // sets the flag true and "99" sets it false.
            if (Integer.parseInt(amountText) <= 99) {
                amountValidation = false;
            } else {
                amountValidation = true;
            }
        }


        // Covers the same operator groups as validation, except 22, 163 and 164, which get no
        // check here.
        if (opCode.equals("58") || opCode.equals("56") || opCode.equals("55") || opCode.equals("54") || opCode.equals("30") || opCode.equals("61") || opCode.equals("62")||opCode.equals("63")) {
            if (usernameText.isEmpty() || contactNoText.isEmpty() || amountText.isEmpty() || phoneValidation.equals(false) || amountValidation.equals(false)) {
                Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
            }


        } else if (opCode.equals("16") || opCode.equals("44") || opCode.equals("45")) {
            if (usernameText.isEmpty() || amountText.isEmpty() || amountValidation.equals(false))
                Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();

        } else if (opCode.equals("57")) {
            if (addressText.isEmpty() || contactNoText.isEmpty() || amountText.isEmpty() || usernameText.isEmpty() || phoneValidation.equals(false) || amountValidation.equals(false))
                Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void checkMethod(String confirmedData) {

        // Only the exact string "true" leads to a payment; any other value just dismisses the
        // sheet.
        if (confirmedData.equals("true")) {

            bottomsheetConfirm.dismiss();

            // These branches send the texts stored by the last validation call, with the contact
            // as extraField1 and the address as extraField2; 22 sends only the contact. An opCode
            // matching no branch dismisses the sheet without paying.
            if (opCode.equals("58") || opCode.equals("56") || opCode.equals("55") || opCode.equals("54")) {
                onConfirmPayment(opCode, usernameText, amountText, contactNoText, addressText, "", "", "", "");

            } else if (opCode.equals("22")) {
                onConfirmPayment(opCode, usernameText, amountText, contactNoText, "", "", "", "", "");

            } else if (opCode.equals("16") || opCode.equals("44") || opCode.equals("45")) {
                onConfirmPayment(opCode, usernameText, amountText, contactNoText, addressText, "", "", "", "");

            } else if (opCode.equals("30") || opCode.equals("61") || opCode.equals("62")||opCode.equals("63")) {
                onConfirmPayment(opCode, usernameText, amountText, contactNoText, addressText, "", "", "", "");

            } else if (opCode.equals("57")) {
                onConfirmPayment(opCode, usernameText, amountText, contactNoText, addressText, "", "", "", "");

            }else if (opCode.equals("163")||opCode.equals("164")){

                // For 163 and 164 the live views are read instead of the snapshot. The contact
                // number becomes the subscriber, extraField1 is the selected package's Id,
                // extraField2 is the month's Value, and username and address follow as extraField3
                // and extraField4.
                onConfirmPayment(opCode,internetContactNo.getText().toString(),internetAmount.getText().toString(),selectPackages.getSelectedItem().Id,selectMonth.getSelectedItem().Value,internetUsername.getText().toString(),internetAddress.getText().toString(),"","");
                }

        } else {
            bottomsheetConfirm.dismiss();
        }
    }

    /**
     * Reads the form into the snapshot fields, recomputes the three flags, and opens the
     * confirmation sheet only if the branch for opCode passes. It returns false on every path.
     */
    public boolean validation() {
        usernameText = internetUsername.getText().toString();
        contactNoText = internetContactNo.getText().toString();
        addressText = internetAddress.getText().toString();
        amountText = internetAmount.getText().toString();

        button.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // phone numbers must start with 98 and be 10 digits long
        if (!contactNoText.isEmpty()) {
            // A contact number of one or two characters skips this block and leaves
            // phoneValidation as the last click set it. Example: "9812345678" passes, while
            // "981234567" (9 digits) and "9712345678" fail.
            if (contactNoText.length() > 2) {
                twoPhoneNo = contactNoText.substring(0, 2);
                if (twoPhoneNo.equals("98")) {
                    if (contactNoText.length() != 10) {
                        phoneValidation = false;
                    } else {
                        phoneValidation = true;
                    }
                } else {
                    phoneValidation = false;
                    Log.i("error", "error number");
                }
            }
        }

        if (!amountText.isEmpty()) {

            // Any value above 99 passes, so "100" and "99.5" set the flag while "99" does not, and
            // empty text sets it false. Text that Float.parseFloat cannot read throws
            // NumberFormatException.
            if (Float.parseFloat(amountText) > 99) {
                amountValidation = true;
            } else {
                amountValidation = false;
            }
        } else {
            amountValidation = false;
        }

        if (!amountText.isEmpty()) {

            // Used only by opCode 22. The bounds are strict, so "400" and "3999" pass while "399"
            // and "4000" fail.
            if (Float.parseFloat(amountText) > 399 && Float.parseFloat(amountText) < 4000) {
                subisuValidationAmt = true;
            } else {
                subisuValidationAmt = false;
            }
        } else {
            subisuValidationAmt = false;
        }

        // Toasts are chosen in order. All three fields empty gives the generic message; otherwise
        // a bad phone wins, then a bad amount. An empty username with a valid phone and amount
        // falls to the generic message.
        if (opCode.equals("58") || opCode.equals("56") || opCode.equals("55") || opCode.equals("54") || opCode.equals("30") || opCode.equals("61") || opCode.equals("62")||opCode.equals("63")) {
            if (usernameText.isEmpty() || contactNoText.isEmpty() || amountText.isEmpty() || phoneValidation.equals(false) || amountValidation.equals(false)) {
                if (usernameText.isEmpty() && contactNoText.isEmpty() && amountText.isEmpty()) {
                    Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
                } else if (phoneValidation.equals(false)) {
                    Toast.makeText(context, "Phone Number is invalid", Toast.LENGTH_SHORT).show();
                } else if (amountValidation.equals(false)) {
                    Toast.makeText(context, "Amount should be more than or equals to  100", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
                }
            } else {
                bottomsheetConfirm.show(getFragmentManager(), "string");
            }

        } else if (opCode.equals("22")) {
            // Same precedence as the group above, but the amount test uses the 22 range flag.
            if (usernameText.isEmpty() || contactNoText.isEmpty() || amountText.isEmpty() || phoneValidation.equals(false) || subisuValidationAmt.equals(false)) {
                if (usernameText.isEmpty() && contactNoText.isEmpty() && amountText.isEmpty()) {
                    Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
                } else if (phoneValidation.equals(false)) {
                    Toast.makeText(context, "Phone Number is invalid", Toast.LENGTH_SHORT).show();
                } else if (subisuValidationAmt.equals(false)) {
                    Toast.makeText(context, "Amount should be more than 400 and less than 4000", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
                }
            } else {
                bottomsheetConfirm.show(getFragmentManager(), "string");
            }

        } else if (opCode.equals("16") || opCode.equals("44") || opCode.equals("45")) {
            // No phone check applies here. The last toast appends opCode, so an empty username
            // with a valid amount shows "Please provide valid detail16" for opCode 16.
            if (usernameText.isEmpty() || amountText.isEmpty() ||  amountValidation.equals(false)) {
                if (usernameText.isEmpty() && amountText.isEmpty()) {
                    Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
                } else if (amountValidation.equals(false)) {
                    Toast.makeText(context, "Amount should be more than or equals to 100", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Please provide valid detail"+opCode, Toast.LENGTH_SHORT).show();
                }
            } else {
                bottomsheetConfirm.show(getFragmentManager(), "string");
            }

        } else if (opCode.equals("57")) {
            // 57 also requires the address; only when all four fields are empty does the generic
            // toast come first.
            if (usernameText.isEmpty() || contactNoText.isEmpty() || addressText.isEmpty() || amountText.isEmpty() || phoneValidation.equals(false) || amountValidation.equals(false)) {
                if (usernameText.isEmpty() && contactNoText.isEmpty() && addressText.isEmpty() && amountText.isEmpty()) {
                    Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
                } else if (phoneValidation.equals(false)) {
                    Toast.makeText(context, "Phone Number is invalid", Toast.LENGTH_SHORT).show();
                } else if (amountValidation.equals(false)) {
                    Toast.makeText(context, "Amount should be more than or equals to 100", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
                }
            } else {
                bottomsheetConfirm.show(getFragmentManager(), "string");
            }

        }else if(opCode.equals("164")||opCode.equals("163")){
            // The amount is filled only after both dropdowns are chosen, so with no package picked
            // the amount is empty and the amount toast appears before "Please select package". An
            // empty contact keeps the earlier phoneValidation, which starts false, so "Phone
            // Number is invalid" is shown.
            if (usernameText.isEmpty() || contactNoText.isEmpty()  || amountText.isEmpty() || phoneValidation.equals(false) || amountValidation.equals(false)||internetUsername.getText().toString().isEmpty()||internetAddress.getText().toString().isEmpty()||selectMonth.isEmpty()||selectPackages.isEmpty()) {
                if (usernameText.isEmpty() && contactNoText.isEmpty()&& amountText.isEmpty()) {
                    Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
                } else if (phoneValidation.equals(false)) {
                    Toast.makeText(context, "Phone Number is invalid", Toast.LENGTH_SHORT).show();
                } else if (amountValidation.equals(false)) {
                    Toast.makeText(context, "Amount should be more than or equals to  100", Toast.LENGTH_SHORT).show();
                }else if(internetUsername.getText().toString().isEmpty()){
                    Toast.makeText(context, "Please enter username", Toast.LENGTH_SHORT).show();
                }
                else if(internetAddress.getText().toString().isEmpty()){
                    Toast.makeText(context, "Please enter address", Toast.LENGTH_SHORT).show();
                }
                else if(selectMonth.isEmpty()){
                    Toast.makeText(context, "Please select month", Toast.LENGTH_SHORT).show();

                }else if(selectPackages.isEmpty()){
                    Toast.makeText(context, "Please select package", Toast.LENGTH_SHORT).show();

                }

            } else {
                bottomsheetConfirm.show(getFragmentManager(), "string");
            }
        }
        // An opCode with no branch, such as 129, shows no toast and opens no sheet on click.
        return false;
    }
}
