/*
 * Runs a cable-car ticket form. On creation it fetches trip rates from the server and flattens
 * them into one row per passenger type, and a bottom sheet lets the user raise or lower the count
 * on each row. Closing the sheet, or pressing its proceed button, rebuilds the selected
 * passengers, the passenger count and the NPR total from those rows. The main proceed button
 * checks the contact fields, then passes the request and passenger arrays through static fields on
 * CableCarActivity to a details fragment pushed on the back stack. A ticket-issue path runs when
 * the confirm sheet reports "true": it posts the same request and goes to the landing screen when
 * the reply's Code is a success code.
 */
package com.bralaren.prabhupaymerchant.cablecar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bralaren.prabhupaymerchant.utils.JsonUtils;
import com.bralaren.prabhupaymerchant.utils.Validator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FragmentCableCarForm extends Fragment implements ConfirmSheetInterface {
    Retrofit retrofit;
    EPrabhuApi ePrabhuApi;
    ProgressDialog progressDialog;
    String []nationality;
    LinearLayout bottomsheetOne;
    CoordinatorLayout coordinatorLayout;
    BottomsheetConfirm bottomsheetConfirm;
    BottomSheetBehavior mBottomSheetBehavior;
    RecyclerView recyclerView;
    TextInputEditText passengerType;
    Button oneWay, twoWay, proceed, reset;
    PassengerTypeRecycler adapter;
    private ConfirmSheetInterface callback;
    /**
     * Rows the adapter shows and whose counts it edits. getPassengerTypeData replaces the whole
     * list, which drops every count the user picked.
     */
    ArrayList<PassengerData> mList;
    boolean isResetEnabled = false;
    ArrayList<SelectedPassenger> selectedPassenger = new ArrayList<>();
    TextView selectedPassengerList;
    LinearLayout totalAmountLayout;

    StringBuilder string = new StringBuilder();

    TextView totalAmountTv;
    TextInputEditText passengerName, email, mobileNumber;
    Button btnProceed;
    Runnable runnable;
    Handler handler = new Handler();
    String test;
    /**
     * Holds the server's Trips array once the rate call succeeds. It stays empty until then, and
     * it is the source for every rebuild of mList.
     */
    JsonArray array= new JsonArray();
    int totalCount;
    Toolbar toolbar;
    ImageView closeBottomsheet;
    TextView termsAndCondition;
    /**
     * Static and rebuilt from scratch in setDisplayTerms, so it holds only the terms from the
     * latest rate response.
     */
    public static String terms = "";
    CableCarActivity parentActivity;
    /**
     * Sum of count times price over the selected rows. valid() refuses to continue while this is
     * zero or less.
     */
    Float totalAmount = 0.0f;
    /**
     * Passenger objects in the shape sent to the server (TripType, PassengerType, NoOfPassenger,
     * Price). getSelectedPassenger rebuilds it each time.
     */
    JsonArray passenger = new JsonArray();
    /**
     * Same rows as passenger, but with PassengerNo and TypeDesc for display. The details fragment
     * reads it through CableCarActivity.
     */
    JsonArray displayPassenger = new JsonArray();
    /**
     * Remembers the trip label last passed to getPassengerTypeData, so the reset button can
     * rebuild with the same value.
     */
    String selectedType;
    CardView termsCardView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_manakamana_form, null);
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .client(client(getContext()))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ePrabhuApi = retrofit.create(EPrabhuApi.class);
        // The confirm sheet is built with this fragment as its callback, so its answer comes back
        // through checkMethod.
        callback = this;
        bottomsheetConfirm = new BottomsheetConfirm(callback);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The rate call is asynchronous and its callback runs after onCreateView returns, so the
        // views it touches are already set by initView by then.
        getCableCarRate();
        initView(view);

        // The close icon recomputes the totals from the current counts and collapses the sheet.
        closeBottomsheet.setOnClickListener(v -> {
            getSelectedPassenger();
        });

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // The whole layout is tinted with the dark overlay only while the sheet is fully
                // expanded. Dragging or collapsing returns it to white.
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.transparent_black_overlay_hard));
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
            }
        });
        // The field is disabled until the rates load, so the sheet cannot open before mList
        // exists. The keyboard is hidden first so it does not cover the sheet.
        passengerType.setOnClickListener(v -> {
            if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }
            showBottomSheet();
        });
        // Rebuilds mList, which resets every count to zero. Every trip's rates are listed whatever
        // the label; the label is only stored in selectedType. The two buttons then swap their
        // selected and unselected styles.
        oneWay.setOnClickListener(v -> {
            getPassengerTypeData(array, "one way");
            twoWay.setTextColor(getResources().getColor(R.color.colorBlack));
            twoWay.setBackground(getResources().getDrawable(R.drawable.card_not_selected));

            oneWay.setTextColor(getResources().getColor(R.color.white_color));
            oneWay.setBackground(getResources().getDrawable(R.drawable.card_selected));

        });
        twoWay.setOnClickListener(v -> {
            getPassengerTypeData(array, "two way");
            oneWay.setTextColor(getResources().getColor(R.color.colorBlack));
            oneWay.setBackground(getResources().getDrawable(R.drawable.card_not_selected));

            twoWay.setTextColor(getResources().getColor(R.color.white_color));
            twoWay.setBackground(getResources().getDrawable(R.drawable.card_selected));

        });
        // Only after every check in valid() passes does the flow move on to the details screen.
        btnProceed.setOnClickListener(v -> {
            if (valid()) {
                showDetails();
            }
        });
        // Each field's error is cleared as soon as the user edits that field.
        addTextWatcher(passengerNameLayout, passengerName);
        addTextWatcher(emailLayout, email);
        addTextWatcher(mobileNumberLayout, mobileNumber);
        return view;
    }

    /**
     * Builds the request from the credentials, the contact fields, the total and the passenger
     * array. It stores the request and both arrays in static fields on CableCarActivity so the
     * details fragment can read them.
     */
    private void showDetails() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", UserCore.userName);
        jsonObject.addProperty("Password", UserCore.password);
        jsonObject.addProperty("ContactPerson", passengerName.getText().toString());
        jsonObject.addProperty("ContactEmail", email.getText().toString());
        jsonObject.addProperty("ContactMobile", mobileNumber.getText().toString());
        jsonObject.addProperty("Amount", totalAmount.toString());
        jsonObject.add("Passengers", passenger);
        CableCarActivity.passengerArray = passenger;
        CableCarActivity.displayPassengerArray = displayPassenger;
        CableCarActivity.finalReq = jsonObject;
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Uses add rather than replace and puts the transaction on the back stack, so pressing
        // back removes the details fragment and shows this form again with its state intact.
        getFragmentManager().beginTransaction().add(R.id.fragmentsform_cable_car, new FragmentCableCarDetails(), "FRAG_DT")
                .addToBackStack("FRAG_CC").commit();
    }

    private void showPaymentWall() {
        // Returns early if the confirm sheet is already showing, so it is never added twice.
        if (bottomsheetConfirm.isAdded()) {
            return;
        }
        bottomsheetConfirm.show(getFragmentManager(), "string");
    }

    TextInputLayout passengerNameLayout, emailLayout, mobileNumberLayout, passengerTypeLayout;

    /**
     * Listens on the edit text but writes only to its layout's error, so any keystroke clears that
     * error.
     */
    private void addTextWatcher(TextInputLayout layout, TextInputEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                layout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Finds every view, sets up the toolbar and the hidden bottom sheet, and installs the reset
     * button. It must run before any listener in onCreateView that uses these fields.
     */
    private void initView(View view) {
        View bottomSheet = view.findViewById(R.id.bottomsheet_layout);
        bottomsheetOne = view.findViewById(R.id.bottomsheet_layout);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        recyclerView = view.findViewById(R.id.passenger_type_recycle);
        proceed = view.findViewById(R.id.proceed_passenger_details);
        coordinatorLayout = view.findViewById(R.id.parent_view);
        totalAmountLayout = view.findViewById(R.id.total_amount_layout);
        totalAmountTv = view.findViewById(R.id.total_amount_tv);
        btnProceed = view.findViewById(R.id.proceed_cable_car);
        passengerNameLayout = view.findViewById(R.id.passenger_name_layout);
        emailLayout = view.findViewById(R.id.textInputLayout);
        mobileNumberLayout = view.findViewById(R.id.mobile_number_layout);

        passengerName = view.findViewById(R.id.passenger_name_et);
        email = view.findViewById(R.id.email_et);
        mobileNumber = view.findViewById(R.id.mobile_et);
        reset = view.findViewById(R.id.reset_cable_car);
        // The host must be CableCarActivity; the cast throws a ClassCastException otherwise. The
        // adapter uses this as the context for its toasts.
        parentActivity = (CableCarActivity) getActivity();
        closeBottomsheet = view.findViewById(R.id.close_cablecar);
        termsAndCondition = view.findViewById(R.id.cablecar_terms_condition_textview);
        termsCardView = view.findViewById(R.id.terms_card_view);
        // A peek height of zero with hideable set means the sheet is fully off screen while
        // collapsed.
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setHideable(true);
        oneWay = view.findViewById(R.id.btn_one_way);
        twoWay = view.findViewById(R.id.btn_two_way);
        passengerType = view.findViewById(R.id.editText_passenger_number);
        passengerTypeLayout = view.findViewById(R.id.dropdownSelectView2);
        selectedPassengerList = view.findViewById(R.id.selected_passenger_list);
        toolbar = view.findViewById(R.id.cable_car_toolbar);
        ((AppCompatActivity)getContext()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view1 -> getActivity().onBackPressed());
        ((AppCompatActivity)getContext()).getSupportActionBar().setTitle("Manakamana Darshan");

        // Stays disabled with a waiting hint until getCableCarRate succeeds and enables it.
        passengerType.setEnabled(false);
        passengerType.setHint("Please Wait...");

        // Adds bottom padding of 20% of the screen height. For example, 1920 pixels gives 384
        // pixels. getSelectedPassenger sets this back to zero once passengers are chosen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int heights = displayMetrics.heightPixels;
        mobileNumberLayout.setPadding(0,0,0, (int) (heights*0.20));

        // Rebuilds mList for the stored trip label, which zeroes all counts. It then redraws the
        // list if the sheet's adapter exists.
        reset.setOnClickListener(view1 -> {
            getPassengerTypeData(array, selectedType);
            if (adapter != null)
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Checks the fields in order and stops at the first failure, showing an error only on that
     * field. The last check passes only if getSelectedPassenger has already run with at least one
     * count above zero.
     */
    private boolean valid() {
        if (passengerName.getText().toString().isEmpty()) {
            passengerNameLayout.setError("Enter Name");
            return false;
        }
        else if (!passengerName.getText().toString().trim().matches("^[a-zA-Z]{2,}(?: [a-zA-Z]+){1,2}$")) {
            passengerNameLayout.setError("Enter full name");
            return false;
        }
        else if (email.getText().toString().isEmpty()) {
            emailLayout.setError("Enter email");
            return false;
        }
        else if (!Validator.isValidEmail(email.getText().toString())) {
            emailLayout.setError("Enter valid email");
            return false;
        }
        else if (mobileNumber.getText().toString().isEmpty()) {
            mobileNumberLayout.setError("Enter mobile number");
            return false;
        }
        else if (!Validator.checkPhone(mobileNumber.getText().toString())) {
            mobileNumberLayout.setError("Enter valid mobile number");
            return false;
        } else if (totalAmount <= 0.0f) {
            Toast.makeText(getContext(), "Select Passenger Type", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Creates a new adapter each time the sheet opens. The adapter reads the shared mList
     * directly, so counts kept from an earlier opening show again unless mList was rebuilt since.
     */
    private void showBottomSheet() {
        adapter = new PassengerTypeRecycler();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bottomsheetOne.setVisibility(View.VISIBLE);
        coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.transparent_black_overlay_hard));
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Allows up to 60 seconds each for reading and for writing. The context argument is not read.
     */
    private static OkHttpClient client(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        return okHttpClient;
    }

    /**
     * Shows the blocking progress dialog, then asks the server for the rates. The dialog is
     * dismissed on both success and failure.
     */
    private void getCableCarRate() {
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", UserCore.userName);
        jsonObject.addProperty("Password", UserCore.password);
        ePrabhuApi.createDynamicRequest("GetManakamanaCableCarRate", UserCore.xToken, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                JsonObject responseObject = response.body();
                // Only a non-null body whose Code is exactly "000" counts as success. Any other
                // reply leaves array empty and the passenger field disabled.
                if (responseObject != null && "000".equals(JsonUtils.safeString(responseObject.get("Code"), ""))) {
                    array = responseObject.getAsJsonArray("Trips");
                    // A missing or non-array DisplayTerms is treated as an empty list, which hides
                    // the terms card.
                    JsonArray displayTerms = responseObject.get("DisplayTerms") != null && responseObject.get("DisplayTerms").isJsonArray()
                            ? responseObject.getAsJsonArray("DisplayTerms") : new JsonArray();
                    if (displayTerms.size() > 0) {
                        setDisplayTerms(displayTerms);
                    } else {
                        termsCardView.setVisibility(View.GONE);
                    }
                    // Builds the first row list and enables the passenger field, which lets the
                    // sheet open.
                    getPassengerTypeData(array, "one way");
                    passengerType.setEnabled(true);
                    passengerType.setHint("Number of passengers");
                } else {
                    Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each term becomes a bullet, its text, then a newline, a space and a newline. The static text
     * is cleared first so that repeated calls do not stack up.
     */
    private void setDisplayTerms(JsonArray displayTerms) {
        terms = "";
        for (JsonElement jsonElement: displayTerms) {
            String value = "\u2022 " + jsonElement.getAsString() + "\n \n";
            terms = terms + value;
        }
        termsAndCondition.setText(terms);
        termsCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Walks each trip in the array and each entry in its Rates, adding one row per rate with a
     * count of zero. Each row is tagged with its trip's TripType. Rows stay grouped by trip, which
     * the adapter relies on to show a trip heading only where the trip changes. Missing fields
     * become empty strings.
     */
    private void getPassengerTypeData(JsonArray array, String type) {
        selectedType = type;
        mList = new ArrayList<PassengerData>();
        for (JsonElement jsonElement: array) {
            JsonObject object = jsonElement.getAsJsonObject();
            JsonArray rates = object.getAsJsonArray("Rates");
            for (JsonElement rateArrays: rates) {
                JsonObject rateObject = rateArrays.getAsJsonObject();
                mList.add(new PassengerData(JsonUtils.safeString(rateObject.get("PassengerType"), ""),
                        JsonUtils.safeString(rateObject.get("PassengerTypeDesc"), ""),
                        JsonUtils.safeString(rateObject.get("SubDesc"), ""),
                        JsonUtils.safeString(rateObject.get("Price"), ""),
                        0,
                        JsonUtils.safeString(object.get("TripType"), "")));
            }
        }
    }

    /**
     * Collapses the sheet when an ACTION_DOWN lands outside it while it is expanded. Raw screen
     * coordinates are used to match getGlobalVisibleRect. Collapsing here does not recompute the
     * totals.
     */
    public void dismissBottomSheet(MotionEvent event) {
        if(mBottomSheetBehavior != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomsheetOne.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
    }

    /**
     * Called by the confirm sheet. Only the exact string "true" goes on to issue the ticket; any
     * other result just closes the sheet.
     */
    @Override
    public void checkMethod(String result) {
        if (result.equals("true")) {
            bottomsheetConfirm.dismiss();
            buyTicket();
        } else {
            bottomsheetConfirm.dismiss();
        }
    }

    /**
     * Sends the same fields as showDetails, using the current passenger array. The progress dialog
     * stays up until showAlertResponse or onFailure dismisses it.
     */
    private void buyTicket() {
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", UserCore.userName);
        jsonObject.addProperty("Password", UserCore.password);
        jsonObject.addProperty("ContactPerson", passengerName.getText().toString());
        jsonObject.addProperty("ContactEmail", email.getText().toString());
        jsonObject.addProperty("ContactMobile", mobileNumber.getText().toString());
        jsonObject.addProperty("Amount", totalAmount.toString());
        jsonObject.add("Passengers", passenger);
        ePrabhuApi.createDynamicRequest("IssueManakamanaCableCarTicket", UserCore.xToken, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The alert text is the reply's Message and Data joined by a space. Whatever the
                // branch, the same title is used and the body is passed on to showAlertResponse.
                String resMessage = response.body().get("Message").getAsString() + " " + response.body().get("Data").getAsString();
                if (response.equals("00") || response.equals("0") || response.equals("000")) {
                    showAlertResponse("Message!", resMessage, response.body());
                } else if (response.equals("777") || response.equals("77")) {
                    showAlertResponse("Message!", resMessage, response.body());
                } else if (response.equals("200")) {
                    showAlertResponse("Message!", resMessage, response.body());
                } else {
                    showAlertResponse("Message!", resMessage, response.body());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a dialog the user must close with Ok. On Ok the progress dialog is shown again while
     * the code decides where to go.
     */
    private void showAlertResponse(String title, String message, JsonObject response) {
        progressDialog.dismiss();
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.show();
                // Codes "00", "0" and "000" count as success. The app then opens LandingActivity
                // and finishAffinity closes this activity and those below it in the task. Any
                // other code just dismisses the progress dialog and leaves the form as it is.
                if (response.get("Code").getAsString().equals("00") || response.get("Code").getAsString().equals("0") || response.get("Code").getAsString().equals("000")) {
                    Intent intent = new Intent(getContext(), LandingActivity.class);
                    startActivity(intent);
                    getActivity().finishAffinity();
                } else {
                    progressDialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * Resets all derived state (both JSON arrays, the selected list, the count, the total and the
     * summary text) and rebuilds it from the counts in mList. Calling it twice gives the same
     * result.
     */
    private void getSelectedPassenger() {
        ArrayList<DropDownView.NameValue> nameValues = new ArrayList<>();
        passenger = new JsonArray();
        displayPassenger = new JsonArray();
        JsonObject jsonteObject = new JsonObject();
        JsonObject object = new JsonObject();
        selectedPassengerList.setText("");
        selectedPassenger = new ArrayList<>();
        totalCount = 0;
        totalAmount = 0.0f;
        string = new StringBuilder();
        // Only rows with a count above zero are copied, keeping their order in mList.
        for (PassengerData passengerData: mList) {
            if (passengerData.count>0) {
                selectedPassenger.add(new SelectedPassenger(passengerData.title,
                        String.valueOf(passengerData.count),
                        passengerData.price,
                        passengerData.way,
                        passengerData.typeDesc));
            }
        }
        // For example, 2 passengers at price 700 and 1 at 400 give a total amount of 1800.0 and a
        // total count of 3. Each selected row adds one object to each JSON array.
        if (selectedPassenger.size() > 0) {
            for (SelectedPassenger selectedPassenger1: selectedPassenger) {
                Float a = Float.parseFloat(selectedPassenger1.number) * Float.parseFloat(selectedPassenger1.price);
                totalAmount = totalAmount + a;
                totalCount = totalCount + Integer.parseInt(selectedPassenger1.number);
                object = new JsonObject();
                JsonObject passengerObject = new JsonObject();
                passengerObject.addProperty("TripType", selectedPassenger1.way);
                passengerObject.addProperty("PassengerType", selectedPassenger1.title);
                passengerObject.addProperty("NoOfPassenger", selectedPassenger1.number);
                passengerObject.addProperty("Price", selectedPassenger1.price);

                object.addProperty("TripType", selectedPassenger1.way);
                object.addProperty("PassengerType", selectedPassenger1.title);
                object.addProperty("PassengerNo", selectedPassenger1.number);
                object.addProperty("TypeDesc", selectedPassenger1.typeDesc);
                object.addProperty("Price", selectedPassenger1.price);
                passenger.add(passengerObject);
                displayPassenger.add(object);
            }
        }
        // Each display row becomes a pair of its TripType and "TypeDesc (count) ", which is then
        // grouped by trip for the summary text.
        if (selectedPassenger.size()>0) {
            for (JsonElement jsonElement: displayPassenger) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                nameValues.add(new DropDownView.NameValue(jsonObject.get("TripType").getAsString(), jsonObject.get("TypeDesc").getAsString() + " (" + jsonObject.get("PassengerNo").getAsString() + ") "));
            }
            ArrayList<String> headers = getHeader(nameValues);
            String selectedPassengerString = "";
            for (int j = 0; j < headers.size(); j++) {
                // With rows (A, "Adult (2) "), (A, "Child (1) ") and (B, "Adult (1) "), the
                // summary is "A\nAdult (2) Child (1) \n \nB\nAdult (1)  ". Groups are separated by
                // a blank line, and the last group ends with a space instead.
                selectedPassengerString = selectedPassengerString + headers.get(j) + "\n" + getCount(nameValues, headers, headers.get(j)) + (j == headers.size()-1? " " : "\n \n");
            }
            selectedPassengerList.setText(selectedPassengerString);
            adapter.notifyDataSetChanged();
            passengerType.setText(String.valueOf(totalCount));
            selectedPassengerList.setVisibility(View.VISIBLE);
            // Formats with two decimals, so 1800.0 is shown as "NPR 1800.00".
            String strTotalAmount = String.format("%.2f", totalAmount);
            totalAmountTv.setText("NPR " + strTotalAmount);
            totalAmountLayout.setVisibility(View.VISIBLE);
            mobileNumberLayout.setPadding(0,0,0, 0);
            passengerTypeLayout.setHint("Number of Passengers");
        } else {
            totalAmount = 0.0f;
            totalAmountLayout.setVisibility(View.GONE);
            passengerTypeLayout.setHint("");
            passengerType.setText("");
            selectedPassengerList.setVisibility(View.GONE);
        }
        // Every path ends with the sheet hidden and the background back to white.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
    }

    /**
     * Joins, in list order, the values of every pair whose name equals s. It returns an empty
     * string if none match.
     */
    private String getCount(ArrayList<DropDownView.NameValue> nameValues, ArrayList<String> headers, String s) {
        ArrayList<String> subItems = new ArrayList<>();
        String value = "";
        for (DropDownView.NameValue m : nameValues) {
            if (m.Name.equals(s)) {
                value = value + m.Value;
            }
        }
        return value;
    }

    /**
     * Returns the distinct names in the order they are first seen, so trip groups keep the order
     * of mList.
     */
    private ArrayList<String> getHeader(ArrayList<DropDownView.NameValue> nameValues) {
        ArrayList<String> values = new ArrayList<>();
        for (DropDownView.NameValue m : nameValues) {
            if (!values.contains(m.Name)) {
                values.add(m.Name);
            }
        }
        return values;
    }

    /**
     * Reads and changes the fragment's mList directly, so counts edited here are what
     * getSelectedPassenger later totals.
     */
    public class PassengerTypeRecycler extends RecyclerView.Adapter<PassengerTypeRecycler.ViewHolder> {

        @NonNull
        @Override
        public PassengerTypeRecycler.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.passenger_type_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.title.setText(mList.get(position).typeDesc);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            int widths = displayMetrics.widthPixels;
            // Limits the sub-description to 45% of the screen width. For example, 1080 pixels
            // gives 486.
            holder.subDesc.setWidth((int) (widths * 0.45));
            if (mList.get(position).subDesc.length() > 0) {
                holder.subDesc.setText("(" + mList.get(position).subDesc + ")");
                holder.subDesc.setVisibility(View.VISIBLE);
            } else {
                holder.subDesc.setVisibility(View.GONE);
            }
            DecimalFormat decim = new DecimalFormat("#####.##");
            // The price string is parsed as a Float, widened to a Double and printed with two
            // decimals, so "700" shows as "NPR 700.00/ Ticket".
            Double val = Double.parseDouble(String.valueOf(Float.valueOf(mList.get(position).price)));
            String v = String.valueOf(val);
            String formattedValue = String.format("%.2f", val);
            holder.price.setText("NPR " + formattedValue + "/ Ticket");
            holder.count.setText(String.valueOf(mList.get(position).count));
            // Shows the trip heading and divider on the first row and on any row whose trip
            // differs from the row above it.
            if (position == 0) {
                holder.way.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
                holder.way.setText(mList.get(position).way);
            } else {
                if (mList.get(position).way.equals(mList.get(position-1).way)) {
                    holder.way.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.way.setVisibility(View.VISIBLE);
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.way.setText(mList.get(position).way);
                }
            }
            holder.add.setOnClickListener(v1 -> {
                // A count already above 199 means 200 has been reached, so the button shows a
                // toast that is cancelled after 500 ms and leaves the count unchanged. Otherwise
                // it adds one and shows the new value.
                if (mList.get(position).count > 199) {
                    Toast toast1 = Toast.makeText(parentActivity, "Max Ticket Limit is 200.", Toast.LENGTH_SHORT);
                    toast1.show();
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast1.cancel();
                        }
                    }, 500);
                } else {
                    mList.get(position).count = mList.get(position).count + 1;
                    holder.count.setText(String.valueOf(mList.get(position).count));
                }
            });

            // Counts never go below zero through this button. The list is redrawn either way.
            holder.sub.setOnClickListener(view -> {
                if (mList.get(position).count < 1) {
                    adapter.notifyDataSetChanged();
                } else {
                    mList.get(position).count = mList.get(position).count - 1;
                    holder.count.setText(String.valueOf(mList.get(position).count));
                    adapter.notifyDataSetChanged();
                }
            });

            holder.count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty or unparseable text leaves the previous count in place.
                    if (s.length() > 0) {
                        int typed;
                        try {
                            typed = Integer.parseInt(String.valueOf(s));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // A typed value above 200 is still stored after the toast. The limit is
                        // then enforced on the total when the sheet's proceed button is pressed.
                        if (typed > 200) {
                            Toast toast1 = Toast.makeText(parentActivity, "Max Limit Reached.", Toast.LENGTH_SHORT);
                            toast1.show();
                            Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toast1.cancel();
                                }
                            }, 500);
                            mList.get(position).count = typed;
                        } else {
                            mList.get(position).count = typed;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Set again on every bind, with the same logic each time. It sums all counts in mList,
            // stops with a toast if the total is above 200, and otherwise rebuilds the selection
            // and collapses the sheet.
            proceed.setOnClickListener(view -> {
                Integer totalCount = 0;
                for (PassengerData passengerData: mList) {
                    totalCount = totalCount +passengerData.count;
                }
                if (totalCount > 200) {
                    Toast toast1 = Toast.makeText(parentActivity, "Max Limit Reached.", Toast.LENGTH_SHORT);
                    toast1.show();
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast1.cancel();
                        }
                    }, 500);
                    return;
                }
                getSelectedPassenger();
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
        /**
         * Returning the position makes each row its own view type, so a holder is only reused for
         * the same position. This matches the listeners above, which are tied to that position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
        /**
         * Holds the row's views, found once when the row is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView price;
            TextInputEditText count;
            TextView subDesc;
            ImageButton add;
            ImageButton sub;
            TextView way;
            View lineView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.textView50);
                price = itemView.findViewById(R.id.textView52);
                count =  itemView.findViewById(R.id.textView51);
                subDesc = itemView.findViewById(R.id.sub_desc);
                add = itemView.findViewById(R.id.imageButton);
                sub = itemView.findViewById(R.id.imageButton2);
                way = itemView.findViewById(R.id.way);
                lineView = itemView.findViewById(R.id.line_view);
            }
        }
    }

    /**
     * One row of the sheet: title is the PassengerType sent to the server, typeDesc the label
     * shown, price a numeric string, count the user's choice and way the trip's TripType.
     */
    public class PassengerData {
        String title;
        String typeDesc;
        String subDesc;
        String price;
        int count;
        String way;

        public PassengerData(String title, String typeDesc, String subDesc, String price, int count, String way) {
            this.title = title;
            this.typeDesc = typeDesc;
            this.subDesc = subDesc;
            this.price = price;
            this.count = count;
            this.way = way;
        }
    }

    /**
     * A chosen row with its count stored as a string, which getSelectedPassenger parses back when
     * it adds up the totals.
     */
    public class SelectedPassenger {
        String title;
        String number;
        String price;
        String way;
        String typeDesc;

        public SelectedPassenger(String title, String number, String price, String way, String typeDesc) {
            this.title = title;
            this.number = number;
            this.price = price;
            this.way = way;
            this.typeDesc = typeDesc;
        }
    }
}
