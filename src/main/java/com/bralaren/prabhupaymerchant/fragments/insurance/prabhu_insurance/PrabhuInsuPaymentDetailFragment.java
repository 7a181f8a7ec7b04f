/*
 * Shows an insurance bill passed in through fragment arguments and, once the user confirms in a
 * bottom sheet, submits the premium payment with Retrofit. onCreateView reads opCode; for 87, 88
 * and 89 it parses a JSON string, and for other codes it reads separate argument keys, then
 * relabels and shows or hides rows per code. The Pay Now button opens the confirm sheet, whose
 * answer reaches checkMethod; "true" calls apiHitPrabhuPayment, which sends the fields stored in
 * onCreateView. The server's result code is shown in an alert whose OK button decides whether to
 * return to LandingActivity.
 */
package com.bralaren.prabhupaymerchant.fragments.insurance.prabhu_insurance;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.InsurancePremium;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own ConfirmSheetInterface, so the bottom sheet reports the user's choice back to
 * checkMethod on this fragment.
 */
public class PrabhuInsuPaymentDetailFragment extends Fragment implements ConfirmSheetInterface {
Button btn_amount_confirm;
/**
 * Built in onCreateView and used by apiHitPrabhuPayment, so it must exist before any confirmation
 * arrives.
 */
EPrabhuApi ePrabhuApi;
    TextView  insurancePlan,dob;
/**
 * For codes 87 to 89, debitNumber, documentNumber and dueDate hold the acceptance number, class or
 * coverage name and sum insured rather than what their names say.
 */
TextView policyName,policyNumber,dueDate,billAmount,paymentAmounts,debitNumber,documentNumber;
    /**
     * Their text is replaced only for codes 87, 88 and 89; other codes keep the labels from the
     * layout.
     */
    TextView policyNameLabel,policyNumberLabel,debitLabel,dueDateLabel,billAmountLabel,documentNumberLabel;
    BottomsheetConfirm bottomsheetConfirm;
    /**
     * Holds this fragment, assigned in onCreateView before it is handed to the bottom sheet.
     */
    private ConfirmSheetInterface callback;

    /**
     * Filled once in onCreateView and read later by apiHitPrabhuPayment; the 87 to 89 branches set
     * some of these to empty strings, while the other branch copies argument strings, which are
     * null for any key not supplied.
     */
    String getPolicyNumber,getBillAmount,getdueDate,getDob,getDocumentNumber,getSumInsured,getTotalPremium,getPolicyName,getOpCode;

    /**
     * progressDialog covers the network call and the alert's OK tap; dialog is dismissed each time
     * an alert is shown.
     */
    ProgressDialog progressDialog,dialog;
    String getInsurancePlan="";
    /**
     * Filled only by the 87 to 89 branches, from the textHint argument and the ClassName JSON
     * field.
     */
    String textValue="",className="";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prabhu_payment_detail, null);
        // Must be set before the BottomsheetConfirm below is created, since that sheet receives
        // this reference.
        callback = this;
        policyName=(TextView)view.findViewById(R.id.prabhuCustomerName);
        policyNumber=(TextView)view.findViewById(R.id.prabhuPolicyId);
        dueDate=(TextView)view.findViewById(R.id.prabhuDueDate);
        billAmount=(TextView)view.findViewById(R.id.prabhuBillAmount);
        paymentAmounts=(TextView)view.findViewById(R.id.prabhupaymentAmount);
        btn_amount_confirm=(Button) view.findViewById(R.id.btn_paynow_prabhu);
        documentNumber=(TextView)view.findViewById(R.id.prabhuDocId);
        debitNumber=(TextView)view.findViewById(R.id.debitNoteId);
        insurancePlan=(TextView)view.findViewById(R.id.insurance_plan);
        dob=(TextView)view.findViewById(R.id.insurance_dob);
        debitLabel=(TextView)view.findViewById(R.id.debit_label);
        policyNumberLabel=(TextView)view.findViewById(R.id.policy_label);
        policyNameLabel=(TextView)view.findViewById(R.id.policy_name_label);
        documentNumberLabel=(TextView)view.findViewById(R.id.document_label);
        billAmountLabel=(TextView)view.findViewById(R.id.bill_amount_label);
        dueDateLabel=(TextView)view.findViewById(R.id.due_date_label);

         // Created up front so the later callbacks show and dismiss the same instances.
         progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait...");
        dialog = new ProgressDialog(getContext());
        dialog.setTitle("Processing");
        dialog.setMessage("Please wait for a moment");

        // The arguments and an opCode entry are required: equals is called on the code directly,
        // so a null bundle or a missing key throws before any view is filled.
        Bundle extras=getArguments();
        getOpCode=extras.getString("opCode");

        // Codes 87 and 88 carry a whole server response as a JSON string under "response"; each
        // field read passes an empty-string default to JsonUtils.safeString.
        if (getOpCode.equals("87") || getOpCode.equals("88")){
            JsonObject jsonObject = new JsonObject();
            JsonParser jsonParser = new JsonParser();
            // The JsonObject created above is replaced by the parsed one; text that is not a JSON
            // object makes getAsJsonObject throw.
            jsonObject = jsonParser.parse(extras.getString("response")).getAsJsonObject();

            getPolicyName = JsonUtils.safeString(jsonObject.get("Name"), "");
            getTotalPremium = JsonUtils.safeString(jsonObject.get("TotalPremium"), "");
            // Bill amount and total premium both come from TotalPremium, so the shown amount and
            // the submitted amount equal the premium.
            getBillAmount = JsonUtils.safeString(jsonObject.get("TotalPremium"), "");
            getPolicyNumber = JsonUtils.safeString(jsonObject.get("ProformaNo"), "");
            getSumInsured = JsonUtils.safeString(jsonObject.get("SuminsuredAmount"), "");
            getDob = "";
            getDocumentNumber = "";
            getInsurancePlan = "";
            getdueDate = "";
            className = JsonUtils.safeString(jsonObject.get("ClassName"), "");
            textValue=extras.getString("textHint");

        } else if (getOpCode.equals("89")){
            JsonObject jsonObject = new JsonObject();
            JsonParser jsonParser = new JsonParser();
            jsonObject = jsonParser.parse(extras.getString("response")).getAsJsonObject();

            getPolicyName = JsonUtils.safeString(jsonObject.get("Name"), "");
            getTotalPremium = JsonUtils.safeString(jsonObject.get("TotalPremium"), "");
            getBillAmount = JsonUtils.safeString(jsonObject.get("TotalPremium"), "");
            getPolicyNumber = JsonUtils.safeString(jsonObject.get("PolicyNo"), "");
            getSumInsured = JsonUtils.safeString(jsonObject.get("SuminsuredAmount"), "");
            getdueDate = JsonUtils.safeString(jsonObject.get("ExpiryDate"), "");
            getDob = "";
            getDocumentNumber = "";
            getInsurancePlan = "";
            getdueDate = "";
            className = JsonUtils.safeString(jsonObject.get("ClassName"), "");
            textValue=extras.getString("textHint");
        } else {
            // Each field arrives as its own argument string.
            getPolicyNumber = extras.getString("policy");
            getPolicyName = extras.getString("name");
            getdueDate = extras.getString("due");
            getBillAmount = extras.getString("billamount");
            getDocumentNumber = extras.getString("doc");
            getSumInsured = extras.getString("suminsured");
            getTotalPremium = extras.getString("totalpremium");
            getDob = extras.getString("dob");
            getInsurancePlan=extras.getString("insurancePlan");

        }
        // Built once per view; the same sheet is shown on every button tap and dismissed by
        // checkMethod.
        bottomsheetConfirm = new BottomsheetConfirm(callback);



        LinearLayout linear_policy,linear_doc,linear_policy_name,linear_amount,linear_due,linear_debit_number,linear_plan,linear_dob;

        linear_policy = (LinearLayout) view.findViewById(R.id.linear_policy);
        linear_doc = (LinearLayout) view.findViewById(R.id.linear_doc);
        linear_policy_name=(LinearLayout)view.findViewById(R.id.linear_policy_name);
        linear_amount=(LinearLayout)view.findViewById(R.id.linear_amount);
        linear_due=(LinearLayout)view.findViewById(R.id.linear_due);
        linear_debit_number=(LinearLayout)view.findViewById(R.id.linear_debit_number);
        linear_plan=(LinearLayout)view.findViewById(R.id.linear_plan);
        linear_dob=(LinearLayout)view.findViewById(R.id.linear_dob);
         // The document and due-date rows start hidden and are shown again below only for the
         // codes that use them.
         linear_doc.setVisibility(View.GONE);
         linear_due.setVisibility(View.GONE);
        // Code 36 reveals the document row.
        if (getOpCode.equals("36") ) {
            linear_doc.setVisibility(View.VISIBLE);
            documentNumber.setText(getDocumentNumber);
        }
        // Codes 50 and 20 reveal the due date.
        if (getOpCode.equals("50")||getOpCode.equals("20") ) {
            linear_due.setVisibility(View.VISIBLE);
            dueDate.setText(getdueDate);
        }
        // Code 60 swaps the policy row for the debit-number row and shows the policy number there.
        if (getOpCode.equals("60") ) {
            linear_policy.setVisibility(View.GONE);
            linear_debit_number.setVisibility(View.VISIBLE);
            debitNumber.setText(getPolicyNumber);
        }
        // Codes 78, 90 and 91 add the plan and date-of-birth rows next to the due date and hide
        // the debit-number row.
        if (getOpCode.equals("78")||getOpCode.equals("91")||getOpCode.equals("90") ) {
            linear_due.setVisibility(View.VISIBLE);
            dueDate.setText(getdueDate);
            insurancePlan.setText(getInsurancePlan);
            dob.setText(getDob);
            linear_debit_number.setVisibility(View.GONE);
            linear_plan.setVisibility(View.VISIBLE);
            linear_dob.setVisibility(View.VISIBLE);


        }
        // None of the checks above match 87 to 89, so these branches alone set those layouts,
        // reusing the debit, document and due-date rows under new labels.
        if (getOpCode.equals("87") || getOpCode.equals("88")){
            debitLabel.setText("Acceptance Number");
            debitNumber.setText(textValue);
            policyNameLabel.setText("Customer Name");
            documentNumberLabel.setText("Class Name");
            documentNumber.setText(className);
            dueDateLabel.setText("Sum Insured Amount");
            dueDate.setText(getSumInsured);
            billAmountLabel.setText("Total Premium");
            policyNumber.setText(getPolicyNumber);
            policyName.setText(getPolicyName);
            // Amounts get an "Rs." prefix; a TotalPremium of 1500 shows as "Rs.1500" in both
            // amount views.
            billAmount.setText("Rs." + getBillAmount);
            paymentAmounts.setText("Rs." + getBillAmount);
            policyNumberLabel.setText("Proforma No");
            linear_due.setVisibility(View.VISIBLE);
            linear_doc.setVisibility(View.VISIBLE);
        } else if (getOpCode.equals("89")){

            debitLabel.setText("Acceptance Number");
            debitNumber.setText(textValue);
            // Unlike 87 and 88, code 89 hides the acceptance-number row even though its text is
            // set.
            linear_debit_number.setVisibility(View.GONE);
            policyNameLabel.setText("Customer Name");
            documentNumberLabel.setText("Coverage Type");
            documentNumber.setText(className);
            dueDateLabel.setText("Sum Insured Amount");
            dueDate.setText(getSumInsured);
            billAmountLabel.setText("Total Premium");
            policyNumber.setText(getPolicyNumber);
            policyName.setText(getPolicyName);
            billAmount.setText("Rs." + getBillAmount);
            paymentAmounts.setText("Rs." + getBillAmount);
            policyNumberLabel.setText("Policy No");
            linear_due.setVisibility(View.VISIBLE);
            linear_doc.setVisibility(View.VISIBLE);

        } else {
            // Other codes keep the layout's labels; the due-date and document texts are set even
            // when their rows stayed hidden above.
            policyNumber.setText(getPolicyNumber);
            policyName.setText(getPolicyName);
            dueDate.setText(getdueDate);
            billAmount.setText("Rs." + getBillAmount);
            paymentAmounts.setText("Rs." + getBillAmount);
            documentNumber.setText(getDocumentNumber);
        }


        ////////////////////////////////////////////////////////// EPrabhu Retrofit build /////////////////////////////////////////////
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        ePrabhuApi = retrofit.create(EPrabhuApi.class);
        btn_amount_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only opens the confirmation sheet; the payment itself starts from checkMethod.
               bottomsheetConfirm.show(getFragmentManager(), "string");
            }
        });
        return view;
    }
    /**
     * Sends the payment using the UserCore credentials and the values captured in onCreateView;
     * the progress dialog is made non-cancelable so the user cannot dismiss it while the request
     * runs.
     */
    private void apiHitPrabhuPayment() {
        progressDialog.show();
        progressDialog.setCancelable(false);

        // Argument order follows the InsurancePremium constructor: credentials, opCode, policy
        // number, name, document number, bill amount, date of birth.
        InsurancePremium insurancePremium = new InsurancePremium(UserCore.userName,
                UserCore.password,
                getOpCode,
                getPolicyNumber,
                getPolicyName,
                getDocumentNumber,
                getBillAmount,
                getDob
        );
        Call<InsurancePremium> call = ePrabhuApi.createInsurancePremium("YOUR_API_AUTHORIZATION", insurancePremium);

        // Retrofit runs the call in the background and delivers these callbacks on Android's main
        // thread, where the dialogs can be touched.
        call.enqueue(new Callback<InsurancePremium>() {
            @Override
            public void onResponse(Call<InsurancePremium> call, Response<InsurancePremium> response) {
                progressDialog.dismiss();
                // An HTTP error closes the progress dialog and shows the status to the user.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    // The HTTP status is passed as the code, so it never equals "000" and OK only
                    // dismisses.
                    showAlertResponse("Error", "Request failed with status " + response.code() + ". Please check the transaction status before trying again.", String.valueOf(response.code()));
                    return;
                } else {
                    progressDialog.dismiss();

                    // "000" titles the alert Success, "777" Pending, and any other code Sorry!;
                    // the code is passed on so the OK handler can act on it.
                    if (response.body().getCode().equals("000")) {
                        String message = response.body().getMessage();
                        showAlertResponse("Success", message, response.body().getCode());
                    } else if (response.body().getCode().equals("777")) {
                        String message = response.body().getMessage();
                        showAlertResponse("Pending", message, response.body().getCode());
                    } else {
                        String message = response.body().getMessage();
                        showAlertResponse("Sorry!", message, response.body().getCode());
                    }

                }

            }

            @Override
            public void onFailure(Call<InsurancePremium> call, Throwable t) {
                progressDialog.dismiss();

                // A transport failure uses code "1001", which the OK handler treats like any other
                // non-success code.
                showAlertResponse("Error", t.getMessage(), "1001");

            }
        });
    }
    /**
     * Shows a non-cancelable alert that closes only through OK, and Code decides what OK does.
     */
    private void showAlertResponse(String head, final String message, final String Code) {
        new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle(head)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Shown on each OK tap; for "000" it stays up while LandingActivity starts
                        // and finishAffinity closes this activity and those below it with the same
                        // affinity, and for any other code it is dismissed at once.
                        progressDialog.show();
                        if (Code.equals("000")) {
                            Intent intent = new Intent(getContext(), LandingActivity.class);
                            startActivity(intent);
                            getActivity().finishAffinity();

                        }
                        else if (Code.equals("777")){
                            progressDialog.dismiss();
                            return;

                        }
                        else
                        {
                            progressDialog.dismiss();
                            return;
                        }

                    }
                }).show();
        // Runs as soon as the alert is shown, not when OK is tapped.
        dialog.dismiss();
    }
    @Override
    public void checkMethod(String result) {
        if (result.equals("true")) {
           bottomsheetConfirm.dismiss();
            apiHitPrabhuPayment();

        } else {

            bottomsheetConfirm.dismiss();
        }
    }
}
