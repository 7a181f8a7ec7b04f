/*
 * Builds a payment-detail screen whose layout, validation and outgoing extras are all chosen by
 * the opCode string in the fragment arguments, then passes the amount and identifiers to
 * ConfirmPaymentActivity. onCreateView binds the views, fills them from the argument Bundle, and
 * runs an opCode-specific setup block. It then installs one button listener that branches on the
 * same opCode to validate input and build the Intent. For opCode 46, checkType, checkServiceType
 * and selectUserId wire the service and id spinners, getRenderSkyPlan fetches plans over Retrofit,
 * and getSkyCablePlans shows them. The listeners share state only through fields such as
 * paymentAmount, plandId and skyType, so whichever selection ran last decides what the button
 * sends.
 */
package com.bralaren.prabhupaymerchant.fragments.tv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.ConfirmPaymentActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.DropDownView;
import com.bralaren.prabhupaymerchant.network.models.CurrentPlans;
import com.bralaren.prabhupaymerchant.network.models.RenewalPlans;
import com.bralaren.prabhupaymerchant.network.models.SkyCableModel;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A fragment that must be created with an arguments Bundle containing at least opCode. Its fields
 * are written by spinner, drop-down, checkbox and network callbacks and read later by the single
 * button handler, so their values depend on the order of user actions.
 */
public class TvPaymentDetailFragment extends Fragment {
    Spinner spinner;
    ArrayAdapter<String> renewal;
    Button button;
    /**
     * paymentAmount holds the chosen amount as text, not as a number. Each plan or denomination
     * listener overwrites it, and the button handler reads it. A null or empty value is how the
     * handler tells that nothing valid was chosen. skyType is one of "TV", "INTERNET" or "WALLET"
     * and is set by checkType and the service spinner.
     */
    String paymentAmount, officeName, opCode, denos, skyType;
    ProgressBar progressBar;
    List<String> listval;
    Context context;
    EditText editText;
    Bundle bundle;
    CheckBox enableManualInput;
    TextInputEditText amountEditText;
    Spinner skyCableTypeSpinner, selectIdSpinner, plansSpinner;
    ArrayAdapter<String> skyCableRenewal;
    String[] serviceType;
    ArrayList<RenewalPlans> renewalPlans;
    /**
     * plandId is the id of the last plan picked in plansSpinner or planDropDown, and it is
     * forwarded as extrafield1 and/or extrafield3.
     */
    String selectedId = null, plandId = null;
    ArrayAdapter<String> type;
    RecyclerView currentPlanRecyclerView;
    ArrayAdapter<String> plans;
    ArrayList<CurrentPlanClass> currentplanList = new ArrayList<>();
    RecyclerViewAdapter currentPlanAdapter;
    ArrayList<CurrentPlans> cPlans = new ArrayList<>();
    ProgressDialog dialog;
    TextInputLayout textInputLayout;
    DropDownView planDropDown;
    /**
     * For opCode 42 this is toggled by the enableManualInput checkbox. The button handler uses it
     * to decide between the typed amount (range 10 to 50000) and the amount carried by the
     * drop-down selection.
     */
    Boolean isManualInputEnabled = false;
    String amountText;
    Float amountValue, infoBalance;
    /**
     * Read from the arguments for opCode 42. It is sent as extrafield1 only when a manual amount
     * is entered, in place of a plan id.
     */
    String openPlanId = "";
    List<RenewalPlans> meroRenewalPlans;
    TextView amount, meroAmount, amountTextView, labelCustomerId, tvLabel, stbIdValue, planTextView, idTextView, noOfTvView, noofInternetView, currentPlanLabel, billDetailLabel,
    tvCustomerID, tvCustomerName, tvCustomerBalance, serviceTypeView;
    LinearLayout tvLayout, internetLayout, stbIdLayout;
    /**
     * Default hint that is forwarded to the confirmation screen. A non-empty "textHint" argument
     * replaces it.
     */
    String textHint = "Subscriber Id";

    /**
     * Filled by parsing the "response" argument for opCodes 82 and 97. Its keys are read into the
     * customer and bill views.
     */
    JsonObject apiResponse = new JsonObject();
    /**
     * Stores the host context before onCreateView runs, because onCreateView uses it for the
     * progress dialog and every ArrayAdapter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tv_payment_detail_fragment, null);
        // The same non-cancellable dialog is shown by each getRenderSkyPlan call and dismissed in
        // both the success and failure callbacks.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);

        spinner = view.findViewById(R.id.spinner_tv_office);
        planDropDown = view.findViewById(R.id.mero_tv_drop_down);

        tvCustomerBalance = view.findViewById(R.id.tv_balance);
        tvCustomerID = view.findViewById(R.id.tv_customer_id);
        labelCustomerId = view.findViewById(R.id.label_customer_id);
        tvCustomerName = view.findViewById(R.id.tv_customer_name);
        editText = view.findViewById(R.id.tv_amount);
        button = view.findViewById(R.id.tv_button);
        progressBar = view.findViewById(R.id.progressBarTvPay);
        skyCableTypeSpinner = view.findViewById(R.id.spinner_selectservice);
        selectIdSpinner = view.findViewById(R.id.spinner_stabid);
        plansSpinner = view.findViewById(R.id.spinner_plans);
        amountEditText = view.findViewById(R.id.edit_text_amount);
        amountTextView = view.findViewById(R.id.text_amount_view);
        textInputLayout = view.findViewById(R.id.amount_text_input_layout);
        amount = view.findViewById(R.id.amount);
        meroAmount = view.findViewById(R.id.amount1);
        enableManualInput = view.findViewById(R.id.enable_input_bill_box);
        serviceTypeView = view.findViewById(R.id.service_type_view);
        idTextView = view.findViewById(R.id.id_text_view);
        planTextView = view.findViewById(R.id.plan_text_view);
        tvLayout = view.findViewById(R.id.relative_4);
        internetLayout = view.findViewById(R.id.relative_5);
        noOfTvView = view.findViewById(R.id.no_of_tv);
        noofInternetView = view.findViewById(R.id.no_of_internet);
        currentPlanLabel = view.findViewById(R.id.current_plan_label);
        currentPlanRecyclerView = view.findViewById(R.id.current_plan_recycler_view);
        billDetailLabel = view.findViewById(R.id.bill_detail_label);
        tvLabel = view.findViewById(R.id.tv_label);
        stbIdLayout = view.findViewById(R.id.stbid_layout);
        stbIdValue = view.findViewById(R.id.stbid_value);
        listval = new ArrayList<>();
        // Every edit of the amount field runs checkForEmptyFields, which hides the button while
        // the field is empty (except for opCode 97). Typing is therefore what reveals the button
        // for the typed-amount flows.
        editText.addTextChangedListener(mTextChangeListener);

        // The Bundle and its opCode key are dereferenced without null checks, so the fragment
        // requires arguments that include opCode. These three setText calls are defaults that some
        // opCode branches below overwrite.
        bundle = getArguments();
        tvCustomerID.setText(bundle.getString("CustomerId"));
        tvCustomerName.setText(bundle.getString("CustomerName"));
        tvCustomerBalance.setText(bundle.getString("Balance"));

        // Only a non-null, non-empty hint replaces the default, so an empty argument keeps the
        // default hint.
        if(bundle.getString("textHint") != null && !bundle.getString("textHint").isEmpty()){
                    textHint = bundle.getString("textHint");
        }


        opCode = bundle.getString("opCode");
        denos = bundle.getString("denos");
        // For opCode 82 the views are repurposed. BillAmount goes into noOfTvView under the label
        // "Bill Amount", and NoOfTv goes into the balance view under "No. of TV". The button
        // handler later reads noOfTvView as the payment amount, so these two assignments must stay
        // paired.
        if(opCode.equals("82")){
            JsonArray apiresponseArray = new JsonArray();
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            labelCustomerId.setText("Customer ID");
            tvCustomerID.setText(JsonUtils.safeString(apiResponse.get("CustomerId"), ""));
            tvCustomerName.setText(JsonUtils.safeString(apiResponse.get("CustomerName"), ""));
            tvLabel.setText("Bill Amount");
            noOfTvView.setText(JsonUtils.safeString(apiResponse.get("BillAmount"), ""));
            tvCustomerBalance.setText(JsonUtils.safeString(apiResponse.get("NoOfTv"), ""));
            billDetailLabel.setText("No. of TV");
            tvLayout.setVisibility(View.VISIBLE);
            tvLabel.setTypeface(null, Typeface.BOLD);
            noOfTvView.setTypeface(null, Typeface.BOLD);

            // Each TvLists entry must have StbNo and SmartCardNo. The loop joins the StbNo values
            // with ", ", and the substring then drops the trailing two characters. For example,
            // "A1" and "B2" give "A1, B2, ", which becomes "A1, B2". At least one entry is
            // required here, both for the substring and for get(0) below.
            JsonArray tvList = apiResponse.getAsJsonArray("TvLists");
            List<DropDownView.NameValue> opNamesAndPlans = new ArrayList<>();

            String idString = "";
            for (JsonElement individualTvList:tvList){
                JsonObject individualTvJsonObj = individualTvList.getAsJsonObject();
                idString += individualTvJsonObj.get("StbNo").getAsString() + ", ";
                opNamesAndPlans.add(new  DropDownView.NameValue(individualTvJsonObj.get("StbNo").getAsString(), individualTvJsonObj.get("SmartCardNo").getAsString() ));
            }
            String subString  = idString.substring(0, idString.length()-2);
            stbIdValue.setText(subString);
            stbIdLayout.setVisibility(View.VISIBLE);
            planDropDown.setData(opNamesAndPlans);
            planDropDown.setupHint("STV List");
            // The first set-top entry is preselected even though the drop-down is then hidden.
            // This seeds its selection without letting the user change it.
            planDropDown.setSelection(opNamesAndPlans.get(0).Name);
            planDropDown.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);

        }
        // For opCode 97 the id row shows MoMoUserName, the balance and bill label are hidden, and
        // the amount is typed into editText with no hint.
        if(opCode.equals("97")) {
            JsonArray apiresponseArray = new JsonArray();
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            tvCustomerName.setText(JsonUtils.safeString(apiResponse.get("CustomerName"),""));
            labelCustomerId.setText("UserName / Email / Mobile");
            tvCustomerID.setText(JsonUtils.safeString(apiResponse.get("MoMoUserName"),""));
            tvCustomerBalance.setVisibility(View.GONE);
            billDetailLabel.setVisibility(View.GONE);

           spinner.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.setHint("");
        }
        // For opCode 42 the "renewalPlans" argument is a JSON array that Gson turns into
        // RenewalPlans objects. The TypeToken keeps the generic List type. A missing argument
        // makes fromJson return null, which the drop-down setup below absorbs in its catch.
        if (opCode.equals("42")) {
            openPlanId = bundle.getString("openPlanId");
            amount.setText("Plan");
            labelCustomerId.setText("Smart Card Id");
            tvCustomerID.setText(bundle.getString("Subscriber"));
            String renewalplans = bundle.getString("renewalPlans");
            Type type = new TypeToken<List<RenewalPlans>>() {
            }.getType();
            Gson gson = new Gson();
            meroRenewalPlans = gson.fromJson(renewalplans, type);
        }

        // For opCode 46 the service-type spinner replaces the office spinner. The plan and id
        // spinners stay hidden until checkType or the service selection decides which are needed.
        if (opCode.equals("46")) {
            serviceTypeView.setVisibility(View.VISIBLE);
            skyCableTypeSpinner.setVisibility(View.VISIBLE);
            amount.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            plansSpinner.setVisibility(View.GONE);
            selectIdSpinner.setVisibility(View.GONE);
            ArrayList<String> renewalplans = new ArrayList<>();
            String response = bundle.getString("response");
            String noOfTv = bundle.getString("noOfTv");
            String noOfInternet = bundle.getString("noOfInternet");
            String internetUserName = bundle.getString("internetUserName");
            String stbIds = bundle.getString("stbid");
            String renewalPlanJson = bundle.getString("renewalplan");
            JSONArray jar;
            try {
                jar = new JSONArray(renewalPlanJson);
                for (int g = 0; g < jar.length(); g++) {
                    renewalplans.add(jar.get(g).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The TV and internet counts arrive as strings and are parsed in checkType. The stbid
            // and internetUserName arguments are comma-separated id lists used to fill the id
            // spinner.
            checkType(noOfTv, noOfInternet, stbIds, renewalPlanJson, internetUserName);
        }

        // This if/else chain is independent of the ifs above. opCode 42 runs both the data block
        // above and the view block below, while 46, 82 and 97 match no arm here and keep the setup
        // from their earlier blocks.
        if(opCode.equals("47")) {
            spinner.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        }

        else if (opCode.equals("42")) {
            editText.setVisibility(View.GONE);
            enableManualInput.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            planDropDown.setVisibility(View.VISIBLE);
            planTextView.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            amount.setVisibility(View.GONE);

           List<DropDownView.NameValue> opNamesAndPlans = new ArrayList<>();
            List<String> opCodes= new ArrayList<String>();
            List<String> meroTvOptinos= new ArrayList<String>();
           try {
               // Each plan becomes a NameValue of name, id and amount. The drop-down listener
               // later reads Value as the amount and Id as the plan id. Any exception, including a
               // null plan list, leaves the drop-down without data.
               for (RenewalPlans plan: meroRenewalPlans) {
                   opNamesAndPlans.add(new  DropDownView.NameValue(plan.getPlanName(), plan.getPlanId(), plan.getPlanAmount()));
               }
               planDropDown.setData(opNamesAndPlans);
            }
            catch (Exception e) {

            }

            // The checkbox switches between two modes. Checked shows the free amount field, and
            // unchecked shows the plan drop-down and its total. Only isManualInputEnabled tells
            // the button handler which source to trust.
            enableManualInput.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        isManualInputEnabled = true;
                        meroAmount.setVisibility(View.GONE);
                        planDropDown.setVisibility(View.GONE);
                        editText.setVisibility(View.VISIBLE);
                        amount.setVisibility(View.GONE);
                    }
                    else {
                        isManualInputEnabled = false;
                        amount.setVisibility(View.VISIBLE);
                        meroAmount.setVisibility(View.VISIBLE);
                        planDropDown.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.GONE);
                    }
                }
            });

            // Selecting a plan stores its amount and id for the button handler. The total line is
            // shown only when the plan carries a non-empty amount.
            planDropDown.setOnItemSelectedListener(new DropDownView.ItemSelectionListener(){
                @Override
                public void onItemSelected(DropDownView.NameValue selectedItem) {
                    paymentAmount = selectedItem.Value;
                    plandId = selectedItem.Id;
                    if(paymentAmount!=null && !paymentAmount.isEmpty()) {
                        meroAmount.setText("Total Amount: " + paymentAmount);
                        meroAmount.setVisibility(View.VISIBLE);
                    } else{
                        meroAmount.setVisibility(View.GONE);
                    }
                }
            });
        }
        else if (opCode.equals("33") || opCode.equals("19")) {
            editText.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    paymentAmount = parent.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // denos is a JSON array of objects whose "Amount" string is parsed as a float and
            // rounded to the nearest int. For example, "499.5" becomes Math.round(499.5f) = 500
            // and is shown as "500". A parse error leaves the spinner empty and paymentAmount
            // unset.
            try {
                JSONArray array = new JSONArray(denos);
                for (int i = 0; i < array.length(); i++) {
                    Float amt = Float.valueOf(Float.parseFloat(array.getJSONObject(i).getString("Amount")));
                    int intval = Math.round(amt);
                    listval.add(Integer.toString(intval)); // Adds the string representation of intval
                }

                renewal = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, listval);
                renewal.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinner.setAdapter(renewal);
            }catch (Exception e){
                    Log.i("Sorry", "error in RcPin");
                }
            }

        // A single handler serves every opCode. Each branch validates its own input source and
        // starts ConfirmPaymentActivity with the credentials and token copied from the arguments
        // plus branch-specific extras.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.onEditorAction(EditorInfo.IME_ACTION_DONE);
                if(opCode.equals("47") || opCode.equals("46")){
                    if(opCode.equals("46")){
                        // In wallet mode the amount is read from amountEditText at click time. For
                        // TV or internet, paymentAmount must already have been set by the
                        // plansSpinner listener.
                        if (skyType == "WALLET"){
                            paymentAmount = amountEditText.getText().toString();
                        }
                        if (paymentAmount==null || paymentAmount.isEmpty()) {
                            Toast.makeText(context,"Please select plan or enter amount", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        // The amount is normalised through Float before it is forwarded. For
                        // example, "500" becomes amountText "500.0", and that value replaces
                        // paymentAmount below. Text that Float cannot parse throws here.
                        amountValue = Float.parseFloat(paymentAmount);
                        amountText = String.valueOf(Float.parseFloat(paymentAmount));

                    } else if (opCode.equals("47")) {
                        if(editText.getText().toString().isEmpty()){
                            Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();

                           return;
                        }
                        // For opCode 47 the typed amount must lie between 350 and 30000 inclusive.
                        // Each bound check reparses the text.
                        if(Float.parseFloat(editText.getText().toString())<350 || Float.parseFloat(editText.getText().toString())>  30000 ){
                            Toast.makeText(context, "Amount should be from Rs.350 to Rs.30000", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        amountText = editText.getText().toString();
                        amountValue = Float.parseFloat(amountText);
                    }
                    else {
                        amountText = editText.getText().toString();
                        amountValue = Float.parseFloat(amountText);
                    }
                    // The "Balance" argument must be a number here, otherwise parseFloat throws
                    // before the Intent is built.
                    infoBalance = Float.parseFloat(bundle.getString("Balance"));

                    paymentAmount = amountText;

                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);

                    Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                    intent.putExtra("username", bundle.getString("username"));
                    intent.putExtra("password", bundle.getString("password"));
                    intent.putExtra("xtoken", bundle.getString("xtoken"));
                    intent.putExtra("paymentamount", paymentAmount);
                    intent.putExtra("customerId", bundle.getString("CustomerId"));
                    // For opCode 46, subscribeId is the CustomerId argument. For TV or internet,
                    // extrafield2 is the id chosen in selectIdSpinner and extrafield3 is the plan
                    // id. Wallet sends both as empty.
                    if(opCode.equals("46")){
                        intent.putExtra("subscribeId", bundle.getString("CustomerId"));
                        intent.putExtra("serviceType", skyType);
                        if(skyType == "WALLET") {
                            intent.putExtra("extrafield2", "");
                            intent.putExtra("extrafield3", "");
                        }
                        else {
                            intent.putExtra("extrafield2", selectIdSpinner.getSelectedItem().toString());
                            intent.putExtra("extrafield3", plandId);
                        }
                    }
                    else {
                        // For opCode 47, subscribeId comes from the "Subscriber" argument and
                        // extrafield2 is fixed to "0".
                        intent.putExtra("subscribeId", bundle.getString("Subscriber"));
                        intent.putExtra("extrafield2", "0");
                    }

                    intent.putExtra("officeCode", "wallet");
                    intent.putExtra("opCode",bundle.getString("opCode"));
                    intent.putExtra("officeName", bundle.getString("officeName"));
                    intent.putExtra("textHint", textHint);
                    startActivity(intent);
                }
                else if (opCode.equals("42")) {
                    // In manual mode the typed amount replaces whatever a drop-down selection left
                    // in paymentAmount. It must lie between 10 and 50000.
                    if(isManualInputEnabled) {
                        paymentAmount = editText.getText().toString();
                        if(paymentAmount==null || paymentAmount.isEmpty()) {
                            Toast.makeText(context,"Please enter amount", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        if (Float.parseFloat(paymentAmount) < 10 || Float.parseFloat(paymentAmount) > 50000) {
                            Toast.makeText(context,"Amount should be from Rs.10 to Rs.50000", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                    }
                    // In drop-down mode paymentAmount stays null until a plan is selected, and it
                    // is empty when the chosen plan has no amount. Either case stops here with a
                    // toast.
                    if (paymentAmount==null || paymentAmount.isEmpty()) {
                        Toast.makeText(context,"Please select plan or enter amount", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                    amountValue = Float.parseFloat(paymentAmount);
                    amountText = String.valueOf(Float.parseFloat(paymentAmount));
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                    intent.putExtra("username", bundle.getString("username"));
                    intent.putExtra("password", bundle.getString("password"));
                    intent.putExtra("xtoken", bundle.getString("xtoken"));
                    intent.putExtra("paymentamount", paymentAmount);
                    intent.putExtra("customerId", bundle.getString("CustomerId"));
                    if(opCode.equals("42")) {
                        // A manual amount sends openPlanId as extrafield1 with empty extrafield2
                        // and extrafield3. A plan sends its id as both extrafield1 and extrafield3
                        // and its display name as extrafield2.
                        if (isManualInputEnabled) {
                            intent.putExtra("extrafield1", openPlanId);
                            intent.putExtra("extrafield2", "");
                            intent.putExtra("extrafield3", "");
                            intent.putExtra("subscribeId", bundle.getString("Subscriber"));
                        } else {
                            intent.putExtra("subscribeId", bundle.getString("Subscriber"));
                            intent.putExtra("extrafield1", plandId);
                            intent.putExtra("extrafield2", planDropDown.getSelectedItem().Name);
                            intent.putExtra("extrafield3", plandId);
                        }
                        intent.putExtra("officeCode", "wallet");
                        intent.putExtra("opCode", bundle.getString("opCode"));
                        intent.putExtra("officeName", bundle.getString("officeName"));
                        intent.putExtra("textHint", textHint);
                        startActivity(intent);
                    }
                }
                else if(opCode.equals("97")){
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    // For opCode 97 the amount must lie between 10 and 20000. The extras in this
                    // branch use the keys extraField1 to extraField3, written with a capital F,
                    // which differ from the extrafield keys used by the opCode 42, 46 and 47
                    // branches.
                    if (editText.getText().toString().isEmpty()) {
                        Toast.makeText(context, "Please enter valid amount", Toast.LENGTH_SHORT).show();
                    } else if (Float.parseFloat(editText.getText().toString()) < 10 || Float.parseFloat(editText.getText().toString()) > 20000) {
                        Toast.makeText(context, "Amount should be between Rs.10 to Rs.20000", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                        intent.putExtra("username", bundle.getString("username"));
                        intent.putExtra("password", bundle.getString("password"));
                        intent.putExtra("xtoken", bundle.getString("xtoken"));
                        intent.putExtra("paymentamount", editText.getText().toString());
                        intent.putExtra("customerId", bundle.getString(""));
                        intent.putExtra("subscribeId", bundle.getString("Subscriber"));
                        intent.putExtra("officeCode", "");
                        intent.putExtra("opCode", bundle.getString("opCode"));
                        intent.putExtra("extraField1", "");
                        intent.putExtra("extraField2", "");
                        intent.putExtra("extraField3", "");
                        intent.putExtra("officeName", bundle.getString("officeName"));
                        intent.putExtra("textHint", textHint);
                        startActivity(intent);
                        // Posts a re-enable of the button one second after the confirmation screen
                        // is started.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                button.setEnabled(true);
                            }
                        }, 1000);
                    }
                }
                else {
                    // Serves opCode 82 and every other opCode not matched above, including 33 and
                    // 19, whose paymentAmount came from the denomination spinner.
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    if (opCode.equals("82")) {
                        // For opCode 82 the amount is the text of noOfTvView, which onCreateView
                        // filled with BillAmount. The button is disabled until the delayed task
                        // below turns it back on, so a second tap within one second starts no
                        // second confirmation.
                        paymentAmount = noOfTvView.getText().toString();
                        button.setEnabled(false);
                    }
                    Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                    intent.putExtra("username", bundle.getString("username"));
                    intent.putExtra("password", bundle.getString("password"));
                    intent.putExtra("xtoken", bundle.getString("xtoken"));
                    intent.putExtra("paymentamount", paymentAmount);
                    intent.putExtra("customerId", bundle.getString(""));
                    intent.putExtra("subscribeId", bundle.getString("Subscriber"));
                    intent.putExtra("officeCode", "");
                    intent.putExtra("opCode", bundle.getString("opCode"));
                    // opCode 82 sends empty extraField1 to extraField3, while the other opCodes
                    // reaching this branch send only extrafield2 = "0".
                    if(opCode.equals("82")) {
                        intent.putExtra("extraField1", "");
                        intent.putExtra("extraField2", "");
                        intent.putExtra("extraField3", "");
                    }
                    else {
                        intent.putExtra("extrafield2", "0");
                    }
                    intent.putExtra("officeName", bundle.getString("officeName"));
                    intent.putExtra("textHint", textHint);
                    startActivity(intent);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            button.setEnabled(true);
                        }
                    }, 1000);
                }
        }
    });



        return view;
    }

    /**
     * Chooses the service types offered from the TV and internet counts. Both strings must parse
     * as ints or parseInt throws. For example, "0" and "2" offer Internet and Wallet, and "3" and
     * "0" offer Tv and Wallet. Zero and zero offer only Wallet, with the amount field shown
     * directly. Negative counts match no branch.
     */
    private void checkType(String noOfTv, String noOfInternet, String stbIds, String renewplan, String internetUserName) {
        int tvNo = Integer.parseInt(noOfTv);
        int internetNo = Integer.parseInt(noOfInternet);
        tvLayout.setVisibility(View.VISIBLE);
        internetLayout.setVisibility(View.VISIBLE);
        noOfTvView.setText(String.valueOf(tvNo));
        noofInternetView.setText(String.valueOf(internetNo));
        if (tvNo == 0 && internetNo >= 1) {
            serviceType = new String[]{"Internet", "Wallet"};
            setUpServiceSpinner();
            this.skyType = "INTERNET";
            // The service listener is installed before the id spinner is filled directly. The
            // service spinner's own initial selection fires its listener later, which refills the
            // id spinner for the same type.
            checkServiceType(stbIds, renewplan, internetUserName);
            selectUserId(internetUserName, this.skyType, renewplan);
        } else if (tvNo >= 1 && internetNo == 0) {
            serviceType = new String[]{"Tv", "Wallet"};
            setUpServiceSpinner();
            this.skyType = "TV";
            checkServiceType(stbIds, renewplan, internetUserName);
            selectUserId(stbIds, this.skyType, renewplan);
        } else if (tvNo == 0 && internetNo == 0)  {
            // With no TV or internet service, setUpServiceSpinner is not called, so the service
            // spinner gets no adapter. Only the wallet amount field is shown.
            serviceType = new String[]{"Wallet"};
            skyType = "WALLET";
            // This captures the field's text at setup time. The button handler re-reads
            // amountEditText for WALLET anyway, so the value is refreshed at click time.
            paymentAmount = amountEditText.getText().toString();
            idTextView.setVisibility(View.GONE);
            currentPlanLabel.setVisibility(View.GONE);
            currentPlanRecyclerView.setVisibility(View.GONE);
            selectIdSpinner.setVisibility(View.GONE);
            amountTextView.setVisibility(View.GONE);
            plansSpinner.setVisibility(View.GONE);
            planTextView.setVisibility(View.GONE);
            textInputLayout.setVisibility(View.VISIBLE);
        } else if (tvNo >= 1 && internetNo >= 1) {
            // With both services present, skyType is not set here. It is set by the service
            // spinner listener when the first item is selected.
            serviceType = new String[]{"Tv", "Internet", "Wallet"};
            setUpServiceSpinner();
            checkServiceType(stbIds, renewplan, internetUserName);
        }
    }

    /**
     * Splits the comma-separated ids into spinner items without trimming, so "a, b" yields "a" and
     * " b". The stbIds parameter also receives internet user names. Every selection hides the
     * previous current-plan list and requests plans for the chosen id.
     */
    private void selectUserId(String stbIds, String skyType, String renewalPlan) {
        ArrayList<String> temp = new ArrayList<>(Arrays.asList(stbIds.split(",")));
        skyCableRenewal = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, temp);
        skyCableRenewal.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        selectIdSpinner.setAdapter(skyCableRenewal);
        selectIdSpinner.setVisibility(View.VISIBLE);
        selectIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String customerId = parent.getSelectedItem().toString();
                currentPlanLabel.setVisibility(View.GONE);
                currentPlanRecyclerView.setVisibility(View.GONE);

                getRenderSkyPlan(skyType, customerId, bundle.getString("CustomerId"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds a fresh Retrofit client for each request and posts the CheckSkyCableAccount call with
     * the UserCore credentials and token. Retrofit delivers callbacks on the Android main thread,
     * so the views are updated directly. Any failure clears paymentAmount, so the button rejects
     * the payment until a later successful lookup and plan selection.
     */
    private void getRenderSkyPlan(String skyType, String customerId, String subcriberId) {
        com.bralaren.prabhupaymerchant.network.EPrabhuApi ePrabhuApi = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .client(ApiCore.okHttpClientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(com.bralaren.prabhupaymerchant.network.EPrabhuApi.class);
        dialog.show();

        // The SkyCableModel carries the service type, the CustomerId argument (passed as
        // subcriberId) and the id chosen in the spinner (passed as customerId), in that order.
        SkyCableModel skyCable = new SkyCableModel(UserCore.userName, UserCore.password, skyType, subcriberId, customerId);
        retrofit2.Call<SkyCableModel> skyModel = ePrabhuApi.createSkypeInternetModel("CheckSkyCableAccount", UserCore.xToken, skyCable);
        skyModel.enqueue(new retrofit2.Callback<SkyCableModel>() {

            @Override
            public void onResponse(retrofit2.Call<SkyCableModel> call, retrofit2.Response<SkyCableModel> response) {
                dialog.dismiss();
                // Only a body whose code is exactly "000" counts as success. Both the renewal and
                // the current plans are taken from that body.
                if (response.body() != null && "000".equals(response.body().getCode())) {
                    renewalPlans = response.body().getRenewalPlans();
                    cPlans = new ArrayList<>();
                    cPlans = response.body().getCurrentPlan();
                    getSkyCablePlans(renewalPlans, cPlans);
                } else  {
                    // On a rejected or empty response the plan widgets are hidden. The alert shows
                    // the server's message, or a fixed text when there is no body.
                    plansSpinner.setVisibility(View.GONE);
                    planTextView.setVisibility(View.GONE);
                    amountTextView.setVisibility(View.GONE);
                    paymentAmount = null;
                    new AlertDialog.Builder(context)
                            .setTitle("Sorry")
                            .setMessage(response.body() != null ? response.body().getMessage() : "Sorry no response from server")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<SkyCableModel> call, Throwable t) {
                dialog.dismiss();
                plansSpinner.setVisibility(View.GONE);
                planTextView.setVisibility(View.GONE);
                amountTextView.setVisibility(View.GONE);
                paymentAmount = null;
                QuickUtils.showBasicAlertDialog(getActivity(),"Sorry no response from server");
            }
        });

    }

    /**
     * Fills the current-plan list and the renewal-plan spinner from one lookup. The current-plan
     * section is shown only when at least one plan exists. With no renewal plans, a single "No
     * plan found" item is shown and paymentAmount is set to "" so the button refuses the payment.
     */
    private void getSkyCablePlans(ArrayList<RenewalPlans> renewalPlans, ArrayList<CurrentPlans> cPlans) {
        plansSpinner.setVisibility(View.VISIBLE);
        planTextView.setVisibility(View.VISIBLE);
        ArrayList<String> plansname = new ArrayList<>();
        currentplanList = new ArrayList<>();
        if (cPlans != null && cPlans.size() > 0){
            for (CurrentPlans plans: cPlans) {
                currentplanList.add(new CurrentPlanClass(plans.getPlanName(), plans.getPlanExpiryDate()));
            }
            currentPlanAdapter = new RecyclerViewAdapter(currentplanList);
            currentPlanRecyclerView.setAdapter(currentPlanAdapter);
            currentPlanRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            currentPlanLabel.setVisibility(View.VISIBLE);
            currentPlanRecyclerView.setVisibility(View.VISIBLE);
        }
        else {
            currentPlanLabel.setVisibility(View.GONE);
            currentPlanRecyclerView.setVisibility(View.GONE);
        }
        for (RenewalPlans plans : renewalPlans) {
            plansname.add(plans.getPlanName());
        }
        if (renewalPlans.size() == 0) {
            String[] noPlan = {"No plan found"};
            amountTextView.setVisibility(View.GONE);
            paymentAmount = "";
            plans = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, noPlan);
        } else {
            plans = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, plansname);
        }

        plans.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        plansSpinner.setAdapter(plans);
        // The selected name is mapped back to a plan by comparing names. If two plans share a
        // name, the last match supplies the amount and id. The "No plan found" placeholder matches
        // nothing and leaves paymentAmount null.
        plansSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String name  = parent.getSelectedItem().toString();
                // paymentAmount is reset before the lookup, so a name with no matching plan cannot
                // leave the previous plan's amount selected.
                paymentAmount = null;
                for (RenewalPlans plans : renewalPlans) {
                    if (plans.getPlanName().equals(name)) {
                        paymentAmount = plans.getPlanAmount();
                        plandId = plans.getPlanId();
                    }
                }
                if(paymentAmount!=null && !paymentAmount.isEmpty()) {
                    amountTextView.setText("Total Amount: " + paymentAmount);
                    amountTextView.setVisibility(View.VISIBLE);
                } else{
                    amountTextView.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reacts to the service spinner. Tv and Internet set skyType, show the id spinner and refill
     * it from the matching id list, which in turn triggers a plan lookup. Wallet hides every id
     * and plan widget and shows the free amount field instead.
     */
    private void checkServiceType(String stbIds, String renewalplan, String internetUserName) {
            skyCableTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    currentPlanLabel.setVisibility(View.GONE);
                    currentPlanRecyclerView.setVisibility(View.GONE);
                    String serviceType = parent.getSelectedItem().toString();
                    switch (serviceType) {
                        case "Internet":
                            skyType = "INTERNET";
                            selectIdSpinner.setVisibility(View.VISIBLE);
                            textInputLayout.setVisibility(View.GONE);
                            idTextView.setVisibility(View.VISIBLE);
                            if (selectedId != null)
                                getRenderSkyPlan(skyType, selectedId, bundle.getString("CustomerId"));
                            selectUserId(internetUserName, skyType, renewalplan);
                            break;
                        case "Tv":
                            skyType = "TV";
                            selectIdSpinner.setVisibility(View.VISIBLE);
                            idTextView.setVisibility(View.VISIBLE);
                            textInputLayout.setVisibility(View.GONE);
                            if (selectedId != null)
                                getRenderSkyPlan(skyType, selectedId, bundle.getString("CustomerId"));
                            selectUserId(stbIds, skyType, renewalplan);
                            break;
                        case "Wallet":
                            skyType = "WALLET";
                            paymentAmount = amountEditText.getText().toString();
                            currentPlanLabel.setVisibility(View.GONE);
                            currentPlanRecyclerView.setVisibility(View.GONE);
                            idTextView.setVisibility(View.GONE);
                            selectIdSpinner.setVisibility(View.GONE);
                            amountTextView.setVisibility(View.GONE);
                            plansSpinner.setVisibility(View.GONE);
                            planTextView.setVisibility(View.GONE);
                            textInputLayout.setVisibility(View.VISIBLE);
                            break;

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
    }

    /**
     * Uses the serviceType field, so checkType must assign it before calling this method.
     */
    private void setUpServiceSpinner() {
        type = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, serviceType);
        type.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        skyCableTypeSpinner.setAdapter(type);
    }

    /**
     * The button is shown only while editText has text, except for opCode 97, whose button
     * visibility this watcher never changes. amountEditText has no such watcher.
     */
    private void checkForEmptyFields() {
        String relayText = editText.getText().toString();
        if(!opCode.equals("97")){
            if (!relayText.isEmpty()) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registered on editText in onCreateView. Only afterTextChanged acts, running the empty-field
     * check after every edit.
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
            checkForEmptyFields();
        }
    };

    /**
     * Returns true for amounts of at least 200. For example, 200 gives true and 199 gives false.
     */
    private boolean checkAmount(int amount) {
        return amount > 199;
    }

    /**
     * Holds the name and expiry date of a current plan from the lookup response.
     * RecyclerViewAdapter renders one row per instance.
     */
    public static class CurrentPlanClass {
        public String planName;
        public String planExpiryDate;

        public CurrentPlanClass(String planName, String planExpiryDate) {
            this.planName = planName;
            this.planExpiryDate = planExpiryDate;
        }
    }

        /**
         * A plain holder for a plan's id, name and amount strings, set only through the
         * constructor.
         */
        class MeroTv {
            String PlanId;
            String PlanName;
            String PlanAmount;
            public MeroTv(String pId, String pName, String pAmt) {
                this.PlanId = pId;
                this.PlanName = pName;
                this.PlanAmount = pAmt;
            }
        }

    /**
     * Binds the given list by reference, one row per entry, with the expiry date prefixed by
     * "Expiry Date: ". getSkyCablePlans builds a new list and a new adapter for each lookup
     * instead of changing this one.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        ArrayList<CurrentPlanClass> currentPlanList;

        public RecyclerViewAdapter(ArrayList<CurrentPlanClass> currentPlanList) {
            this.currentPlanList = currentPlanList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_plan_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.planName.setText(currentPlanList.get(position).planName);
            holder.planExpiryDate.setText("Expiry Date: " + currentPlanList.get(position).planExpiryDate);
        }

        @Override
        public int getItemCount() {
            return currentPlanList.size();
        }

        /**
         * Looks up the name and expiry TextViews once per inflated row, so binding only sets their
         * text.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView planName, planExpiryDate;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                planName = itemView.findViewById(R.id.current_plan_name);
                planExpiryDate = itemView.findViewById(R.id.plan_expiry_date);
            }
        }
    }
}
