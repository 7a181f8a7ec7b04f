/*
 * Shows the account or bill details returned for one internet or TV operator, then opens
 * ConfirmPaymentActivity with the amount the user chose. onCreateView binds every view and reads
 * the argument bundle. It then branches on the "opCode" argument to fill labels, show or hide
 * rows, and attach the click handlers. Plan choice runs through getPlans, the dropdown listener
 * and setFinalTransactionDetail, which set the selectedPlanID and selectedPlanAmount fields that
 * the plans-button handlers read at click time. For operators 51 and 46, checkType builds
 * service-type and ID spinners, and a Retrofit call fills the plan spinner that feeds
 * paymentAmount and plandId to the proceed button.
 */
package com.bralaren.prabhupaymerchant.fragments.internet;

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
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.ConfirmPaymentActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.adapter.TableViewRecyclerAdapter;
import com.bralaren.prabhupaymerchant.customerView.DropDownView;
import com.bralaren.prabhupaymerchant.fragments.tv.TvPaymentDetailFragment;
import com.bralaren.prabhupaymerchant.helper.HelperInternet;
import com.bralaren.prabhupaymerchant.listview.InternetRenewalPlans;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.CurrentPlans;
import com.bralaren.prabhupaymerchant.network.models.RenewalPlans;
import com.bralaren.prabhupaymerchant.network.models.SkyCableModel;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All screen state lives in package-private fields. onCreateView writes them and the click and
 * selection listeners read them later, so a field set after a listener is attached is still seen
 * when the user taps.
 */
public class InternetPaymentDetailFragment extends Fragment  {
    /**
     * Set in onAttach and used for the progress dialog, adapters, toasts and every
     * ConfirmPaymentActivity intent, so it is null until the fragment is attached.
     */
    Context context;
    TextView InternetUsername,
            InternetCustomername,
            extraTextValue,
            extraTextView,
            InternetPaymentDays,
            customerNameLabel,
            accountStatusLabel,
            secondExtraTextView,
            thirdExtraTextView,
            thirdExtraTextValue,
            secondExtraTextValue,
            currentPlanLabel,
            dropDownAmount,
            dropDownAmountView,
            amount,
            serviceTypeView,
            idTextView,
            planTextView,
            tvLabel,
            internetLabel,
            noOfTvView,
            noofInternetView,
            internetUserNameLabel,
            renewLabel,
            accountStatus,
            currentPlan,
            currentplan_expiry,
            dueAmount,
            currentPlanLabeled,
            currentplanexpLabel,
            dueAmountLabel,
            amountTextView,
            amountLabelTextView,
            lifeId,
            lifeIdLabel;
    CheckBox checkTerms;
    /**
     * Serves both as the OTT spinner's item list and as the lookup in selectedListener, which
     * indexes this array by spinner position. The order must therefore match the switch cases
     * there.
     */
    String[] paymentType = {"Select Plans", "Enter Amount"};
    RelativeLayout relativeLayout1,relativeLayout2,internetLayout,tvLayout,relativeLayout5,relativeCusId;
    LinearLayout relativeLayout3,relativeLayout4,checkBoxLayout;

    RelativeLayout relativeLayout11,relativeLayout12,relativeLayout13,relativeLayout14;
    RecyclerView listView,currentPlanRecyclerView;
    /**
     * Current-plan rows reuse the adapter and row class declared in TvPaymentDetailFragment, built
     * in getSkyCablePlans.
     */
    TvPaymentDetailFragment.RecyclerViewAdapter currentPlanAdapter;
    CardView tableCardView;
    RecyclerView tableRecyclerView;
    /**
     * Filled from the Sky Cable or WebSurfer response; the plans spinner listener scans it by plan
     * name to find the amount and id.
     */
    ArrayList<RenewalPlans> renewalPlans;
    LinearLayout sectionTextInput;
    Button payEnterAmunt;
    TextInputEditText amountEditText;
    TextInputLayout textInputLayout;
    EditText inputAmount;
    LinearLayout linearLayout;
    Spinner spinnerSelection;
    ProgressDialog dialog;
    DropDownView dropDownPlans;
    Button plansButton;
    Button proceedButton;
    /**
     * Copied from the arguments in onCreateView. checkBill and sky are only assigned in the 34
     * branch and the default branch, so in other branches the handlers pass them on as null.
     */
    String username, password, xtoken, opcode, subscribeId, officeName, checkBill, sky;
    /**
     * Items for the service-type spinner; checkType must assign it before calling
     * setUpServiceSpinner.
     */
    String[] serviceType;
    String skyType;
    /**
     * Amount handed to the proceed button. It is filled by the 22 branch from the request, by the
     * plans spinner, or from the wallet edit text. It is reset to null when a lookup fails so that
     * the proceed button asks for a plan or amount.
     */
    String paymentAmount;
    Spinner skyCableTypeSpinner,selectIdSpinner,plansSpinner;
    ArrayAdapter<String> skyCableRenewal;
    ArrayAdapter<String> type,plans;
    String textHint = "Subscriber Id";
    /**
     * Only used when non-null, to refetch plans for the current ID when the service type spinner
     * changes.
     */
    String selectedId = null;
    /**
     * Plan id from the plans spinner selection, sent as extrafield3 for non-wallet 51/46 payments.
     */
    String plandId = null;
    String customerId;
    String selectPlanName;
    /**
     * Amount of the chosen dropdown plan, or the bill amount when operator 34 pays the bill
     * without choosing a plan.
     */
    String selectedPlanAmount;
    ArrayList<TvPaymentDetailFragment.CurrentPlanClass> currentplanList = new ArrayList<>();
    ArrayList<CurrentPlans> cPlans = new ArrayList<>();
    /**
     * Plan array taken from the parsed response in several branches and passed to getPlans.
     */
    JsonArray renewalPlanByRes;
    /**
     * Null means no plan is chosen, and the plans-button handlers then show "Please select plan".
     * An empty string means operator 34 is paying the bill amount without a plan.
     */
    String selectedPlanID = null;
    String RenewalPlans;
    /**
     * Starts as an empty object and is replaced by the parsed "response" argument in most opcode
     * branches. The 34 checkbox listener and the 165 button read it after setup.
     */
    JsonObject apiResponse = new JsonObject();
    /**
     * Set only in the 34 branch. getPlans reads it to decide whether to preselect the first plan.
     */
    boolean isPackageChangesAvailable;



    public InternetPaymentDetailFragment() {
    }

    /**
     * Keeps the host context for later use; Fragment.getContext would also work once attached, but
     * the field is what the rest of the class reads.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }
    /**
     * Binds the views, then runs two opcode chains. The first chain sets up the OTT (23) and
     * Sky/WebSurfer (51, 46) layouts or the username text. The second chain fills each operator's
     * detail rows and plan handling. Finally it attaches the enter-amount and proceed button
     * handlers and returns the inflated view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pay_details_max, null);
        // Non-cancelable, so the user cannot dismiss it while a plan lookup or the proceed
        // validation is running.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        relativeLayout1 = view.findViewById(R.id.realative_1);
        InternetUsername = view.findViewById(R.id.internet_u_name);
        InternetCustomername = view.findViewById(R.id.internet_cus_name);
        extraTextValue = view.findViewById(R.id.internet_balnc);
        InternetPaymentDays = view.findViewById(R.id.internet_payment_day);
        listView = view.findViewById(R.id.internet_renew_plan);
         linearLayout = view.findViewById(R.id.ottsectionSpinner);
        spinnerSelection=view.findViewById(R.id.spinnerSelection);
        renewLabel = view.findViewById(R.id.tv_renew_max);
        amountLabelTextView = view.findViewById(R.id.your_amount);
        internetUserNameLabel = view.findViewById(R.id.tv_min_casid_label);
        sectionTextInput = view.findViewById(R.id.sectionTextInput);
        currentPlanLabel = view.findViewById(R.id.current_plan_label);
        currentPlanRecyclerView = view.findViewById(R.id.current_plan_recycler_view);
        dropDownPlans = view.findViewById(R.id.dropdown_plans);
        plansButton = view.findViewById(R.id.buttonPayment_by_plans);
        dropDownAmountView = view.findViewById(R.id.drop_down_amount_view);
        dropDownAmount = view.findViewById(R.id.drop_down_amount);
        relativeLayout2 = view.findViewById(R.id.relative_2);
        relativeLayout3 = view.findViewById(R.id.relative_3);
        extraTextView = view.findViewById(R.id.tv_min_cusname_label);
        customerNameLabel = view.findViewById(R.id.tv_min_cusid_label);
        tableCardView = view.findViewById(R.id.table_card_view);
        tableRecyclerView = view.findViewById(R.id.table_recycler_view);
        checkBoxLayout = view.findViewById(R.id.check_terms_layout);
        checkTerms = view.findViewById(R.id.check_terms);
        secondExtraTextView = view.findViewById(R.id.second_extra_label);
        secondExtraTextValue = view.findViewById(R.id.second_extra_value);
        relativeLayout4 = view.findViewById(R.id.relative_extra_layout);
        relativeLayout5 = view.findViewById(R.id.relative_third_extra_layout);
        thirdExtraTextView = view.findViewById(R.id.third_extra_label);
        thirdExtraTextValue = view.findViewById(R.id.third_extra_value);
        skyCableTypeSpinner = view.findViewById(R.id.spinner_selectservice);
        selectIdSpinner = view.findViewById(R.id.spinner_stabid);
        plansSpinner = view.findViewById(R.id.spinner_plans);
        amountEditText = view.findViewById(R.id.edit_text_amount);
        amountTextView = view.findViewById(R.id.text_amount_view);
        textInputLayout = view.findViewById(R.id.amount_text_input_layout);
        amount = view.findViewById(R.id.amount);
        serviceTypeView = view.findViewById(R.id.service_type_view);
        idTextView = view.findViewById(R.id.id_text_view);
        planTextView = view.findViewById(R.id.plan_text_view);
        proceedButton = view.findViewById(R.id.proceed_button);

        tvLayout = view.findViewById(R.id.relative_4);
        internetLayout = view.findViewById(R.id.relative_5);
        noOfTvView = view.findViewById(R.id.no_of_tv);
        noofInternetView = view.findViewById(R.id.no_of_internet);
        tvLabel = view.findViewById(R.id.tv_label);
        internetLabel = view.findViewById(R.id.internet_label);

        inputAmount = view.findViewById(R.id.inputAmount);
        payEnterAmunt = view.findViewById(R.id.buttonPayment);
        relativeLayout11 = view.findViewById(R.id.relative_11);
        relativeLayout12= view.findViewById(R.id.relative_12);
        relativeLayout13= view.findViewById(R.id.relative_13);
        relativeLayout14 = view.findViewById(R.id.relative_14);
        accountStatus = view.findViewById(R.id.account_status);
        currentPlan = view.findViewById(R.id.current_plans);
        currentplan_expiry = view.findViewById(R.id.currentpan_expiry);
        dueAmount = view.findViewById(R.id.due_amount);
        accountStatusLabel = view.findViewById(R.id.accountstatus);
        currentPlanLabeled = view.findViewById(R.id.currentplans);
        currentplanexpLabel = view.findViewById(R.id.currentplanexpiry);
        dueAmountLabel = view.findViewById(R.id.dueamount);

        lifeId = view.findViewById(R.id.life_cus_id);
        lifeIdLabel = view.findViewById(R.id.life_cus_id_label);
        relativeCusId = view.findViewById(R.id.relative_LID);

        // The arguments are required: equals is called on getString("opCode") directly, so a
        // missing bundle or opCode throws.
        Bundle bundle = this.getArguments();
        Log.e("InternetPaymentDetail", "onCreateView");
        customerId = bundle.getString("CustomerId");
        textHint = bundle.getString("textHint");



        // First chain: 23 shows the OTT spinner and amount section and wires its own pay handler,
        // while 51 and 46 build the service/ID/plan spinners. Every other operator only sets the
        // username text here.
        if (bundle.getString("opCode").equals("23")){
            dropDownPlans.setVisibility(View.GONE);
            plansButton.setVisibility(View.GONE);
            relativeLayout3 = view.findViewById(R.id.relative_3);
            relativeLayout3.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            sectionTextInput.setVisibility(View.VISIBLE);
            setupOTTSystem();
        }
        else if(bundle.getString("opCode").equals("51")||bundle.getString("opCode").equals("46")){
               dropDownPlans.setVisibility(View.GONE);
            plansButton.setVisibility(View.GONE);
            payEnterAmunt.setVisibility(View.VISIBLE);
            serviceTypeView.setVisibility(View.VISIBLE);
            skyCableTypeSpinner.setVisibility(View.VISIBLE);
            spinnerSelection.setVisibility(View.GONE);
            plansSpinner.setVisibility(View.GONE);
            selectIdSpinner.setVisibility(View.GONE);
            renewLabel.setVisibility(View.GONE);
            ArrayList<String> planName = new ArrayList<String>();

            String response = bundle.getString("response");
            String tv = bundle.getString("noOfTv");
            String internet = bundle.getString("noOfInternet");
            String internetUserName = bundle.getString("internetUserName");
            String stbIds = bundle.getString("stbid");
            String renewalPlansJson = bundle.getString("RenewalPlans");

            // Unparseable RenewalPlans JSON is logged and skipped, so checkType still runs with
            // the raw string.
            try {
                JSONArray renewalPlansJsonArray = new JSONArray(renewalPlansJson);

                for (int j = 0; j < renewalPlansJsonArray.length(); j++) {
                    planName.add(renewalPlansJsonArray.get(j).toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Passes the TV and internet counts as strings; checkType parses them with
            // Integer.parseInt, so they must be integer text.
            checkType(tv,internet,stbIds,renewalPlansJson,internetUserName);
        }
        else {
            // 83 is skipped because its branch below fills the username from the response. 34
            // reads the WlinkUserName argument and every other operator reads subscribeId.
            if (!bundle.getString("opCode").equals("83")) {
                if (bundle.getString("opCode").equals("34")) {
                    InternetUsername.setText(bundle.getString("WlinkUserName"));
                } else {
                    InternetUsername.setText(bundle.getString("subscribeId"));
                }
            }
        }

        // Read after the first chain. This still works for setupOTTSystem's pay handler because it
        // reads subscribeId and officeName only when tapped.
        username = bundle.getString("username");
        password = bundle.getString("password");
        xtoken = bundle.getString("xtoken");
        opcode = bundle.getString("opCode");
        subscribeId = bundle.getString("subscribeId");
        officeName = bundle.getString("officeName");
        // Reliant layout: username, address and mobile come straight from the arguments and
        // payment is by typed amount, validated in the pay handler to 750–100000.
        if(opcode.equals("30")){
            dropDownPlans.setVisibility(View.GONE);
            InternetUsername.setText(subscribeId);
            internetUserNameLabel.setText("Reliant UserName:");
            String customer = bundle.getString("customerName");
            String address = bundle.getString("address");
            String mobilenumber = bundle.getString("mobile");
            InternetCustomername.setText(customer);
            tvLayout.setVisibility(View.VISIBLE);
            internetLayout.setVisibility(View.VISIBLE);
            sectionTextInput.setVisibility(View.VISIBLE);
            payEnterAmunt.setVisibility(View.VISIBLE);
            inputAmount.setVisibility(View.VISIBLE);
            InternetPaymentDays.setVisibility(View.GONE);
            renewLabel.setVisibility(View.GONE);
            tvLabel.setText("Address:");
            noOfTvView.setText(address);

            internetLabel.setText("Mobile Number:");
            noofInternetView.setText(mobilenumber);
        }
        else if(opcode.equals("22")) {
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            JsonObject apiRequest = InternetFragment.reqParams;
            String custName = JsonUtils.safeString(apiResponse.get("CustomerName"), "");
            String custAddress = JsonUtils.safeString(apiResponse.get("CustomerAddress"), "");
            String mobileNumber = JsonUtils.safeString(apiRequest.get("MobileNumber"), "");
            paymentAmount = JsonUtils.safeString(apiRequest.get("Amount"), "");


            dropDownPlans.setVisibility(View.GONE);
            internetUserNameLabel.setText("Subisu UserName:");
            customerNameLabel.setText("Mobile Number:");
            extraTextValue.setText("Customer Name:");
            tvLabel.setText("Customer Address");
            internetLabel.setText("Customer Name:");
            secondExtraTextView.setText("Commission:");
            secondExtraTextValue.setText("0");
            extraTextView.setText("Bill Amount");
            extraTextValue.setTypeface(null, Typeface.BOLD);
            // The amount is shown with two decimals and a currency suffix, e.g. "1500" becomes
            // "1500.00 NPR". The raw string stays in paymentAmount for the proceed button.
            float amountInFlt = Float.parseFloat(paymentAmount);
            String formattedAmount = String.format("%.2f",amountInFlt)+" NPR";
            extraTextValue.setText(formattedAmount);

            noOfTvView.setText(custAddress);
            noofInternetView.setText(custName);
            InternetCustomername.setText(mobileNumber);
            relativeLayout3.setVisibility(View.VISIBLE);
            tvLayout.setVisibility(View.VISIBLE);
            internetLayout.setVisibility(View.VISIBLE);
            InternetPaymentDays.setVisibility(View.GONE);
            relativeLayout4.setVisibility(View.VISIBLE);
            // The proceed button sends paymentAmount, which this branch already filled, so no plan
            // choice is needed.
            proceedButton.setVisibility(View.VISIBLE);


        }
        else if(opcode.equals("83")){
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            dropDownPlans.setVisibility(View.GONE);
            internetUserNameLabel.setText("Loop UserName:");
            customerNameLabel.setText("Expiry Date:");
            extraTextValue.setText("Balance");
            extraTextValue.setTypeface(null, Typeface.BOLD);

            String collection = JsonUtils.safeString(apiResponse.get("LoopUserName"),"");
            String description = JsonUtils.safeString(apiResponse.get("UserId"), "");
            String details = JsonUtils.safeString(apiResponse.get("ExpiryDate"), "");
            String plandetails = JsonUtils.safeString(apiResponse.get("CurrentPlan"), "");
            String balance = JsonUtils.safeString(apiResponse.get("Balance"), "");

            extraTextValue.setText(balance);
            InternetUsername.setText(collection);
            InternetCustomername.setText(details);
            tvLayout.setVisibility(View.VISIBLE);
            internetLayout.setVisibility(View.VISIBLE);
            sectionTextInput.setVisibility(View.VISIBLE);
            payEnterAmunt.setVisibility(View.VISIBLE);
            inputAmount.setVisibility(View.VISIBLE);
            InternetPaymentDays.setVisibility(View.GONE);
            relativeLayout3.setVisibility(View.VISIBLE);
            renewLabel.setVisibility(View.GONE);
            tvLabel.setText("User Id:");
            noOfTvView.setText(description);

            internetLabel.setText("Current Plan:");
            noofInternetView.setText(plandetails);

        }
        else if(opcode.equals("93")){
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            dropDownPlans.setVisibility(View.GONE);
            internetUserNameLabel.setText("PalsNet UserName:");
            customerNameLabel.setText("Expiry Date:");
            extraTextValue.setText("Balance");
            extraTextValue.setTypeface(null, Typeface.BOLD);

            String collection = JsonUtils.safeString(apiResponse.get("PalsUserName"),"");
            String description = JsonUtils.safeString(apiResponse.get("UserId"), "");
            String details = JsonUtils.safeString(apiResponse.get("ExpiryDate"), "");
            String plandetails = JsonUtils.safeString(apiResponse.get("CurrentPlan"), "");
            String balance = JsonUtils.safeString(apiResponse.get("Balance"), "");

            extraTextValue.setText(balance);
            InternetUsername.setText(collection);
            InternetCustomername.setText(details);
            tvLayout.setVisibility(View.VISIBLE);
            internetLayout.setVisibility(View.VISIBLE);
            sectionTextInput.setVisibility(View.VISIBLE);
            payEnterAmunt.setVisibility(View.VISIBLE);
            inputAmount.setVisibility(View.VISIBLE);
            InternetPaymentDays.setVisibility(View.GONE);
            relativeLayout3.setVisibility(View.VISIBLE);
            renewLabel.setVisibility(View.GONE);
            tvLabel.setText("User Id:");
            noOfTvView.setText(description);


            internetLabel.setText("Current Plan:");
            noofInternetView.setText(plandetails);
            // Caps typed input at five characters, e.g. "50000" fits but "100000" cannot be typed.
            inputAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        }

        else if(opcode.equals("94")) {
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            dropDownPlans.setVisibility(View.GONE);
            internetUserNameLabel.setText("FirstLink UserName:");
            customerNameLabel.setText("Customer Name:");
            extraTextView.setText("Package:");

            String flUserName = JsonUtils.safeString(apiResponse.get("FirstLinkUserName"), "");
            String flCusCode = JsonUtils.safeString(apiResponse.get("CustomerId"), "");
            String flCusName = JsonUtils.safeString(apiResponse.get("CustomerName"), "");
            String flCusAddress = JsonUtils.safeString(apiResponse.get("CustomerAddress"), "");
            String flBillAmount = JsonUtils.safeString(apiResponse.get("BillAmount"), "");
            String flPackageName = JsonUtils.safeString(apiResponse.get("Package"), "");
            String flPackageDuration = JsonUtils.safeString(apiResponse.get("PackageDuration"), "");


            extraTextValue.setText(flPackageName);
            InternetUsername.setText(flUserName);
            InternetCustomername.setText(flCusName);
            tvLayout.setVisibility(View.VISIBLE);
            internetLayout.setVisibility(View.VISIBLE);
            sectionTextInput.setVisibility(View.VISIBLE);
            payEnterAmunt.setVisibility(View.VISIBLE);
            inputAmount.setVisibility(View.VISIBLE);
            InternetPaymentDays.setVisibility(View.GONE);
            relativeLayout3.setVisibility(View.VISIBLE);
            renewLabel.setVisibility(View.GONE);
            tvLabel.setText("Customer Id:");
            noOfTvView.setText(flCusCode);
            internetLabel.setText("Customer Address:");
            noofInternetView.setText(flCusAddress);

            secondExtraTextView.setText("Package Duration:");
            secondExtraTextValue.setText(flPackageDuration);
            thirdExtraTextView.setText("Package Amount:");
            thirdExtraTextValue.setText(flBillAmount);
            relativeLayout4.setVisibility(View.VISIBLE);
            relativeLayout5.setVisibility(View.VISIBLE);
            // Same five-character cap as PalsNet, so the largest typeable whole amount is 99999.
            inputAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }

        else if(opcode.equals("86")) {
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();

            internetUserNameLabel.setText("Customer Name:");
            customerNameLabel.setText("Customer Id:");

            String CustName = JsonUtils.safeString(apiResponse.get("CustomerName"), "");
            Log.e("Customer name",CustName);
            // An empty customer name hides the whole first row instead of showing a blank value.
            if(CustName.matches("")||CustName==null){
                relativeLayout1.setVisibility(View.GONE);
            }
            String CustId = JsonUtils.safeString(apiResponse.get("CustomerId"), "");

            InternetUsername.setText(CustName);
            InternetCustomername.setText(CustId);

            // getPlans fills the dropdown, and its listener sets selectedPlanID and
            // selectedPlanAmount, which this button handler reads.
            renewalPlanByRes = apiResponse.getAsJsonArray("RenewalPlans");
            InternetPaymentDays.setVisibility(View.GONE);
            getPlans(renewalPlanByRes);
            plansButton.setVisibility(View.VISIBLE);
            dropDownPlans.setVisibility(View.VISIBLE);

            // Blocks until a plan is picked. After that it forwards the chosen plan's amount, name
            // and id, with the id also sent as officeCode.
            plansButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPlanID == null) {
                        dropDownPlans.setErrorText("Please select plan");
                    }
                    else {
                        Intent intent = new Intent(context,ConfirmPaymentActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        intent.putExtra("xtoken", xtoken);
                        intent.putExtra("paymentamount", selectedPlanAmount);
                        intent.putExtra("customerId", "");
                        intent.putExtra("planName", selectPlanName);
                        intent.putExtra("planId", selectedPlanID);
                        intent.putExtra("subscribeId", subscribeId);
                        intent.putExtra("officeCode", selectedPlanID);
                        intent.putExtra("opCode", opcode);
                        intent.putExtra("officeName", officeName);
                        intent.putExtra("checkBill", checkBill);
                        intent.putExtra("sky", sky);
                        intent.putExtra("textHint", textHint);
                        context.startActivity(intent);
                    }
                }
            });

        }
        else if(opcode.equals("92")) {
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();

            internetUserNameLabel.setText("Customer Name:");
            customerNameLabel.setText("Askina Username:");
            tvLabel.setText("Account Status:");
            internetLabel.setText("Current Plan:");
            extraTextView.setText("Current Plan Expiry Date:");
            secondExtraTextView.setText("Due Amount:");


            String CustName = JsonUtils.safeString(apiResponse.get("CustomerName"), "");
            String CuckinaUsername = JsonUtils.safeString(apiResponse.get("AskinaUserName"), "");
            String AccountStatus = JsonUtils.safeString(apiResponse.get("AccountStatus"), "");
            String CurrentPlan = JsonUtils.safeString(apiResponse.get("CurrentPlan"), "");
            String CurrentPlanExp = JsonUtils.safeString(apiResponse.get("CurrentPlanExpiryDate"), "");
            String DueAmount = JsonUtils.safeString(apiResponse.get("DueAmount"), "");

            InternetUsername.setText(CustName);
            InternetCustomername.setText(CuckinaUsername);
            noOfTvView.setText(AccountStatus);
            noofInternetView.setText(CurrentPlan);
            extraTextValue.setText(CurrentPlanExp);
            secondExtraTextValue.setText(DueAmount);

            tvLayout.setVisibility(View.VISIBLE);
            internetLayout.setVisibility(View.VISIBLE);
            relativeLayout3.setVisibility(View.VISIBLE);
            relativeLayout4.setVisibility(View.VISIBLE);

            renewalPlanByRes = apiResponse.getAsJsonArray("RenewalPlans");
            InternetPaymentDays.setVisibility(View.GONE);
            getPlans(renewalPlanByRes);
            plansButton.setVisibility(View.VISIBLE);
            dropDownPlans.setVisibility(View.VISIBLE);

            plansButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPlanID == null) {
                        dropDownPlans.setErrorText("Please select plan");
                    }
                    else {
                        // Disabled for 500 ms after launching, so taps in that window do not start
                        // a second confirm screen.
                        plansButton.setEnabled(false);
                        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        intent.putExtra("xtoken", xtoken);
                        intent.putExtra("paymentamount", selectedPlanAmount);
                        intent.putExtra("customerId", "");
                        intent.putExtra("planName", selectPlanName);
                        intent.putExtra("planId", selectedPlanID);
                        intent.putExtra("subscribeId", subscribeId);
                        intent.putExtra("officeCode", selectedPlanID);
                        intent.putExtra("opCode", opcode);
                        intent.putExtra("officeName", officeName);
                        intent.putExtra("checkBill", checkBill);
                        intent.putExtra("sky", sky);
                        intent.putExtra("textHint", textHint);
                        context.startActivity(intent);
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        plansButton.setEnabled(true);
                                    }
                                },
                                500
                        );

                    }
                }
            });


        }
        else if(opcode.equals("127")){
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            tvLayout.setVisibility(View.GONE);
            internetLayout.setVisibility(View.GONE);
            relativeLayout3.setVisibility(View.GONE);
            relativeLayout4.setVisibility(View.GONE);
            relativeLayout2.setVisibility(View.GONE);
            renewalPlanByRes = apiResponse.getAsJsonArray("Plans");
            InternetPaymentDays.setVisibility(View.GONE);
            getPlans(renewalPlanByRes);
            plansButton.setVisibility(View.VISIBLE);
            dropDownPlans.setVisibility(View.VISIBLE);
            plansButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPlanID == null) {
                        dropDownPlans.setErrorText("Please select plan");
                    }
                    else {
                        plansButton.setEnabled(false);
                        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        intent.putExtra("xtoken", xtoken);
                        intent.putExtra("paymentamount",dropDownPlans.getSelectedItem().Value);
                        intent.putExtra("customerId", "");
                        intent.putExtra("planName",dropDownPlans.getSelectedItem().Name);
                        intent.putExtra("planId", dropDownPlans.getSelectedItem().Id);
                        intent.putExtra("subscribeId", subscribeId);
                        intent.putExtra("officeCode", selectedPlanID);
                        intent.putExtra("opCode", opcode);
                        // The selected plan's description, cleaned in getPlans, travels as
                        // extrafield2.
                        intent.putExtra("extrafield2",dropDownPlans.getSelectedItem().Description);
                        intent.putExtra("officeName", officeName);
                        intent.putExtra("checkBill", checkBill);
                        intent.putExtra("sky", sky);
                        intent.putExtra("textHint", textHint);
                        context.startActivity(intent);

                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        plansButton.setEnabled(true);
                                    }
                                },
                                500
                        );

                    }
                }
            });
        }


        else if(opcode.equals("128")){
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            internetUserNameLabel.setText("Customer Name:");
            customerNameLabel.setText("ChitrawanUniqueNetUserName");
            tvLabel.setText("Account Status:");
            internetLabel.setText("Current Plan:");
            extraTextView.setText("Current Plan Expiry Date:");
            secondExtraTextView.setText("Due Amount:");


            String CName = JsonUtils.safeString(apiResponse.get("CustomerName"), "");
            String CUsername = JsonUtils.safeString(apiResponse.get("ChitrawanUniqueNetUserName"), "");
            String AStatus = JsonUtils.safeString(apiResponse.get("AccountStatus"), "");
            String CPlan = JsonUtils.safeString(apiResponse.get("CurrentPlan"), "");
            String CPExp = JsonUtils.safeString(apiResponse.get("CurrentPlanExpiryDate"), "");
            String DuAxpiry = JsonUtils.safeString(apiResponse.get("DueAmount"), "");

            InternetUsername.setText(CName);
            InternetCustomername.setText(CUsername);
            noOfTvView.setText(AStatus);
            noofInternetView.setText(CPlan);
            extraTextValue.setText(CPExp);
            secondExtraTextValue.setText(DuAxpiry);

            tvLayout.setVisibility(View.VISIBLE);
            internetLayout.setVisibility(View.VISIBLE);
            relativeLayout3.setVisibility(View.VISIBLE);
            relativeLayout4.setVisibility(View.VISIBLE);


            renewalPlanByRes = apiResponse.getAsJsonArray("RenewalPlans");
            InternetPaymentDays.setVisibility(View.GONE);
            getPlans(renewalPlanByRes);
            plansButton.setVisibility(View.VISIBLE);
            dropDownPlans.setVisibility(View.VISIBLE);

            plansButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPlanID == null) {
                        dropDownPlans.setErrorText("Please select plan");
                    }
                    else {
                        plansButton.setEnabled(false);
                        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        intent.putExtra("xtoken", xtoken);
                        intent.putExtra("paymentamount",dropDownPlans.getSelectedItem().Value);
                        intent.putExtra("customerId", "");
                        intent.putExtra("planName",dropDownPlans.getSelectedItem().Name);
                        intent.putExtra("planId", dropDownPlans.getSelectedItem().Id);
                        intent.putExtra("subscribeId", subscribeId);
                        intent.putExtra("officeCode", selectedPlanID);
                        intent.putExtra("opCode", opcode);
                        intent.putExtra("extrafield2",dropDownPlans.getSelectedItem().Description);
                        intent.putExtra("officeName", officeName);
                        intent.putExtra("checkBill", checkBill);
                        intent.putExtra("sky", sky);
                        intent.putExtra("textHint", textHint);
                        context.startActivity(intent);

                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        plansButton.setEnabled(true);
                                    }
                                },
                                500
                        );

                    }
                }
            });


        }

        else if(opcode.equals("129")){
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            tvLayout.setVisibility(View.GONE);
            internetLayout.setVisibility(View.GONE);
            relativeLayout3.setVisibility(View.GONE);
            relativeLayout4.setVisibility(View.GONE);
            relativeLayout2.setVisibility(View.GONE);
            renewalPlanByRes = apiResponse.getAsJsonArray("Plans");
            InternetPaymentDays.setVisibility(View.GONE);
            getPlans(renewalPlanByRes);
            plansButton.setVisibility(View.VISIBLE);
            dropDownPlans.setVisibility(View.VISIBLE);
            plansButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPlanID == null) {
                        dropDownPlans.setErrorText("Please select plan");
                    }
                    else {
                        plansButton.setEnabled(false);
                        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        intent.putExtra("xtoken", xtoken);
                        intent.putExtra("paymentamount",dropDownPlans.getSelectedItem().Value);
                        intent.putExtra("customerId", "");
                        intent.putExtra("planName",dropDownPlans.getSelectedItem().Name);
                        intent.putExtra("planId", dropDownPlans.getSelectedItem().Id);
                        intent.putExtra("subscribeId", subscribeId);
                        intent.putExtra("officeCode", selectedPlanID);
                        intent.putExtra("opCode", opcode);
                        intent.putExtra("extrafield2",dropDownPlans.getSelectedItem().Description);
                        intent.putExtra("officeName", officeName);
                        intent.putExtra("checkBill", checkBill);
                        intent.putExtra("sky", sky);
                        intent.putExtra("textHint", textHint);
                        context.startActivity(intent);

                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        plansButton.setEnabled(true);
                                    }
                                },
                                500
                        );

                    }
                }
            });
        }
        else if(opcode.equals("165")) {
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            tvLayout.setVisibility(View.GONE);
            internetLayout.setVisibility(View.GONE);
            relativeLayout3.setVisibility(View.VISIBLE);
            relativeLayout4.setVisibility(View.GONE);
            relativeLayout11.setVisibility(View.VISIBLE);
            relativeLayout12.setVisibility(View.VISIBLE);
            relativeLayout13.setVisibility(View.VISIBLE);
            relativeLayout14.setVisibility(View.VISIBLE);
            relativeCusId.setVisibility(View.VISIBLE);
            accountStatusLabel.setText("Customer Email");
            currentPlanLabeled.setText("Customer Phone");
            currentplanexpLabel.setText("Current Package");
            dueAmountLabel.setText("Package Duration");


            lifeId.setText(apiResponse.get("CustomerId").getAsString());
            InternetUsername.setText(apiResponse.get("LifeNetUserName").getAsString());
            InternetCustomername.setText(apiResponse.get("CustomerName").getAsString());
            accountStatus.setText(apiResponse.get("CustomerEmail").getAsString());
            currentPlan.setText(apiResponse.get("CustomerPhone").getAsString());

            currentplan_expiry.setText(apiResponse.get("Package").getAsString());
            dueAmount.setText(apiResponse.get("PackageDuration").getAsString());
            extraTextView.setText("Total Bill Amount (NPR)");
            extraTextValue.setText(apiResponse.get("BillAmount").getAsString());



            InternetPaymentDays.setVisibility(View.GONE);
            plansButton.setVisibility(View.VISIBLE);
            dropDownPlans.setVisibility(View.GONE);
            // No selection check, since the amount is fixed. Plan fields are sent as empty
            // strings.
            plansButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    plansButton.setEnabled(false);
                    Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    intent.putExtra("xtoken", xtoken);
                    intent.putExtra("paymentamount", apiResponse.get("BillAmount").getAsString());
                    intent.putExtra("customerId", "");
                    intent.putExtra("planName","");
                    intent.putExtra("planId", "");
                    intent.putExtra("subscribeId", subscribeId);
                    intent.putExtra("officeCode", "");
                    intent.putExtra("opCode", opcode);
                    intent.putExtra("extrafield2","");
                    intent.putExtra("officeName", officeName);
                    intent.putExtra("checkBill", checkBill);
                    intent.putExtra("sky", sky);
                    intent.putExtra("textHint", textHint);
                    context.startActivity(intent);

                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    plansButton.setEnabled(true);
                                }
                            },
                            500
                    );

                }
            });
        }
        else if(opcode.equals("70")) {
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            tvLayout.setVisibility(View.GONE);
            internetLayout.setVisibility(View.GONE);
            relativeLayout3.setVisibility(View.GONE);
            relativeLayout4.setVisibility(View.GONE);
            relativeLayout2.setVisibility(View.VISIBLE);
            relativeLayout11.setVisibility(View.VISIBLE);
            relativeLayout12.setVisibility(View.VISIBLE);
            relativeLayout13.setVisibility(View.VISIBLE);
            relativeLayout14.setVisibility(View.VISIBLE);
            InternetCustomername.setText(apiResponse.get("CustomerName").getAsString());
            accountStatus.setText(apiResponse.get("AccountStatus").getAsString());
            currentPlan.setText(apiResponse.get("CurrentPlan").getAsString());
            currentplan_expiry.setText(apiResponse.get("CurrentPlanExpiryDate").getAsString());
            // Due amount is reformatted to two decimals, e.g. "250.5" becomes "250.50 NPR".
            float amountInFlt1 = Float.parseFloat(apiResponse.get("DueAmount").getAsString());
            String amountStr = String.format("%.2f", amountInFlt1);
            amountStr = amountStr + " NPR";
            dueAmount.setText(amountStr);
            renewalPlanByRes = apiResponse.getAsJsonArray("RenewalPlans");

            InternetPaymentDays.setVisibility(View.GONE);
            getPlans(renewalPlanByRes);
            plansButton.setVisibility(View.VISIBLE);
            dropDownPlans.setVisibility(View.VISIBLE);
            plansButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPlanID == null) {
                        dropDownPlans.setErrorText("Please select plan");
                    }
                    else {
                        plansButton.setEnabled(false);
                        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        intent.putExtra("xtoken", xtoken);
                        intent.putExtra("paymentamount",dropDownPlans.getSelectedItem().Value);
                        intent.putExtra("customerId", "");
                        intent.putExtra("planName",dropDownPlans.getSelectedItem().Name);
                        intent.putExtra("planId", dropDownPlans.getSelectedItem().Id);
                        intent.putExtra("subscribeId", subscribeId);
                        intent.putExtra("officeCode", selectedPlanID);
                        intent.putExtra("opCode", opcode);
                        intent.putExtra("extrafield2",dropDownPlans.getSelectedItem().Description);
                        intent.putExtra("officeName", officeName);
                        intent.putExtra("checkBill", checkBill);
                        intent.putExtra("sky", sky);
                        intent.putExtra("textHint", textHint);
                        context.startActivity(intent);
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        plansButton.setEnabled(true);
                                    }
                                },
                                500
                        );

                    }
                }
            });

        }

        else if (opcode.equals("34")) {
            apiResponse = new JsonParser().parse(bundle.getString("response")).getAsJsonObject();
            // Reread here because the default branch reads the same arguments; the plans-button
            // handler forwards both.
            officeName = bundle.getString("officeName");
            checkBill = bundle.getString("SkyCableCheck");
            InternetUsername.setText(subscribeId);
            InternetCustomername.setText(apiResponse.get("CustomerName").getAsString());
            extraTextValue.setText(apiResponse.get("BillAmount").getAsString());

            // The payment message row is shown only when the response carries a non-empty
            // PaymentMessage.
            if (!JsonUtils.safeString(apiResponse.get("PaymentMessage"), "").isEmpty()) {
                InternetPaymentDays.setText(JsonUtils.safeString(apiResponse.get("PaymentMessage"), ""));
                InternetPaymentDays.setVisibility(View.VISIBLE);
            } else {
                InternetPaymentDays.setVisibility(View.GONE);
            }
            secondExtraTextView.setText("Subscribed Package:");
            extraTextView.setText("Package Type:");
            tvLabel.setText("Branch");
            internetLabel.setText("Days Remaining:");
            noOfTvView.setText(JsonUtils.safeString(apiResponse.get("Branch"), ""));
            noofInternetView.setText(JsonUtils.safeString(apiResponse.get("DaysRemaining"),""));
            secondExtraTextValue.setText(JsonUtils.safeString(apiResponse.get("CurrentPackageName"),""));
            extraTextValue.setText(JsonUtils.safeString(apiResponse.get("CurrentPackageType"),""));
            relativeLayout4.setVisibility(View.VISIBLE);
            relativeLayout3.setVisibility(View.VISIBLE);
            tvLayout.setVisibility(View.VISIBLE);
            internetLayout.setVisibility(View.VISIBLE);
            // Fills the numbered dues table from DueDetail.
            showWLikTable(apiResponse);

            final JsonArray finalRenewalPlan = apiResponse.get("RenewalPlans").getAsJsonArray();
            plansButton.setVisibility(View.VISIBLE);
            dropDownPlans.setVisibility(View.VISIBLE);
            // With no renewal plans, the dropdown is hidden. selectedPlanID becomes "" and the
            // amount becomes BillAmount, so the button pays the bill instead of asking for a plan.
            if (finalRenewalPlan.size() > 0) {
                getPlans(finalRenewalPlan);
            } else {
                dropDownPlans.setVisibility(View.GONE);

                if (opcode.equals("34")) {
                    dropDownAmountView.setVisibility(View.VISIBLE);
                    dropDownAmount.setVisibility(View.VISIBLE);
                    dropDownAmount.setText("Rs."+apiResponse.get("BillAmount").getAsString());
                    selectedPlanAmount = apiResponse.get("BillAmount").getAsString();
                    selectedPlanID = "";

                }
            }



            // Ticking shows the plan dropdown with the first plan preselected plus the
            // package-change table. Unticking restores the bill-amount payment and the dues table.
            checkTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // isPackageChangesAvailable is already true when this runs, so getPlans
                        // preselects the first plan. The initial getPlans call above ran before
                        // the flag was set and did not.
                        getPlans(finalRenewalPlan);
                        showWLinkTableFromPackageChange(apiResponse);
                    } else {

                        dropDownPlans.setVisibility(View.GONE);
                        if (opcode.equals("34")) {
                            dropDownAmountView.setVisibility(View.VISIBLE);
                            dropDownAmount.setVisibility(View.VISIBLE);
                            dropDownAmount.setText("Rs."+apiResponse.get("BillAmount").getAsString());
                            selectedPlanAmount = apiResponse.get("BillAmount").getAsString();
                            selectedPlanID = "";
                        }
                        showWLikTable(apiResponse);

                    }

                }
            });

            // The checkbox appears only when PackageChange is a non-empty object and renewal plans
            // exist. Any other case leaves the flag false and the checkbox hidden.
            JsonObject PackageChanage = new JsonObject();
            if (!apiResponse.get("PackageChange").isJsonNull()) {
                PackageChanage = apiResponse.get("PackageChange").getAsJsonObject();
                if (PackageChanage.size() > 0) {
                    if (finalRenewalPlan.size() > 0) {
                        isPackageChangesAvailable = true;
                        checkBoxLayout.setVisibility(View.VISIBLE);
                        // Even though getPlans showed the dropdown, it is hidden again so the
                        // default payment is the bill amount until the box is ticked.
                        dropDownPlans.setVisibility(View.GONE);

                        if (opcode.equals("34")) {
                            dropDownAmountView.setVisibility(View.VISIBLE);
                            dropDownAmount.setVisibility(View.VISIBLE);
                            dropDownAmount.setText("Rs."+apiResponse.get("BillAmount").getAsString());
                            selectedPlanAmount = apiResponse.get("BillAmount").getAsString();
                            selectedPlanID = "";

                        }
                        // The checkbox label is the offer text from PackageChange.Option.
                        checkTerms.setText(JsonUtils.safeString(PackageChanage.get("Option"), ""));
                    } else {
                        isPackageChangesAvailable = false;
                        checkBoxLayout.setVisibility(View.GONE);
                    }
                } else {
                    isPackageChangesAvailable = false;
                    checkBoxLayout.setVisibility(View.GONE);
                }
            } else {
                isPackageChangesAvailable = false;
                checkBoxLayout.setVisibility(View.GONE);
            }

            // Sends selectedPlanID and selectedPlanAmount: either a chosen plan, or "" and
            // BillAmount for a bill payment.
            plansButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPlanID == null) {
                        dropDownPlans.setErrorText("Please select plan");
                    } else {
                        Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        intent.putExtra("xtoken", xtoken);
                        intent.putExtra("paymentamount", selectedPlanAmount);
                        intent.putExtra("customerId", "");
                        intent.putExtra("planName", selectPlanName);
                        intent.putExtra("planId", selectedPlanID);
                        intent.putExtra("subscribeId", subscribeId);
                        intent.putExtra("officeCode", selectedPlanID);
                        intent.putExtra("opCode", opcode);
                        intent.putExtra("officeName", officeName);
                        intent.putExtra("checkBill", checkBill);
                        intent.putExtra("sky", sky);
                        intent.putExtra("textHint", textHint);
                        context.startActivity(intent);
                        }
                }
            });

            // Builds the renewal-plan list, with each row carrying the credentials and operator
            // values. The list is then left hidden and payment goes through the dropdown.
            ArrayList<HelperInternet> planlistarray = new ArrayList<>();
            for (int i = 0; i < finalRenewalPlan.size(); i++) {
                JsonObject planList = finalRenewalPlan.get(i).getAsJsonObject();
                HelperInternet internetlist = new HelperInternet();
                internetlist.PlanName = planList.get("PlanName").getAsString();
                internetlist.PlanId = planList.get("PlanId").getAsString();
                internetlist.PlanAmount = planList.get("PlanAmount").getAsString();
                internetlist.username = username;
                internetlist.password = password;
                internetlist.xtoken = xtoken;
                internetlist.opcode = opcode;
                internetlist.subscribe = subscribeId;
                internetlist.officeName = officeName;
                internetlist.checkBill = checkBill;
                internetlist.sky = sky;
                planlistarray.add(internetlist);
            }
            InternetRenewalPlans adapter = new InternetRenewalPlans(context, planlistarray);
            listView.setAdapter(adapter);
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            listView.setVisibility(View.GONE);

        }
        else {
            officeName = bundle.getString("officeName");
            checkBill = bundle.getString("SkyCableCheck");
            sky = bundle.getString("sky");
            // BroadLink: the mobile number and email rows are shown only when the argument is
            // non-empty, and hidden otherwise.
            if (opcode.equals("29")) {
                tvLayout.setVisibility(View.VISIBLE);
                InternetUsername.setText(bundle.getString("broadLinkUserName"));
                String mobileNumber = bundle.getString("mobileNumber");
                String email = bundle.getString("email");
                InternetCustomername.setText(bundle.getString("customerName"));
                tvLabel.setText("Customer Id:");
                noOfTvView.setText(subscribeId);
                if (mobileNumber != null && !mobileNumber.isEmpty()) {
                    internetLayout.setVisibility(View.VISIBLE);
                    internetLabel.setText("Mobile Number:");
                    noofInternetView.setText(mobileNumber);
                } else {
                    internetLayout.setVisibility(View.GONE);
                }

                if (email != null && !email.isEmpty()) {
                    relativeLayout3.setVisibility(View.VISIBLE);
                    extraTextView.setText("Email");
                    extraTextValue.setText(email);
                } else {
                    relativeLayout3.setVisibility(View.GONE);
                }
            }
            else {
                InternetUsername.setText(subscribeId);
                InternetCustomername.setText(bundle.getString("customerName"));
                extraTextValue.setText(bundle.getString("BillAmount"));

            }
            // The payment message row is shown only for a non-null, non-empty PaymentMessage
            // argument.
            if (bundle.getString("PaymentMessage") != null && !bundle.getString("PaymentMessage").isEmpty()) {
                InternetPaymentDays.setText(bundle.getString("PaymentMessage"));
                InternetPaymentDays.setVisibility(View.VISIBLE);
            } else {
                InternetPaymentDays.setVisibility(View.GONE);
            }

            // The same RenewalPlans string is parsed twice: with org.json for the hidden list and
            // with Gson for the dropdown. Malformed JSON throws JSONException, which skips all
            // plan setup below.
            try {
                JSONArray renewalPlan = new JSONArray(bundle.getString("RenewalPlans"));
                final JsonArray finalRenewalPlan = (JsonArray) JsonUtils.parser.parse(bundle.getString("RenewalPlans"));
                // Sky Cable and WebSurfer pay through the spinners and proceed button, so the plan
                // dropdown and its button stay hidden.
                if (bundle.getString("opCode").equals("51") || bundle.getString("opCode").equals("46")) {
                    plansButton.setVisibility(View.GONE);
                    dropDownPlans.setVisibility(View.GONE);
                } else {
                    plansButton.setVisibility(View.VISIBLE);
                    dropDownPlans.setVisibility(View.VISIBLE);
                }
                // A non-empty array fills the dropdown; an empty one hides it.
                if (finalRenewalPlan.size() > 0) {
                    getPlans(finalRenewalPlan);
                } else {
                    dropDownPlans.setVisibility(View.GONE);

                    if (opcode.equals("34")) {
                        dropDownAmountView.setVisibility(View.VISIBLE);
                        dropDownAmount.setVisibility(View.VISIBLE);
                        dropDownAmount.setText("Rs."+bundle.getString("BillAmount"));
                        selectedPlanAmount = bundle.getString("BillAmount");
                        selectedPlanID = "";
                    }
                }
                // Same selection check and intent as the other plan handlers, reading the fields
                // that setFinalTransactionDetail wrote.
                plansButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedPlanID == null) {
                            dropDownPlans.setErrorText("Please select plan");
                        } else {
                            Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                            intent.putExtra("username", username);
                            intent.putExtra("password", password);
                            intent.putExtra("xtoken", xtoken);
                            intent.putExtra("paymentamount", selectedPlanAmount);
                            intent.putExtra("customerId", "");
                            intent.putExtra("planName", selectPlanName);
                            intent.putExtra("planId", selectedPlanID);
                            intent.putExtra("subscribeId", subscribeId);
                            intent.putExtra("officeCode", selectedPlanID);
                            intent.putExtra("opCode", opcode);
                                intent.putExtra("officeName", officeName);
                            intent.putExtra("checkBill", checkBill);
                            intent.putExtra("sky", sky);
                                intent.putExtra("textHint", textHint);
                            context.startActivity(intent);
                        }
                    }
                });

                // Uses org.json getString, so a plan missing PlanName, PlanId or PlanAmount throws
                // JSONException and ends the try block.
                ArrayList<HelperInternet> planlistarray = new ArrayList<>();
                for (int i = 0; i < renewalPlan.length(); i++) {
                    JSONObject planList = renewalPlan.getJSONObject(i);
                    HelperInternet internetlist = new HelperInternet();
                    internetlist.PlanName = planList.getString("PlanName");
                    internetlist.PlanId = planList.getString("PlanId");
                    internetlist.PlanAmount = planList.getString("PlanAmount");
                    internetlist.username = username;
                    internetlist.password = password;
                    internetlist.xtoken = xtoken;
                    internetlist.opcode = opcode;
                    internetlist.subscribe = subscribeId;
                    internetlist.officeName = officeName;
                    internetlist.checkBill = checkBill;
                    internetlist.sky = sky;
                    planlistarray.add(internetlist);
                }
                InternetRenewalPlans adapter = new InternetRenewalPlans(context, planlistarray);
                listView.setAdapter(adapter);
                listView.setLayoutManager(new LinearLayoutManager(getContext()));
                listView.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // BroadLink with a non-zero bill locks the amount field to the bill. For example "1200"
        // shows 1200 and cannot be edited, while "0" leaves the amount section hidden.
        if(opcode.equals("29")){
            if(bundle.getString("BillAmount")!=null&&!(Float.parseFloat(bundle.getString("BillAmount"))==0)){
                sectionTextInput.setVisibility(View.VISIBLE);
                renewLabel.setVisibility(View.GONE);
                payEnterAmunt.setVisibility(View.VISIBLE);
                inputAmount.setVisibility(View.VISIBLE);
                tvLayout.setVisibility(View.VISIBLE);
                amountLabelTextView.setVisibility(View.VISIBLE);
                tvLabel.setText("Bill Amount:");
                noOfTvView.setText(bundle.getString("BillAmount"));
                inputAmount.setText(bundle.getString("BillAmount"));
                inputAmount.setEnabled(false);
                listView.setVisibility(View.GONE);
            }
            else{
                listView.setVisibility(View.GONE);
            }
        }

            // Operator 23 keeps the pay listener that setupOTTSystem set.
            if (!opcode.equals("23"))
            payEnterAmunt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled at once so a double tap cannot launch twice. Every validation failure
            // re-enables it, and a successful launch re-enables it after one second.
            payEnterAmunt.setEnabled(false);
            // Per-operator ranges. 30 rejects values up to 749 and above 100000, so "749" fails
            // and "750" passes. 83 and 93 allow 100–50000, and 94 requires at least 50. A lone "."
            // is rejected first, since Float.parseFloat throws on it.
            if (opcode.equals("30")) {
                if (inputAmount.getText().toString().isEmpty()) {
                    payEnterAmunt.setEnabled(true);
                    Toast.makeText(getContext(), "Please enter amount", Toast.LENGTH_SHORT).show();
                    return;
                } else if (inputAmount.getText().toString().equals(".") || Float.parseFloat(inputAmount.getText().toString()) <= 749 || Float.parseFloat(inputAmount.getText().toString()) > 100000) {
                    payEnterAmunt.setEnabled(true);
                    Toast.makeText(context,"Amount should be from 750 to 100000",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else if((opcode.equals("83"))||(opcode.equals("93"))){
                if (inputAmount.getText().toString().isEmpty()) {
                    payEnterAmunt.setEnabled(true);
                    Toast.makeText(getContext(), "Please enter amount", Toast.LENGTH_SHORT).show();
                    return;
                } else if (inputAmount.getText().toString().equals(".") || Float.parseFloat(inputAmount.getText().toString()) <= 99 || Float.parseFloat(inputAmount.getText().toString()) > 50000) {
                    payEnterAmunt.setEnabled(true);
                    Toast.makeText(context,"Amount should be from 100 to 50000",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else if (opcode.equals("94")) {
                if (inputAmount.getText().toString().isEmpty()) {
                    payEnterAmunt.setEnabled(true);
                    Toast.makeText(getContext(), "Please enter amount", Toast.LENGTH_SHORT).show();
                    return;
                } else if (inputAmount.getText().toString().equals(".") || Float.parseFloat(inputAmount.getText().toString()) < 50) {
                    payEnterAmunt.setEnabled(true);
                    Toast.makeText(context,"Amount should be greater than 50",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Operators without a range only need a non-empty amount.
            if (inputAmount.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), "Please enter amount", Toast.LENGTH_SHORT).show();
                payEnterAmunt.setEnabled(true);
            } else {

                // Credentials come from UserCore rather than the bundle values. The typed amount
                // is sent as is, with placeholder plan name and id.
                Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                intent.putExtra("username", UserCore.userName);
                intent.putExtra("password", UserCore.password);
                intent.putExtra("xtoken", UserCore.xToken);
                intent.putExtra("paymentamount", inputAmount.getText().toString());
                intent.putExtra("customerId", bundle.getString("CustomerId"));
                intent.putExtra("planName", "  ");
                intent.putExtra("planId", " ");
                intent.putExtra("subscribeId", subscribeId);
                intent.putExtra("officeCode", "");
                intent.putExtra("opCode", opcode);
                intent.putExtra("officeName", officeName);
                intent.putExtra("checkBill", checkBill);
                intent.putExtra("sky", "");
                intent.putExtra("textHint", textHint);
                context.startActivity(intent);

                // Re-enables the pay button one second after launching the confirm screen.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                payEnterAmunt.setEnabled(true);
                            }
                        },
                        1000      // 1000 milliseconds delay
                );

            }
        }
    });
            proceedButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is shown only while the amount is checked and dismissed on every path
            // below.
            dialog.show();

            // For the Wallet service, the amount is taken from the edit text at tap time. Every
            // other path uses the paymentAmount already set by a branch or by the plans spinner.
            if (skyType == "WALLET") {
                paymentAmount = amountEditText.getText().toString();
            }

            // A null or empty amount means no plan was chosen and nothing was typed, so the user
            // is asked for one.
            if (paymentAmount != null && !paymentAmount.isEmpty()) {
                // Amounts below 10 are rejected, e.g. "9.5" fails and "10" passes. "." is caught
                // before parsing.
                if (paymentAmount.equals(".") || Float.parseFloat(paymentAmount) < 10) {
                    Toast.makeText(context, "Amount should be greater or equals to 10.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(context, ConfirmPaymentActivity.class);
                    intent.putExtra("username", bundle.getString("username"));
                    intent.putExtra("password", bundle.getString("password"));
                    intent.putExtra("xtoken", bundle.getString("xtoken"));
                    intent.putExtra("paymentamount", paymentAmount);
                    intent.putExtra("customerId", bundle.getString("CustomerId"));
                    // Sky Cable and WebSurfer send the customer id as the subscriber and the
                    // service type. Non-wallet payments add the selected ID as extrafield2 and the
                    // plan id as extrafield3.
                    if (bundle.getString("opCode").equals("51") || bundle.getString("opCode").equals("46")) {
                        intent.putExtra("subscribeId", bundle.getString("CustomerId"));
                        intent.putExtra("serviceType", skyType);
                        if (skyType == "WALLET") {
                            intent.putExtra("extrafield2", "");
                            intent.putExtra("extrafield3","");
                        } else {
                            intent.putExtra("extrafield2", selectIdSpinner.getSelectedItem().toString());
                            intent.putExtra("extrafield3", plandId);
                        }
                    } else {
                        // Other operators send the Subscriber argument with "0" as extrafield2.
                        intent.putExtra("subscribeId", bundle.getString("Subscriber"));
                        intent.putExtra("extrafield2", "0");
                    }
                    // For 22, extrafield2 is replaced with the text in InternetCustomername, which
                    // the 22 branch filled with the mobile number.
                    if (bundle.getString("opCode").equals("22")) {
                        intent.putExtra("extrafield2", InternetCustomername.getText().toString());
                    }
                    intent.putExtra("officeCode", "wallet");
                    intent.putExtra("opCode", bundle.getString("opCode"));
                    intent.putExtra("textHint", textHint);
                    intent.putExtra("officeName", bundle.getString("officeName"));
                    startActivity(intent);
                }

            } else {
                Toast.makeText(context, "Please select plan or enter amount", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    });
        return view;
    }

    /**
     * Builds a two-row table: a header with empty number and due columns, then one row with
     * PackageChange.Remarks and its DueAmount. The card is hidden when PackageChange is JSON null
     * or empty.
     */
    private void showWLinkTableFromPackageChange(JsonObject apiResponse) {
        ArrayList<WLinkTable> wLinkTables = new ArrayList<>();
        WLinkTable wLinkTable = new WLinkTable("", "","Particular","Amount");
        wLinkTables.add(wLinkTable);
        JsonObject PackageChanage = new JsonObject();
        if (!apiResponse.get("PackageChange").isJsonNull()) {
            PackageChanage = apiResponse.get("PackageChange").getAsJsonObject();
            if (PackageChanage.size() > 0) {
                // The amount is prefixed, e.g. a DueAmount of "500" shows as "Rs. 500".
                WLinkTable wLinkUpdated = new WLinkTable("", "", JsonUtils.safeString(PackageChanage.get("Remarks"), ""),"Rs. "+ JsonUtils.safeString(PackageChanage.get("DueAmount"), ""));
                wLinkTables.add(wLinkUpdated);

                TableViewRecyclerAdapter tableViewRecyclerAdapter = new TableViewRecyclerAdapter(getContext(), wLinkTables, false);
                tableRecyclerView.setAdapter(tableViewRecyclerAdapter);
                tableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                tableCardView.setVisibility(View.VISIBLE);

            } else {
                tableCardView.setVisibility(View.GONE);
            }
        } else {
            tableCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the dues table with a header row plus one numbered row per DueDetail entry. The card
     * is hidden when DueDetail is JSON null or an empty array.
     */
    private void showWLikTable(JsonObject apiResponse) {
        ArrayList<WLinkTable> wLinkTables = new ArrayList<>();
        WLinkTable wLinkTable = new WLinkTable("S.No", "Due For","Particular","Amount");
        wLinkTables.add(wLinkTable);
        if (apiResponse.get("DueDetail").isJsonNull()) {
            tableCardView.setVisibility(View.GONE);
        } else {
            JsonArray DueDetails = apiResponse.getAsJsonArray("DueDetail");
            if (DueDetails.size() > 0) {
                int i=0;
                // Numbering starts at 1 after the header, so two entries show as rows "1" and "2"
                // with amounts like "Rs. 300".
                for (JsonElement element : DueDetails) {
                    i++;
                    JsonObject DueDetail = element.getAsJsonObject();
                    WLinkTable wLinkUpdated = new WLinkTable(String.valueOf(i), JsonUtils.safeString(DueDetail.get("DueType"), ""),JsonUtils.safeString(DueDetail.get("Particular"), ""), "Rs. "+JsonUtils.safeString(DueDetail.get("Amount"), ""));
                    wLinkTables.add(wLinkUpdated);
                }
                TableViewRecyclerAdapter tableViewRecyclerAdapter = new TableViewRecyclerAdapter(getContext(), wLinkTables, false);
                tableRecyclerView.setAdapter(tableViewRecyclerAdapter);
                tableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                tableCardView.setVisibility(View.VISIBLE);
            } else {
                tableCardView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Turns a plan array into dropdown entries and shows the dropdown. Each selection is passed to
     * setFinalTransactionDetail. For 34 with a package change, it also preselects the first plan.
     */
    private void getPlans(JsonArray renewalPlan) {
        List<DropDownView.NameValue> plans = new ArrayList<>();
        // These three operators also carry a plan description. The four-argument constructor takes
        // the amount second and the id third, while the three-argument one below takes the id
        // second and the amount third.
        if (opcode.equals("127")||opcode.equals("128")||opcode.equals("129")) {

            for (JsonElement element : renewalPlan) {
                String pdescription = "";
                try {
                    // JsonElement.toString gives JSON text. A JSON null becomes "null", which is
                    // cleared, and a string keeps its quotes, which are stripped, e.g.
                    // "\"Monthly\"" becomes Monthly. A missing key makes get return null, and the
                    // exception is logged, leaving "".
                    pdescription = element.getAsJsonObject().get("planDescription").toString();
                    if (pdescription.matches("null")) {
                        pdescription = "";
                    }
                    pdescription = pdescription.replace("\"","");
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                Log.e("plans", element.toString());

                plans.add(new DropDownView.NameValue(
                        element.getAsJsonObject().get("PlanName").getAsString(),
                        element.getAsJsonObject().get("PlanAmount").getAsString(),
                        element.getAsJsonObject().get("PlanId").getAsString(),
                        pdescription));
            }


        }
        else {

            // Every element must be an object with PlanName, PlanId and PlanAmount; getAsString
            // throws otherwise.
            for (JsonElement element : renewalPlan) {

                plans.add(new DropDownView.NameValue(
                        element.getAsJsonObject().get("PlanName").getAsString(),
                        element.getAsJsonObject().get("PlanId").getAsString(),
                        element.getAsJsonObject().get("PlanAmount").getAsString()));
            }
        }


        dropDownPlans.setData(plans);
        dropDownPlans.setVisibility(View.VISIBLE);
        // Each pick stores the plan's Value as the amount and its Id as the plan id, which the
        // plan buttons then forward.
        dropDownPlans.setOnItemSelectedListener(planName -> {
            setFinalTransactionDetail(planName.Value, planName.Id);
        });

        // The loop runs once, selecting the plan at index 0 by name. This needs a non-empty array,
        // which the 34 branch checks before setting the flag. The selection is then applied as if
        // the user had picked it.
        if (opcode.equals("34") && isPackageChangesAvailable) {
            for (int i = 0; i < 1; i++) {
            String selectPLanName = renewalPlan.get(i).getAsJsonObject().get("PlanName").getAsString();
            dropDownPlans.setRechargeSelection(selectPLanName);
            }
            setFinalTransactionDetail(dropDownPlans.getSelectedItem().Value, dropDownPlans.getSelectedItem().Id);
        }
    }

    /**
     * Clears the dropdown error, then records the amount, id and displayed plan name. It also
     * shows the amount, e.g. "Rs.1200", under the dropdown.
     */
    private void setFinalTransactionDetail(String selectedPlanAmount, String selectedPlanID) {
        dropDownPlans.setErrorText("");
        this.selectedPlanID = selectedPlanID;
        this.selectedPlanAmount = selectedPlanAmount;
        selectPlanName = dropDownPlans.getPlanName();
        dropDownAmountView.setVisibility(View.VISIBLE);
        dropDownAmount.setVisibility(View.VISIBLE);
        dropDownAmount.setText("Rs."+selectedPlanAmount);
    }
    /**
     * Picks the service options from the TV and internet counts. One kind present gives that
     * service plus Wallet, with its ID spinner loaded at once. Neither present gives Wallet only,
     * with the amount field shown. Both present gives all three, and skyType is left for the
     * service spinner listener to set.
     */
    private void checkType(String tv,String internet,String stbIds,String RenewalPlans,String internetUserName) {
        currentPlanLabel.setVisibility(View.GONE);
        currentPlanRecyclerView.setVisibility(View.GONE);
     proceedButton.setVisibility(View.VISIBLE);
        // Both counts must be integer text; Integer.parseInt throws NumberFormatException on null
        // or other text.
        int tvs = Integer.parseInt(tv);
        int net = Integer.parseInt(internet);
        tvLayout.setVisibility(View.VISIBLE);
        internetLayout.setVisibility(View.VISIBLE);
        noOfTvView.setText(String.valueOf(tvs));
        noofInternetView.setText(String.valueOf(net));


        if ((tvs == 0)&&(net>=1)) {
            serviceType = new String[]{"Internet", "Wallet"};
            setUpServiceSpinner();
            skyType = "INTERNET";
            checkServiceType(stbIds,RenewalPlans,internetUserName);
            // Internet-only accounts list the internet usernames as the selectable IDs.
            selectUserId(internetUserName, skyType, RenewalPlans);

        } else if ((tvs >= 1)&&(net==0)) {
            serviceType = new String[]{"Tv", "Wallet"};
            setUpServiceSpinner();
            skyType = "TV";
            checkServiceType(stbIds,RenewalPlans,internetUserName);
            // TV-only accounts list the set-top box IDs instead.
            selectUserId(stbIds, skyType, RenewalPlans);

        } else  if ((tvs == 0)&&(net==0)){
            // No spinner adapter is set here; the wallet amount field is the only input and is
            // reread when proceed is tapped.
            serviceType = new String[]{"Wallet"};
            skyType = "WALLET";
            paymentAmount = amountEditText.getText().toString();
            idTextView.setVisibility(View.GONE);
            selectIdSpinner.setVisibility(View.GONE);
            amountTextView.setVisibility(View.GONE);
            plansSpinner.setVisibility(View.GONE);
            planTextView.setVisibility(View.GONE);
            textInputLayout.setVisibility(View.VISIBLE);

        }
        else if ((tvs >= 1)&&(net>=1)){
            // skyType stays unset until the user's selection fires the service spinner listener.
            serviceType = new String[]{"Tv", "Internet", "Wallet"};
            setUpServiceSpinner();
            checkServiceType(stbIds,RenewalPlans,internetUserName);
        }

    }

    /**
     * Loads comma-separated IDs into the ID spinner, e.g. "A1,B2" gives two entries. Each
     * selection hides the current-plan list and fetches plans for that ID under the given service
     * type.
     */
    private void selectUserId(String stbIds, String skyType, String renewalPlan) {
        List<String> itemList = new ArrayList<String>(Arrays.asList(stbIds.split(",")));
        skyCableRenewal = new ArrayAdapter<String>(context,
                R.layout.support_simple_spinner_dropdown_item, itemList);
        skyCableRenewal.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        selectIdSpinner.setAdapter(skyCableRenewal);
        selectIdSpinner.setVisibility(View.VISIBLE);
        selectIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getSelectedItem().toString();
                currentPlanLabel.setVisibility(View.GONE);
                currentPlanRecyclerView.setVisibility(View.GONE);
                getRenderWebSurferPlans(skyType, selectedItem, customerId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Reacts to the service spinner. Tv and Internet reload the ID spinner with set-top box IDs or
     * usernames respectively. Wallet hides the ID and plan controls and shows the amount field.
     */
    private void checkServiceType(String stbIds,String RenewalPlans, String internetUserName) {
        skyCableTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentPlanLabel.setVisibility(View.GONE);
                currentPlanRecyclerView.setVisibility(View.GONE);
                String value = parent.getSelectedItem().toString();
                switch (value) {
                    case "Tv":
                        skyType = "TV";
                        selectIdSpinner.setVisibility(View.VISIBLE);
                        idTextView.setVisibility(View.VISIBLE);
                        textInputLayout.setVisibility(View.GONE);
                        if (selectedId != null) {
                            getRenderWebSurferPlans(skyType, selectedId, customerId);
                        }
                        selectUserId(stbIds, skyType, RenewalPlans);
                        break;
                    case "Internet":
                        skyType = "INTERNET";
                        selectIdSpinner.setVisibility(View.VISIBLE);
                        textInputLayout.setVisibility(View.GONE);
                        idTextView.setVisibility(View.VISIBLE);
                        if (selectedId != null) {
                            getRenderWebSurferPlans(skyType, selectedId, customerId);
                        }
                        selectUserId(internetUserName, skyType, RenewalPlans);
                        break;
                    case "Wallet":
                        skyType = "WALLET";
                        // Reads the amount field once on switching to Wallet; the proceed button
                        // reads it again at tap time.
                        paymentAmount = amountEditText.getText().toString();
                        idTextView.setVisibility(View.GONE);
                        selectIdSpinner.setVisibility(View.GONE);
                        amountTextView.setVisibility(View.GONE);
                        currentPlanLabel.setVisibility(View.GONE);
                        currentPlanRecyclerView.setVisibility(View.GONE);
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
     * Looks up the plans for one ID. 51 calls CheckWebsurferAccount and every other operator calls
     * CheckSkyCableAccount. The progress dialog shows until the callback dismisses it.
     */
    private void getRenderWebSurferPlans(String skyType, String selectedId, String customerId) {
        cPlans = new ArrayList<>();
        // A new Retrofit client is built on every call, using the shared base URL and OkHttp
        // setup.
        Retrofit retro = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl).client(ApiCore.okHttpClientBuilder().build()).addConverterFactory(GsonConverterFactory.create()).build();
        EPrabhuApi eprabhApi = retro.create(EPrabhuApi.class);
        String urlPath;
        if (opcode.equals("51")) {
           urlPath = "CheckWebsurferAccount";
        } else {
           urlPath   = "CheckSkyCableAccount";
        }
        dialog.show();
        // Credentials come from UserCore, and the service type and selected ID go into the request
        // body.
        SkyCableModel skyCableModel = new SkyCableModel(UserCore.userName, UserCore.password, skyType, customerId, selectedId);
        Call<SkyCableModel> call = eprabhApi.createSkypeInternetModel(urlPath, UserCore.xToken, skyCableModel);
        call.enqueue(new Callback<SkyCableModel>() {
            @Override
            public void onResponse(Call<SkyCableModel> call, Response<SkyCableModel> response) {
                dialog.dismiss();
                // A response without a body is routed to onFailure, so both cases clear the plan
                // controls the same way.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                // Code "000" counts as success and fills the current and renewal plans. Any other
                // code clears the plan controls and amount and shows the server message.
                if (response.body().getCode().equals("000")) {
                   renewalPlans = response.body().getRenewalPlans();
                    cPlans = response.body().getCurrentPlan();
                    getSkyCablePlans(renewalPlans, cPlans);
                } else{
                    plansSpinner.setVisibility(View.GONE);
                    planTextView.setVisibility(View.GONE);
                    amountTextView.setVisibility(View.GONE);
                    paymentAmount = null;
                    new AlertDialog.Builder(context).setTitle("Sorry").setMessage(response.body().getMessage()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    dialog.dismiss();
                }
            }

            // Hides the plan controls and clears paymentAmount, so proceed asks for a plan rather
            // than sending a stale amount.
            @Override
            public void onFailure(Call<SkyCableModel> call, Throwable t) {
                dialog.dismiss();
                plansSpinner.setVisibility(View.GONE);
                planTextView.setVisibility(View.GONE);
                amountTextView.setVisibility(View.GONE);
                paymentAmount = null;
                QuickUtils.showBasicAlertDialog(getActivity(), "Sorry no response from server");
            }
        });
    }

    /**
     * Shows the current-plan list when any exist, then fills the plans spinner. With no renewal
     * plans it shows a single "No plan found" entry and sets paymentAmount to "", so proceed asks
     * for a plan.
     */
    private void getSkyCablePlans(ArrayList<RenewalPlans> renewalPlans, ArrayList<CurrentPlans> cPlans) {
        plansSpinner.setVisibility(View.VISIBLE);
        planTextView.setVisibility(View.VISIBLE);
        ArrayList<String> plansName = new ArrayList<>();
        currentplanList = new ArrayList<>();
            if(cPlans !=null && cPlans.size() >0) {
                for (CurrentPlans planName : cPlans) {
                    currentplanList.add(new TvPaymentDetailFragment.CurrentPlanClass(planName.getPlanName(), planName.getPlanExpiryDate()));
                }
                    currentPlanAdapter = new TvPaymentDetailFragment.RecyclerViewAdapter(currentplanList);
                    currentPlanRecyclerView.setAdapter(currentPlanAdapter);
                    currentPlanRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    currentPlanLabel.setVisibility(View.VISIBLE);
                    currentPlanRecyclerView.setVisibility(View.VISIBLE);

            } else {
                currentPlanLabel.setVisibility(View.GONE);
                currentPlanRecyclerView.setVisibility(View.GONE);
            }


        // renewalPlans must be non-null, since both this loop and the size check dereference it.
        for (RenewalPlans planName : renewalPlans) {
            plansName.add(planName.getPlanName());
        }
        if (renewalPlans.size() == 0) {
            String[] norenewals = {"No plan found"};
            amountTextView.setVisibility(View.GONE);
            paymentAmount = "";
            plans = new ArrayAdapter<String>(context,
                    R.layout.support_simple_spinner_dropdown_item, norenewals);
        } else {
            plans = new ArrayAdapter<String>(context,
                    R.layout.support_simple_spinner_dropdown_item, plansName);
        }
        plans.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        plansSpinner.setAdapter(plans);
        // Resets paymentAmount, then scans plans for a matching name. With duplicate names the
        // last match wins. "No plan found" matches nothing, leaving the amount null and the total
        // hidden.
        plansSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedPlan = parent.getSelectedItem().toString();
                paymentAmount = null;
                for (RenewalPlans planId : renewalPlans) {
                    if (planId.getPlanName().equals(selectedPlan)) {
                        paymentAmount = planId.getPlanAmount();
                        plandId = planId.getPlanId();
                    }
                }
                if (paymentAmount != null && !paymentAmount.isEmpty()) {
                    amountTextView.setText("Total Amount: " + paymentAmount);
                    amountTextView.setVisibility(View.VISIBLE);
                } else {
                    amountTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    /**
     * Needs serviceType set first; checkType does this before each call.
     */
    private void setUpServiceSpinner() {
        type = new ArrayAdapter<String>(context,
                R.layout.support_simple_spinner_dropdown_item, serviceType);
        type.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        skyCableTypeSpinner.setAdapter(type);
    }

    /*
        OTT setup
         */
    private void setupOTTSystem(){
        // Hides the renewal list and adds the "Select Plans" / "Enter Amount" spinner. It then
        // sets a pay handler that sends operator 23 with the typed amount.
        listView.setVisibility(View.GONE);
        spinnerSelection.setOnItemSelectedListener(selectedListener);
        ArrayAdapter aa = new ArrayAdapter(getContext(),android.R.layout.simple_spinner_item,paymentType);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSelection.setAdapter(aa);


        payEnterAmunt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects an empty amount, a lone "." and any value that parses to zero, e.g.
                // "0.00". Any positive amount is accepted, with no upper limit.
                if(inputAmount.getText().toString().isEmpty() || inputAmount.getText().toString().equals(".") || (Float.parseFloat(inputAmount.getText().toString()) ==0)){
                    Toast.makeText(context,"Please fill the amount",Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent in=new Intent(context, ConfirmPaymentActivity.class);
                    in.putExtra("username",UserCore.userName);
                    in.putExtra("password",UserCore.password);
                    in.putExtra("xtoken", UserCore.xToken);
                    in.putExtra("paymentamount",inputAmount.getText().toString());
                    in.putExtra("customerId","");
                    in.putExtra("planName","  ");
                    in.putExtra("planId"," ");
                    in.putExtra("subscribeId",subscribeId);
                    // officeName is sent as officeCode, with a fixed officeName label. Both fields
                    // are read at tap time, after onCreateView has assigned them.
                    in.putExtra("officeCode",officeName);
                    in.putExtra("opCode","23");
                    in.putExtra("officeName", "PrabhuTv OTT");
                    in.putExtra("checkBill",checkBill);
                    in.putExtra("sky", "");
                    in.putExtra("textHint",textHint);
                    context.startActivity(in);

                }



            }
        });

    }

    /**
     * Switches the OTT screen between choosing a plan from the dropdown and typing an amount.
     */
    private AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i indexes paymentType, so the case strings must match that array's entries.
            switch (paymentType[i]){
                case "Select Plans":
                    // Hides the soft keyboard, since plan mode has no text input.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    listView.setVisibility(View.GONE);
                    renewLabel.setVisibility(View.GONE);
                    dropDownPlans.setVisibility(View.VISIBLE);
                    plansButton.setVisibility(View.VISIBLE);
                    sectionTextInput.setVisibility(View.GONE);
                    break;
                // Also hides the dropdown's amount rows, so a previously picked plan amount is not
                // shown beside the typed amount.
                case "Enter Amount":
                    listView.setVisibility(View.GONE);
                    renewLabel.setVisibility(View.GONE);
                    sectionTextInput.setVisibility(View.VISIBLE);
                    dropDownPlans.setVisibility(View.GONE);
                    plansButton.setVisibility(View.GONE);
                    dropDownAmount.setVisibility(View.GONE);
                    dropDownAmountView.setVisibility(View.GONE);
                    break;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * One row of the dues tables. The header row is built the same way using column titles as
     * values, and TableViewRecyclerAdapter renders the list.
     */
    public class WLinkTable {
        public String sNo;
        public String dueFor;
        public String particular;
        public String amount;

        public WLinkTable(String sNo, String dueFor,String particular,String amount) {
            this.sNo = sNo;
            this.dueFor = dueFor;
            this.particular=particular;
            this.amount=amount;
        }
    }
}
