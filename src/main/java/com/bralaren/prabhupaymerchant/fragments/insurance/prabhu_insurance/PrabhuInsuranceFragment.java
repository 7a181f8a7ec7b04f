/*
 * Looks up an insurance policy or bill for the operator code passed in the fragment arguments and,
 * when the server answers with code "000", opens PaymentDetailActivity with the lookup results as
 * intent extras. In onCreateView the string opcode_in decides which input fields are shown and
 * which endpoint name goes into checkpolicyURL. The pay button's click handler checks that those
 * same fields are not empty and sends one Retrofit request per operator group. checkMethod,
 * reached from the confirmation sheet, can repeat a lookup for four of the codes. The date picker
 * writes the chosen birth date into et_dob as yyyy-MM-dd, and the policy-check requests read it
 * from there.
 */
package com.bralaren.prabhupaymerchant.fragments.insurance.prabhu_insurance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.insurance.CheckPolicy;
import com.bralaren.prabhupaymerchant.network.models.insurance.PrabhuPolicy;
import com.bralaren.prabhupaymerchant.network.models.insurance.PremierPolicy;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PrabhuInsuranceFragment extends Fragment  implements ConfirmSheetInterface,DatePickerDialog.OnDateSetListener{


    /**
     * Log tag for this screen.
     */
    private static final String TAG = "Insurance";

    TextInputLayout label_dob;
    EditText et_doc_no,et_policy_no,et_dob,et_acceptance_no,et_debitnote_no,et_debit_no;
    Button btn_prabhuinsu_pay;
    EPrabhuApi ePrabhuApi;
    /**
     * Filled from the fragment arguments in onCreateView. checkpolicyURL is set only for the
     * handled operator codes and is read only by hitInsuranceApi, where it becomes the endpoint
     * path.
     */
    String password,username,xtoken,opcode_in,instruction,checkpolicyURL,balance,logo;
    /**
     * Holds this fragment itself, so the confirmation sheet reports its result back through
     * checkMethod.
     */
    private ConfirmSheetInterface callback;
    BottomsheetConfirm bottomsheetConfirm;
    /**
     * Numeric form of opcode_in. All branching in this class compares the string opcode_in
     * instead.
     */
    int opcode;
    ImageView img_insurance;
    ProgressDialog progressDialog_insurance;
    TextView insurance_instruction,tv_policy,tv_document,tv_acceptance,tv_debitenote;
    TextInputLayout debitNumberLayout,acceptance,debitno,docno,policy;

    /**
     * Last date chosen in the picker. _month is 1-based because onDateSet adds one to the picker's
     * 0-based month.
     */
    public int _year;
    public int _month;
    public int _day;

    /**
     * Zero-padded two-digit month and day text that updateDisplay builds for et_dob.
     */
    public String selectedMonth = "";
    public String selectedDate = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Every field is looked up on this inflated view, so the setup below must run before the
        // view is returned.
        View view = inflater.inflate(R.layout.fragment_insurance_prabhu, container, false);

        // The sheet is built with this fragment as its listener, so a confirm or cancel in the
        // sheet ends up in checkMethod.
        callback = this;

        bottomsheetConfirm = new BottomsheetConfirm(callback);

        label_dob = view.findViewById(R.id.label_dob);
        et_dob = view.findViewById(R.id.et_date_of_birth);

        et_doc_no = view.findViewById(R.id.et_insurance_doc_no);
        et_policy_no = view.findViewById(R.id.et_insurance_policy_no);
        et_acceptance_no = view.findViewById(R.id.et_insurance_acceptance_no);
        et_debitnote_no = view.findViewById(R.id.et_insurance_debitnote_no);
        et_debit_no = view.findViewById(R.id.et_debit_number);

        debitNumberLayout = view.findViewById(R.id.textinput_debitnumber);
        acceptance = view.findViewById(R.id.textinput_acceptance);
        // These optional input layouts start hidden. The opcode branches below reveal only the
        // ones a given operator needs.
        acceptance.setVisibility(View.GONE);
        debitno = view.findViewById(R.id.textinput_debitnote);
        debitno.setVisibility(View.GONE);
        docno = view.findViewById(R.id.textinput_docno);
        docno.setVisibility(View.GONE);
        policy = view.findViewById(R.id.textinput_policy);
        policy.setVisibility(View.GONE);

        img_insurance = view.findViewById(R.id.img_insurance);

        // The dialog cannot be cancelled by the user or by an outside touch. It closes only
        // through the request callbacks, showAlertResponse or onResume.
        progressDialog_insurance = new ProgressDialog(getContext());
        progressDialog_insurance.setTitle("Processing");
        progressDialog_insurance.setCancelable(false);
        progressDialog_insurance.setCanceledOnTouchOutside(false);
        progressDialog_insurance.setMessage("Please wait a moment");

        // The edit texts are hidden as well as their layouts, so each opcode branch must make both
        // the layout and the field visible.
        label_dob.setVisibility(View.GONE);
        et_dob.setVisibility(View.GONE);
        et_doc_no.setVisibility(View.GONE);
        et_policy_no.setVisibility(View.GONE);
        et_acceptance_no.setVisibility(View.GONE);
        et_debitnote_no.setVisibility(View.GONE);
        insurance_instruction = view.findViewById(R.id.insurance_instruction);
        btn_prabhuinsu_pay = view.findViewById(R.id.btn_pay_prabhuinsu);
        btn_prabhuinsu_pay.setVisibility(View.VISIBLE);
        // The arguments must be set and must carry these keys. Integer.parseInt throws
        // NumberFormatException if "opCode" is missing or not a number, and the equals calls below
        // need a non-null opcode_in.
        Bundle bundle = this.getArguments();
        username = bundle.getString("username");
        password = bundle.getString("password");
        xtoken = bundle.getString("xtoken");
        opcode_in = bundle.getString("opCode");
        opcode = Integer.parseInt(opcode_in);
        logo = bundle.getString("logo");
        instruction = bundle.getString("Instruction");
        // The instruction arrives as HTML and is rendered as styled text. Picasso loads the logo
        // URL into the image view asynchronously.
        insurance_instruction.setText(Html.fromHtml(instruction));
        Picasso.with(getContext()).load(logo).into(img_insurance);



        // Life-policy codes need a policy number and a date of birth. Codes 20, 78, 90 and 91 get
        // endpoint "CheckPolicy", and 50 and 64 get "InsurancePremium". In the shown code both
        // groups send their requests through createCheckPolicy and never read checkpolicyURL.
        if(opcode_in.equals("50") || opcode_in.equals("64") || opcode_in.equals("20") || opcode_in.equals("78") || opcode_in.equals("90") || opcode_in.equals("91")) {


            if (opcode_in.equals("20") || opcode_in.equals("78") || opcode_in.equals("90") || opcode_in.equals("91")) {
                checkpolicyURL = "CheckPolicy";
            }
            else {
                checkpolicyURL = "InsurancePremium";
            }
            label_dob.setVisibility(View.VISIBLE);
            policy.setVisibility(View.VISIBLE);
            et_dob.setVisibility(View.VISIBLE);
            et_policy_no.setVisibility(View.VISIBLE);

            // Tapping the birth-date field opens a picker instead of the keyboard. This fragment
            // is the date listener, so a chosen date goes to onDateSet and then to updateDisplay.
            et_dob.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The picker opens on today's date in the device's default time zone.
                    TimeZone timeZone = TimeZone.getDefault();
                    Calendar c = Calendar.getInstance(timeZone);
                    DatePickerDialog dialog = new DatePickerDialog(PrabhuInsuranceFragment.this.getContext(),
                            PrabhuInsuranceFragment.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    // Capping the picker at the current time prevents a birth date in the future.
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                    (dialog.getDatePicker().getTouchables().get(0)).performClick();
                    dialog.show();
                }
            });

        }

        else if(opcode_in.equals("36")) {

            // Code 36 needs both a policy number and a document number, which
            // apiHitPrabhuInsurance sends together.
            checkpolicyURL="PrabhuInsuranceCheckPolicy";
            et_policy_no.setVisibility(View.VISIBLE);
            policy.setVisibility(View.VISIBLE);
            et_doc_no.setVisibility(View.VISIBLE);
            docno.setVisibility(View.VISIBLE);

        }

        else if(opcode_in.equals("59") || opcode_in.equals("87") || opcode_in.equals("88") || opcode_in.equals("89")) {

            // These four codes share the acceptance-number field, and only the endpoint name
            // differs. For example, "88" sets checkpolicyURL to "SiddharthaInsuranceCheckPolicy",
            // which hitInsuranceApi later uses as the request path.
            switch (opcode_in) {

                case "59": {
                    checkpolicyURL = "PremierInsuranceCheckPolicy";
                }
                break;

                case "87": {
                    checkpolicyURL = "GICInsuranceCheckPolicy";
                }
                break;

                case "88": {
                    checkpolicyURL = "SiddharthaInsuranceCheckPolicy";
                }
                break;
                case "89": {
                    // For code 89 the same acceptance field is relabelled, because hitInsuranceApi
                    // sends its value under "PolicyNo" instead of "AcceptanceNo".
                    acceptance.setHint("Policy Number");
                    checkpolicyURL = "HimalayanInsuranceCheckPolicy";
                }
                break;
            }

            et_acceptance_no.setVisibility(View.VISIBLE);
            acceptance.setVisibility(View.VISIBLE);
        }

        else if(opcode_in.equals("60")) {

            checkpolicyURL="SagarmathaInsuranceCheckPolicy";
            // Code 60 uses the separate debit-number layout, whose et_debit_no value
            // apiHitSagarmatha sends as "DebitNoteNo".
            debitNumberLayout.setVisibility(View.VISIBLE);

        }

        else if(opcode_in.equals("65")) {

            // Code 65 needs only a policy number, which apiHitNlgInsurancePolicy sends as
            // "ProformaNo".
            checkpolicyURL="NLGInsuranceCheckPolicy";
            policy.setVisibility(View.VISIBLE);
            et_policy_no.setVisibility(View.VISIBLE);

        }

        else if(opcode_in.equals("76")) {

            // Code 76 reuses the acceptance-number field but goes through apiHitPremierInsurance,
            // which picks createAjodPolicy for this code.
            checkpolicyURL="AjodInsuranceCheckPolicy";
            et_acceptance_no.setVisibility(View.VISIBLE);
            acceptance.setVisibility(View.VISIBLE);
        }

        // The Gson converter lets the typed request and response classes (CheckPolicy,
        // PrabhuPolicy, PremierPolicy and JsonObject) be serialized as JSON bodies against
        // ApiUrls.baseUrl.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ePrabhuApi = retrofit.create(EPrabhuApi.class);

        // Validation only checks for empty text, so a field holding spaces counts as filled. Each
        // branch shows the progress dialog before its request, and the request callbacks are
        // responsible for closing it.
        btn_prabhuinsu_pay.setOnClickListener( clickView -> {

            if (opcode_in.equals("36")) {
                if(!et_policy_no.getText().toString().isEmpty() && !et_doc_no.getText().toString().isEmpty()) {
                    progressDialog_insurance.show();
                    apiHitPrabhuInsurance();
                }
                else {
                    Toast.makeText(getContext(),"Please fill the required fields",Toast.LENGTH_SHORT).show();
                }
            }
            else if(opcode_in.equals("59") || opcode_in.equals("76") || opcode_in.equals("87") || opcode_in.equals("88") || opcode_in.equals("89")) {

                // Codes 87, 88 and 89 use the generic endpoint path in hitInsuranceApi. Codes 59
                // and 76 use the typed PremierPolicy calls.
                if(!et_acceptance_no.getText().toString().isEmpty()) {
                    progressDialog_insurance.show();
                    if (opcode_in.equals("87") || opcode_in.equals("88") || opcode_in.equals("89")) {
                        hitInsuranceApi();
                    }
                    else {
                        apiHitPremierInsurance();
                    }
                }
                else {
                    Toast.makeText(getContext(), "Please fill the required fields", Toast.LENGTH_SHORT).show();
                }
            }

            else if(opcode_in.equals("20") || opcode_in.equals("78") || opcode_in.equals("90") || opcode_in.equals("91")) {

                if(!et_policy_no.getText().toString().isEmpty() && !et_dob.getText().toString().isEmpty()) {
                    progressDialog_insurance.show();
                    apiHitNlicPolicy();
                }
                else {
                    Toast.makeText(getContext(),"Please fill the required fields",Toast.LENGTH_SHORT).show();
                }
            }
            else if(opcode_in.equals("50") || opcode_in.equals("64")) {

                if(!et_policy_no.getText().toString().isEmpty() && !et_dob.getText().toString().isEmpty()) {
                    progressDialog_insurance.show();
                    apiHitPrabhuLifePolicy();
                }
                else {
                    Toast.makeText(getContext(),"Please fill the required fields",Toast.LENGTH_SHORT).show();
                }
            }

              else if(opcode_in.equals("60")) {

                if(!et_debit_no.getText().toString().isEmpty()) {
                    progressDialog_insurance.show();
                    apiHitSagarmatha();
                }
                else {
                    Toast.makeText(getContext(),"Please fill the required fields",Toast.LENGTH_SHORT).show();
                }
            }
                else if(opcode_in.equals("65")) {

                    if(!et_policy_no.getText().toString().isEmpty()) {
                        progressDialog_insurance.show();
                        apiHitNlgInsurancePolicy();
                    }
                    else {
                        Toast.makeText(getContext(),"Please fill the required fields",Toast.LENGTH_SHORT).show();
                    }
                }

            else {
                Toast.makeText(getContext(),"Please fill the required fields",Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }
    /**
     * Sends the entered policy number as "ProformaNo" with the fragment's credentials. The dialog
     * is closed first on every response, so a non-2xx status shows a toast, code "000" opens the
     * detail screen, and any other code shows the server's "Message" text.
     */
    private void apiHitNlgInsurancePolicy () {

        String policyNo = et_policy_no.getText().toString();
        JsonObject requestObj = new JsonObject();
        requestObj.addProperty("UserName", username);
        requestObj.addProperty("Password", password);
        requestObj.addProperty("ProformaNo", policyNo);
        Call<JsonObject> request = ePrabhuApi.createNLGInsurancePolicy(xtoken, requestObj);
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog_insurance.dismiss();

                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), "Sorry Server Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The body must be a JSON object with a string "Code". Gson's get returns null for
                // a missing member, so that case would end in a NullPointerException here.
                if (response.body().get("Code").getAsString().equals("000")) {
                    Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                    intent.putExtra("CheckBill", "InsuranceBill");
                    intent.putExtra("opCode", opcode_in);
                    // The detail screen's "policy" extra is filled from the number the server
                    // echoes back, not from the typed text, and JsonUtils.safeString is given ""
                    // as the fallback.
                    intent.putExtra("policy", JsonUtils.safeString(response.body().get("ProformaNo"), ""));
                    intent.putExtra("name", JsonUtils.safeString(response.body().get("Name"), ""));
                    intent.putExtra("billamount", JsonUtils.safeString(response.body().get("TotalPremium"), ""));
                    startActivity(intent);
                    Log.d("Test", response.toString());

                } else {
                    showAlertResponse("Message", response.body().get("Message").getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                progressDialog_insurance.dismiss();
                QuickUtils.showBasicAlertDialog(getActivity(), "Sorry no response from server");
            }

        });
    }

    /**
     * Sends the debit-note number from et_debit_no and handles the reply the same way as
     * apiHitNlgInsurancePolicy. The only difference is that "DebitNoteNo" from the response
     * becomes the "policy" extra.
     */
    private void apiHitSagarmatha () {

        String debitNo = et_debit_no.getText().toString();
        JsonObject requestObj = new JsonObject();
        requestObj.addProperty("UserName", username);
        requestObj.addProperty("Password", password);
        requestObj.addProperty("DebitNoteNo", debitNo);
        Call<JsonObject> request = ePrabhuApi.createSagarmathaInsurancePolicy(xtoken, requestObj);
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog_insurance.dismiss();

                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), "Sorry Server Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().get("Code").getAsString().equals("000")) {
                    Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                    intent.putExtra("CheckBill", "InsuranceBill");
                    intent.putExtra("opCode", opcode_in);
                    intent.putExtra("policy", JsonUtils.safeString(response.body().get("DebitNoteNo"), ""));
                    intent.putExtra("name", JsonUtils.safeString(response.body().get("Name"), ""));
                    intent.putExtra("billamount", JsonUtils.safeString(response.body().get("TotalPremium"), ""));
                    startActivity(intent);
                    Log.d("Test", response.toString());

                } else {
                    showAlertResponse("Message", response.body().get("Message").getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                progressDialog_insurance.dismiss();
                QuickUtils.showBasicAlertDialog(getActivity(), "Sorry no response from server");
            }

        });
    }

    /**
     * Sends a CheckPolicy with the policy number and the yyyy-MM-dd birth date for codes 20, 78,
     * 90 and 91, and an empty date for any other code. On success the dialog stays open while
     * PaymentDetailActivity starts, and onResume closes it when the user comes back.
     */
    private void apiHitNlicPolicy() {

        CheckPolicy policy=null;
        String policyNo = et_policy_no.getText().toString();
        if(opcode_in.equals("20") || opcode_in.equals("78") || opcode_in.equals("90") || opcode_in.equals("91")) {
            String dob = et_dob.getText().toString();
            policy = new CheckPolicy(username, password, opcode_in, policyNo, dob);
        }

        else {
            policy = new CheckPolicy(username, password, opcode_in, policyNo,"");
        }
        Call<CheckPolicy> policyCall = ePrabhuApi.createCheckPolicy(xtoken, policy);
        policyCall.enqueue(new Callback<CheckPolicy>() {
            @Override
            public void onResponse(Call<CheckPolicy> call, Response<CheckPolicy> response) {
                if (!response.isSuccessful()) {
                    progressDialog_insurance.dismiss();
                    Toast.makeText(getContext(), "Sorry Server Error", Toast.LENGTH_SHORT).show();
                } else {

                    // A 2xx reply must carry a body, because getCode is called on it directly. Any
                    // code other than "000" goes to showAlertResponse, which also closes the
                    // dialog.
                    if (response.body().getCode().equals("000")) {

                        CheckPolicy policyResponse = response.body();
                        Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                        intent.putExtra("CheckBill", "InsuranceBill");
                        intent.putExtra("opCode", opcode_in);
                        // The birth date is forwarded only for the codes that sent it. The
                        // insurance plan is forwarded here but not by apiHitPrabhuLifePolicy.
                        if(opcode_in.equals("20") || opcode_in.equals("78") || opcode_in.equals("90") || opcode_in.equals("91")) {
                            intent.putExtra("dob", et_dob.getText().toString());
                        }
                        intent.putExtra("policy", policyResponse.getPolicyNo());
                        intent.putExtra("due", policyResponse.getDueDate());
                        intent.putExtra("name", policyResponse.getName());
                        intent.putExtra("billamount", policyResponse.getBillAmount());
                        intent.putExtra("insurancePlan",policyResponse.getPlan());
                        startActivity(intent);

                    } else {
                        showAlertResponse("Message", response.body().getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<CheckPolicy> call, Throwable t) {
                progressDialog_insurance.dismiss();
                QuickUtils.showBasicAlertDialog(getActivity(), "Sorry no response from server");

            }
        });

    }

    /**
     * Uses the same createCheckPolicy endpoint as apiHitNlicPolicy, always with the entered birth
     * date, and forwards due date, name and bill amount without a plan.
     */
    private void apiHitPrabhuLifePolicy(){
        String policyNo = et_policy_no.getText().toString();
        String dob = et_dob.getText().toString();
        CheckPolicy policy = new CheckPolicy(username, password, opcode_in,policyNo,dob);
        Call<CheckPolicy> policyCall = ePrabhuApi.createCheckPolicy(xtoken,policy);
        policyCall.enqueue(new Callback<CheckPolicy>() {
            @Override
            public void onResponse(Call<CheckPolicy> call, Response<CheckPolicy> response) {
                if (!response.isSuccessful()){
                    progressDialog_insurance.dismiss();
                    Toast.makeText(getContext(),"Sorry Server Error",Toast.LENGTH_SHORT).show();
                }else{
                    if (response.body().getCode().equals("000")) {
                        CheckPolicy policyResponse = response.body();

                        // The dialog is shown again just before the detail screen starts, and it
                        // is closed in onResume when this fragment returns to the foreground.
                        progressDialog_insurance.show();
                        Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                        intent.putExtra("CheckBill", "InsuranceBill");
                        intent.putExtra("opCode", opcode_in);
                        intent.putExtra("dob",et_dob.getText().toString());
                        intent.putExtra("policy", policyResponse.getPolicyNo());
                        intent.putExtra("due", policyResponse.getDueDate());
                        intent.putExtra("name", policyResponse.getName());
                        intent.putExtra("billamount", policyResponse.getBillAmount());
                        startActivity(intent);

                    } else {
                        showAlertResponse("Message", response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<CheckPolicy> call, Throwable t) {

                progressDialog_insurance.dismiss();

                QuickUtils.showBasicAlertDialog(getActivity(), "Sorry no response from server");

            }
        });

    }

    /**
     * Sends the policy and document numbers for code 36. On success it forwards the document
     * number, contact, sum insured and total premium, and the total premium becomes "billamount".
     */
    private void apiHitPrabhuInsurance(){
        String policyNo = et_policy_no.getText().toString();
        String docNo = et_doc_no.getText().toString();
        PrabhuPolicy policy = new PrabhuPolicy(username, password, policyNo, docNo);
        Call<PrabhuPolicy> policyCall = ePrabhuApi.createrPrabhuPolicy(xtoken,policy);
        policyCall.enqueue(new Callback<PrabhuPolicy>() {
            @Override
            public void onResponse(Call<PrabhuPolicy> call, Response<PrabhuPolicy> response) {
                if (!response.isSuccessful()){
                    progressDialog_insurance.dismiss();
                    Toast.makeText(getContext(),"Sorry server error",Toast.LENGTH_SHORT).show();
                }else{
                    if (response.body().getCode().equals("000")) {
                        PrabhuPolicy policyResponse = response.body();

                        progressDialog_insurance.show();
                        Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                        intent.putExtra("CheckBill", "InsuranceBill");
                        intent.putExtra("opCode", opcode_in);
                        intent.putExtra("policy", policyResponse.getPolicyNo());
                        intent.putExtra("doc", policyResponse.getDocumentNumber());
                        intent.putExtra("name", policyResponse.getName());
                        intent.putExtra("contact", policyResponse.getContact());
                        intent.putExtra("suminsured", policyResponse.getSuminsuredAmount());
                        intent.putExtra("billamount", policyResponse.getTotalPremium());
                        startActivity(intent);
                    } else {
                        showAlertResponse("Message",response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<PrabhuPolicy> call, Throwable t) {
                progressDialog_insurance.dismiss();
                QuickUtils.showBasicAlertDialog(getActivity(),"Sorry no response from server");
            }
        });

    }

    /**
     * Sends only the acceptance number. The endpoint depends on the code: "76" uses
     * createAjodPolicy, and any other code (59 from the shown callers) uses createrPremierPolicy.
     * Both return a PremierPolicy, so one callback handles either reply.
     */
    private void apiHitPremierInsurance () {
        String acceptanceNo = et_acceptance_no.getText().toString();
        PremierPolicy policy = new PremierPolicy(username, password, acceptanceNo);

        Call<PremierPolicy> policyCall;

        if(opcode_in.equals("76")){
            policyCall = ePrabhuApi.createAjodPolicy(xtoken, policy);
        }
        else {
            policyCall = ePrabhuApi.createrPremierPolicy(xtoken, policy);
        }

        policyCall.enqueue(new Callback<PremierPolicy>() {
            @Override
            public void onResponse(Call<PremierPolicy> call, Response<PremierPolicy> response) {
                if (!response.isSuccessful()) {
                    progressDialog_insurance.dismiss();
                    Toast.makeText(getContext(), "Sorry server error", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body().getCode().equals("000")) {
                        PremierPolicy policyResponse = response.body();

                        progressDialog_insurance.show();
                        Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                        intent.putExtra("CheckBill", "InsuranceBill");
                        intent.putExtra("opCode", opcode_in);
                        // The returned proforma number is what the detail screen receives as
                        // "policy" for these operators.
                        intent.putExtra("policy", policyResponse.getProformaNo());
                        intent.putExtra("name", policyResponse.getName());
                        intent.putExtra("suminsured", policyResponse.getSuminsuredAmount());
                        intent.putExtra("billamount", policyResponse.getTotalPremium());
                        startActivity(intent);
                    } else {
                        showAlertResponse("Message", response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<PremierPolicy> call, Throwable t) {
                progressDialog_insurance.dismiss();
                QuickUtils.showBasicAlertDialog(getActivity(),"Sorry no response from server");

            }
        });

    }

    /**
     * Posts to the endpoint path held in checkpolicyURL, so onCreateView must already have set it
     * in its 87, 88 or 89 branch. For example, with code "89" the entered text is sent as
     * "PolicyNo" to "HimalayanInsuranceCheckPolicy", and for 87 or 88 it is sent as
     * "AcceptanceNo".
     */
    private void hitInsuranceApi(){
        JsonObject jsonObject = new JsonObject();
        if (opcode_in.equals("89")) {
            jsonObject.addProperty("UserName", username);
            jsonObject.addProperty("Password", password);
            jsonObject.addProperty("PolicyNo", et_acceptance_no.getText().toString());
        }
        else {
            jsonObject.addProperty("UserName", username);
            jsonObject.addProperty("Password", password);
            jsonObject.addProperty("AcceptanceNo", et_acceptance_no.getText().toString());
        }
        Call<JsonObject> call = ePrabhuApi.createDynamicRequest(checkpolicyURL, xtoken, jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (!response.isSuccessful()) {
                    progressDialog_insurance.dismiss();
                    Toast.makeText(getContext(), "Sorry server error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply must contain "Code" and, when that is not "000", a "Message" string,
                // because both are read with getAsString.
                if (response.body().get("Code").getAsString().equals("000")) {

                    Intent intent = new Intent(getContext(), PaymentDetailActivity.class);
                    intent.putExtra("CheckBill", "InsuranceBill");
                    // Unlike the other lookups, this one passes credentials and token from
                    // UserCore rather than from the fragment arguments, and hands the whole reply
                    // to the detail screen as a JSON string instead of separate fields.
                    intent.putExtra("username", UserCore.userName);
                    intent.putExtra("password", UserCore.password);
                    intent.putExtra("xtoken", UserCore.xToken);
                    intent.putExtra("opCode", opcode_in);
                    intent.putExtra("response", response.body().toString());
                    // The typed acceptance or policy number goes along as "textHint" so the detail
                    // screen can show what the user entered.
                    intent.putExtra("textHint", et_acceptance_no.getText().toString());
                    startActivity(intent);
                } else {

                    showAlertResponse("Message",response.body().get("Message").getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog_insurance.dismiss();
                QuickUtils.showBasicAlertDialog(getActivity(),"Sorry no response from server");

            }
        });
    }

    /**
     * Shows the server's message in a single-button alert and then closes the progress dialog. The
     * lookup callbacks' error branches rely on this call to close the dialog.
     */
    private void showAlertResponse(String subject,String message){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle(subject)
                .setMessage(message)
                .setPositiveButton(R.string.ok,null);
        builder.show();
        progressDialog_insurance.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any progress dialog left open when a successful lookup started
        // PaymentDetailActivity without dismissing it, so it is gone once the user returns.
        progressDialog_insurance.dismiss();
    }

    @Override
    public void checkMethod(String value) {
        // The sheet reports the string "true" for confirmation. Either way the sheet is dismissed,
        // and only codes 36, 59, 20 and 50 repeat a lookup, so any other code does nothing further
        // here.
        if (value.equals("true")) {
            bottomsheetConfirm.dismiss();
            if (opcode_in.equals("36")) {
                apiHitPrabhuInsurance();
            }
            else if (opcode_in.equals("59")) {
                apiHitPremierInsurance();
            }
            else if (opcode_in.equals("20")) {
                apiHitNlicPolicy();
            }
            else if (opcode_in.equals("50")) {
                apiHitPrabhuLifePolicy();
            }
        }
        else {
            bottomsheetConfirm.dismiss();
        }
    }

    /**
     * The picker's month is 0-based, so one is added before formatting. For example, 5 March 2001
     * arrives as year 2001, month 2 and day 5.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        this._year = year;
        this._month = monthOfYear + 1;
        this._day = dayOfMonth;
        updateDisplay();
    }

    /**
     * Pads month and day to two digits and writes the date into et_dob in the yyyy-MM-dd form the
     * policy checks send. For example, _month 3 and _day 5 become "03" and "05", and the field
     * shows "2001-03-05".
     */
    private void updateDisplay() {


        selectedMonth = String.valueOf(_month);
        selectedDate = String.valueOf(_day);
        if (_month < 10) {
            selectedMonth = "0" + _month;
        }
        if (_day < 10) {
            selectedDate = "0" + _day;
        }
        et_dob.setText(new StringBuilder().append(_year).append("-").append(selectedMonth).append("-").append(selectedDate).append(""));
    }


}
