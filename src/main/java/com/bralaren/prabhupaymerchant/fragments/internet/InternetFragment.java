/*
 * Looks up an internet-service customer account for the opCode passed in the fragment arguments
 * and, when the server reports success, opens PaymentDetailActivity with the returned details.
 * onCreateView reads credentials, opCode, logo and instruction text from the arguments. It also
 * picks the endpoint name and input hint for that opCode and wires the pay button, which validates
 * input, shows the progress dialog and calls getInternetDetail. getInternetDetail sends one of
 * four request shapes: a SkyCableModel for opCodes 46 and 51, a JSON object for 30, the static
 * reqParams object for a listed set of codes, and an InternetModel for the rest. The progress
 * dialog is shared by the click handler, the network callbacks and onResume, which dismisses it
 * whenever the fragment comes back to the foreground.
 */
package com.bralaren.prabhupaymerchant.fragments.internet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.InternetModel;
import com.bralaren.prabhupaymerchant.network.models.PrimeNetModel;
import com.bralaren.prabhupaymerchant.network.models.SkyCableModel;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;
import com.bralaren.prabhupaymerchant.utils.Validator;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InternetFragment extends Fragment {
    EditText editText;
    Button button;
    /**
     * These strings are set once in onCreateView from the fragment arguments. The click handler
     * passes them into getInternetDetail as parameters, though some callbacks read the passowrd
     * field directly.
     */
    String xtoken;
    String username;
    String passowrd;
    String opCode;
    String logo;
    String Instruction;
    TextView internet_instruction;
    ImageView img_view_internet;
    /**
     * Stored in onAttach, which the Fragment lifecycle runs before onCreateView. The dialog,
     * toasts, Picasso, alert dialogs and Intents all use it.
     */
    Context context;
    /**
     * Created in onCreateView and dismissed in onResume. This relies on the lifecycle order,
     * because onCreateView runs before the first onResume. Several success paths start
     * PaymentDetailActivity without dismissing it, so returning to this fragment is what hides it
     * there.
     */
    ProgressDialog dialog;
    /**
     * The endpoint name sent to the server, chosen from opCode in onCreateView. It stays null if
     * opCode matches none of the listed codes.
     */
    String officeUrl;
    TextInputLayout internetCustomerLayout,internetMobileNumberLayout,internetAmountLayout;
    EditText mobileNumber,amount;
    /**
     * Request bodies built in getInternetDetail. Which one is filled depends on opCode, and each
     * call overwrites the previous value.
     */
    InternetModel internetModel;
    PrimeNetModel primeNetModel;
    SkyCableModel skyCableModel, skyInternetModel;
    String officeName;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; all
     * input arrives through getArguments instead.
     */
    public InternetFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Hides any progress left showing by a success path that launched PaymentDetailActivity,
        // once the user comes back. Dismissing a dialog that is not showing has no effect.
        dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_internet_worldlink, null);


        editText = view.findViewById(R.id.et_internet_id);
        button = view.findViewById(R.id.btn_pay_internet);
        internetCustomerLayout = view.findViewById(R.id.internet_customer_id_layout);
        mobileNumber = view.findViewById(R.id.et_mobile_number);
        internetMobileNumberLayout = view.findViewById(R.id.internet_mobile_layout);
        internetAmountLayout = view.findViewById(R.id.internet_amount_layout);
        amount = view.findViewById(R.id.et_amount);
        img_view_internet = view.findViewById(R.id.img_internet);
        internet_instruction = view.findViewById(R.id.internet_instruction);
        // Uses the context stored by onAttach. Only this single instance is reused by every later
        // request from this fragment.
        dialog = new ProgressDialog(context);


        // The caller must supply arguments. opCode and Instruction are dereferenced just below, so
        // a missing key throws NullPointerException here; the other keys may be null.
        Bundle bundle = getArguments();
        username = bundle.getString("username");
        passowrd = bundle.getString("password");
        xtoken = bundle.getString("xtoken");
        officeName = bundle.getString("officeName");
        opCode = bundle.getString("opCode");
        logo = bundle.getString("logo");
        Instruction = bundle.getString("Instruction");

        // Html.fromHtml renders the instruction's markup, such as bold text or line breaks, as
        // styled text in the TextView.
        internet_instruction.setText(Html.fromHtml(Instruction));
        // Picasso fetches the logo URL asynchronously and sets it on the ImageView when it
        // arrives.
        Picasso.with(context).load(logo).into(img_view_internet);


        // Maps opCode to the endpoint name and the hint on the customer field. Codes 34, 52 and 53
        // keep the layout's default hint. Only opCode 22 also shows the mobile-number and amount
        // inputs, which the 22 branch of the click handler then validates.
        if (opCode.equals("34")) {
            officeUrl = "CheckWlinkAccount";
        } else if (opCode.equals("22")) {
            internetCustomerLayout.setHint("Subisu Username");
            officeUrl = "CheckSubisuAccount";
            internetMobileNumberLayout.setVisibility(View.VISIBLE);
            internetAmountLayout.setVisibility(View.VISIBLE);
        } else if (opCode.equals("39")) {
            internetCustomerLayout.setHint("Customer id");
            officeUrl = "CheckVianetAccount";
        } else if (opCode.equals("28")) {
            internetCustomerLayout.setHint("UserName");
            officeUrl = "CheckClassicTechAccount";
        } else if (opCode.equals("46")) {
            internetCustomerLayout.setHint("Customer id");
            officeUrl = "CheckSkyCableAccount";
        } else if (opCode.equals("51")) {
            internetCustomerLayout.setHint("Customer id");
            officeUrl = "CheckWebsurferAccount";
        } else if (opCode.equals("52")) {
            officeUrl = "CheckArrownetAccount";
        } else if (opCode.equals("53")) {
            officeUrl = "CheckTechmindsAccount";
        } else if (opCode.equals("70")) {
            internetCustomerLayout.setHint("Username");
            officeUrl = "CheckBarahiAccount";
        } else if (opCode.equals("29")) {
            internetCustomerLayout.setHint("Customer id");
            officeUrl = "CheckBroadLinkAccount";
        } else if (opCode.equals("30")) {
            internetCustomerLayout.setHint("Reliant Username");
            officeUrl = "CheckReliantAccount";
        } else if (opCode.equals("83")) {
            internetCustomerLayout.setHint("Loop Username");
            officeUrl = "CheckLoopNetworkAccount";
        } else if (opCode.equals("86")) {
            internetCustomerLayout.setHint("Customer Id");
            officeUrl = "CheckUltaranetAccount";
        } else if (opCode.equals("92")) {
            internetCustomerLayout.setHint("Askina UserName");
            officeUrl = "CheckAskinaAccount";
        } else if (opCode.equals("93")) {
            internetCustomerLayout.setHint("PalsNet UserName");
            officeUrl = "CheckPalsNetworkAccount";
        } else if (opCode.equals("94")) {
            internetCustomerLayout.setHint("FirstLink UserName");
            officeUrl = "CheckFirstLinkAccount";
        } else if (opCode.equals("127")) {
            internetCustomerLayout.setHint("PrimeNet UserName");
            officeUrl = "GetPrimeNetPackageDetail";
        } else if (opCode.equals("128")) {
            internetCustomerLayout.setHint("Unique Net UserName");
            officeUrl = "CheckChitrawanUniqueNetAccount";
        } else if (opCode.equals("129")) {
            internetCustomerLayout.setHint("Broad Band UserName");
            officeUrl = "GetBroadBandPackageDetail";
        } else if (opCode.equals("165")) {
            internetCustomerLayout.setHint("LifeNet UserName");
            officeUrl = "CheckLifeNetAccount";
        }

        // Validation differs by opCode. Code 46 and the general case only require a non-empty
        // customer field, while 22 also checks mobile number and amount. Each passing branch shows
        // the progress dialog before calling getInternetDetail.
        button.setOnClickListener(v -> {
            // This branch does not call setCancelable(false), so the back key can dismiss the
            // progress dialog here, unlike the other two branches.
            if (opCode.equals("46")) {
                if (!editText.getText().toString().isEmpty()) {

                    button.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    dialog.setTitle("Processing");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("Please wait a moment");
                    dialog.show();
                    getInternetDetail(username, passowrd, xtoken, officeUrl, opCode, editText.getText().toString());
                } else {
                    Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
                }
            } else if (opCode.equals("22")) {
                // Checks run in order and the first failure shows its toast and stops. For
                // example, username "abc", a valid phone and amount "350" reach isAmountInRange,
                // which returns false, so the range toast appears.
                if (editText.getText().toString().isEmpty())
                    Toast.makeText(context, "Please enter username", Toast.LENGTH_SHORT).show();
                else if (mobileNumber.getText().toString().isEmpty())
                    Toast.makeText(context, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                else if (!Validator.checkPhone(mobileNumber.getText().toString()))
                    Toast.makeText(context, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                else if (amount.getText().toString().isEmpty())
                    Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();
                else if (!isAmountInRange(amount.getText().toString()))
                    Toast.makeText(context, "Amount should be between 400 to 30000", Toast.LENGTH_SHORT).show();
                else {
                    button.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    dialog.setTitle("Processing");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setMessage("Please wait a moment");
                    dialog.show();
                    getInternetDetail(username, passowrd, xtoken, officeUrl, opCode, editText.getText().toString());
                }
            } else {

                // Every other opCode, including ones with no officeUrl mapping, only requires the
                // customer field to be non-empty.
                if (!editText.getText().toString().isEmpty()) {
                    button.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    dialog.setTitle("Processing");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setMessage("Please wait a moment");
                    dialog.show();

                    getInternetDetail(username, passowrd, xtoken, officeUrl, opCode, editText.getText().toString());

                } else {
                    Toast.makeText(context, "Please provide valid detail", Toast.LENGTH_SHORT).show();
                }
            }

        });
        return view;
    }



    /**
     * Static, so it is a single object shared by all instances and all calls. addProperty replaces
     * a property of the same name, so UserName and Password are overwritten on each dynamic
     * request.
     */
    public static JsonObject reqParams = new JsonObject();
    /**
     * Sends the account lookup for opCode and handles the reply asynchronously on the callback.
     * customerId is the raw text of the customer field. The caller is expected to have shown the
     * progress dialog, which the callbacks dismiss.
     */
    public void getInternetDetail(final String username, final String password, String xtoken, String officeUrl, final String opCode, String customerId) {

        // A new Retrofit client with a Gson converter is built on every call, using
        // ApiUrls.baseUrl.
        EPrabhuApi eTrayApiService = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EPrabhuApi.class);

        // Places customerId at a position in the InternetModel constructor that depends on opCode;
        // the default case uses the same position as 34. The model is sent only by the final else
        // below, which covers 39, 28, 52, 53, 29 and any code not listed in the earlier branches.
        if (opCode.equals("34")) {

            internetModel = new InternetModel(username, password, customerId, "", "", "", "", "", "", "");

        } else if (opCode.equals("39")) {
            internetModel = new InternetModel(username, password, "", customerId, "", "", "", "", "", "");

        } else if (opCode.equals("28")) {
            internetModel = new InternetModel(username, password, "", "", customerId, "", "", "", "", "");

        }

        else if (opCode.equals("52")) {
            internetModel = new InternetModel(username, password, "", "", "", customerId, "", "", "", "");
        }
        else if (opCode.equals("53")) {
            internetModel = new InternetModel(username, password, "", "", "", "", customerId, "", "", "");
        }
        else if (opCode.equals("70")) {
            internetModel = new InternetModel(username, password, "", "", "", "", "", customerId, "", "");
        }
        else if (opCode.equals("46") || opCode.equals("51")) {
            // Codes 46 and 51 share this body, with "wallet" as the third argument and an empty
            // last argument.
            skyCableModel = new SkyCableModel(username, password, "wallet", customerId, "");
        }
        else if (opCode.equals("29")) {
            internetModel = new InternetModel(username, password, "", "", "", "", "", "", customerId, "");
        }

        else if (opCode.equals("30")) {
            internetModel = new InternetModel(username, password, "", "", "", "", "", "", "", customerId);
        }

        else {
            internetModel = new InternetModel(username, password, customerId, "", "", "", "", "", "", "");
        }


        if (opCode.equals("46") || opCode.equals("51")) {
            eTrayApiService.createSkypeInternetModel(officeUrl, xtoken, skyCableModel).enqueue(new Callback<SkyCableModel>() {
                @Override
                public void onResponse(Call<SkyCableModel> call, Response<SkyCableModel> response) {
                    try {
                    // A null body throws here and is caught below, which only logs and dismisses
                    // the progress dialog. Code "000" means the account was found.
                    if (response.body().getCode().equals("000")) {

                        // The whole body as a string is forwarded in the "response" extra.
                        String aa = response.body().toString();
                        // Built from the UserCore static credentials and the returned customer and
                        // set-top-box ids, with "tv" as the third argument.
                        skyInternetModel = new SkyCableModel(UserCore.userName, UserCore.password, "tv", response.body().getCustomerId(), response.body().getSTBId());
                        Intent intent = new Intent(context, PaymentDetailActivity.class);
                        // This path takes credentials from UserCore static fields rather than from
                        // the method parameters.
                        intent.putExtra("username", UserCore.userName);
                        intent.putExtra("password", UserCore.password);
                        intent.putExtra("xtoken", UserCore.xToken);
                        intent.putExtra("opcode", opCode);
                        intent.putExtra("customerid", response.body().getCustomerId());
                        intent.putExtra("response", aa);
                        intent.putExtra("balance", response.body().getBalance());
                        intent.putExtra("customerName", response.body().getCustomerName());
                        intent.putExtra("CheckBill","Internet");
                        intent.putExtra("noOfTv",response.body().getNoOfTv());
                        intent.putExtra("noOfInternet",response.body().getNoOfinternet());
                        intent.putExtra("stbid",response.body().getSTBId());
                        // If getRenewalPlans returns null, toString throws, and the catch block
                        // below handles it without opening the activity.
                        intent.putExtra("renewalplan",response.body().getRenewalPlans().toString());
                        intent.putExtra("internetUserName",response.body().getInternetUserName());
                        intent.putExtra("officeName", officeName);
                        intent.putExtra("textHint",internetCustomerLayout.getHint().toString());

                        // The progress dialog is not dismissed on this path; onResume hides it
                        // when the user returns.
                        startActivity(intent);



                    } else if ((response.body().getCode().equals("002"))||(response.body().getCode().equals("011"))) {
                        new AlertDialog.Builder(context)
                                .setTitle("Sorry")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    // This dialog parameter shadows the field, so it closes the
                                    // alert itself. The progress dialog field is dismissed on the
                                    // line after show().
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();

                                    }
                                }).show();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Catches any failure while reading the body, such as a null body or null
                    // renewal plans, and logs it.
                    Log.i("sky internet error",e.toString());
                    dialog.dismiss();
                }
                }

                @Override
                public void onFailure(Call<SkyCableModel> call, Throwable t) {
                    dialog.dismiss();
                    // Reached on transport errors such as no connection or a timeout, not on HTTP
                    // error codes.
                    QuickUtils.showBasicAlertDialog(getActivity(),"Sorry no response from server");

                }
            });


        } else {


            // Code 30 sends a hand-built JSON object with the method's credentials and xtoken, not
            // the UserCore statics used by the other paths.
            if (opCode.equals("30")) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("UserName", username);
                jsonObject.addProperty("Password", password);
                jsonObject.addProperty("ReliantUserName", customerId);
                eTrayApiService.checkReliantAccount(xtoken, jsonObject).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Restores the pay button in case checkForEmptyFields hid it while the
                        // request was in flight.
                        button.setVisibility(View.VISIBLE);

                        JsonObject object = response.body();
                        // Retrofit gives a null body for non-2xx responses or an empty reply. This
                        // path only dismisses the progress dialog, with no message.
                        if (object == null) {
                            dialog.dismiss();
                            return;
                        }

                        // "000" means success; any other code shows the server's Message field.
                        if (object.get("Code").getAsString().equals("000")) {

                            Intent intent = new Intent(context, PaymentDetailActivity.class);
                            intent.putExtra("username", username);
                            // Passes the passowrd field. The click handler calls this method with
                            // that same field, so it equals the password parameter.
                            intent.putExtra("password", passowrd);
                            intent.putExtra("xtoken", xtoken);
                            intent.putExtra("opcode", opCode);
                            intent.putExtra("customerid", customerId);
                            // A success response must carry CustomerName, Address and Mobile,
                            // because each one is read with getAsString.
                            intent.putExtra("customerName",object.get("CustomerName").getAsString());
                            intent.putExtra("address",object.get("Address").getAsString());
                            intent.putExtra("mobile",object.get("Mobile").getAsString());
                            intent.putExtra("CheckBill","Internet");
                            intent.putExtra("SkyCableCheck", "Internet");
                            intent.putExtra("officeName", officeName);
                            intent.putExtra("textHint",internetCustomerLayout.getHint().toString());

                            startActivity(intent);


                        } else {
                            new AlertDialog.Builder(context)
                                    .setTitle("Sorry")
                                    .setMessage(object.get("Message").getAsString())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Transport failure: the alert asks the user to retry, and pressing OK
                        // also makes the pay button visible again.
                        new AlertDialog.Builder(context)
                                .setTitle("Sorry")
                                .setMessage("Error performing operation, Try again later.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        button.setVisibility(View.VISIBLE);
                                        dialog.dismiss();
                                    }
                                }).show();
                        dialog.dismiss();
                    }
                });

            }
            else if((opCode.equals("83"))||(opCode.equals("86"))||(opCode.equals("92"))||(opCode.equals("93"))
                    ||(opCode.equals("94"))||(opCode.equals("22"))||(opCode.equals("34"))||(opCode.equals("127"))
                    ||(opCode.equals("128"))||(opCode.equals("129"))||(opCode.equals("70"))||(opCode.equals("165"))){
                if (opCode.equals("83")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("LoopUserName", customerId);
                } else if (opCode.equals("86")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("CustomerId",customerId);
                }
                else if (opCode.equals("92")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("AskinaUserName",customerId);
                }
                else if (opCode.equals("93")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("PalsUserName",customerId);
                }
                else if (opCode.equals("94")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("FirstLinkUserName",customerId);
                }
                else if (opCode.equals("22")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("SubisuUserName",customerId);
                    // Only opCode 22 sends mobile number and amount, as raw text that the click
                    // handler has already validated. For example, "500" passes the 400 to 30000
                    // range check.
                    reqParams.addProperty("MobileNumber",mobileNumber.getText().toString());
                    reqParams.addProperty("Amount",amount.getText().toString());
                }
                else if (opCode.equals("34")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("WlinkUserName",customerId);
                }
                else if (opCode.equals("127")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("PirmeNetUserName",customerId);
                }
                else if (opCode.equals("128")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("ChitrawanUniqueNetUserName",customerId);
                }
                else if (opCode.equals("129")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("BroadBandUserName",customerId);
                }
                else if (opCode.equals("70")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("BarahiUserName",customerId);
                }
                else if (opCode.equals("165")){
                    reqParams.addProperty("UserName", UserCore.userName);
                    reqParams.addProperty("Password", UserCore.password);
                    reqParams.addProperty("LifeNetUserName",customerId);
                }
                // Disabled while the request is in flight. It is re-enabled on the null-body,
                // failure and non-000 paths, and 500 ms after startActivity on success.
                button.setEnabled(false);
                eTrayApiService.createDynamicRequest(officeUrl, UserCore.xToken, reqParams).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject object = response.body();
                        Log.e("Response ", "onResponse: "+object );
                        // A null body, for example from a non-2xx response, re-enables the button
                        // and dismisses the progress dialog without showing a message.
                        if (object == null) {
                            dialog.dismiss();
                            button.setEnabled(true);
                            return;
                        }
                        // "000" means success; the full body is forwarded as the "response" extra,
                        // so PaymentDetailActivity parses the provider-specific fields itself.
                        if (object.get("Code").getAsString().equals("000")) {
                            Intent intent = new Intent(context, PaymentDetailActivity.class);
                            intent.putExtra("CheckBill","Internet");
                            intent.putExtra("username", UserCore.userName);
                            intent.putExtra("password", UserCore.password);
                            intent.putExtra("xtoken", UserCore.xToken);
                            intent.putExtra("opcode", opCode);
                            intent.putExtra("response", response.body().toString());
                            intent.putExtra("textHint",internetCustomerLayout.getHint().toString());
                            intent.putExtra("customerid", customerId);
                            intent.putExtra("officeName", officeName);
                            // Code 22 additionally passes the entered username as "Subscriber".
                            if(opCode.equals("22")){
                                intent.putExtra("Subscriber",customerId);
                            }
                            startActivity(intent);
                            // Retrofit delivers Android callbacks on the main thread, so this
                            // Handler posts to the main looper. The button stays disabled for 500
                            // ms after the activity is started.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    button.setEnabled(true);
                                }
                            },500);


                        } else {
                            button.setEnabled(true);
                            new AlertDialog.Builder(context)
                                    .setTitle("Sorry")
                                    .setMessage(response.body().get("Message").getAsString())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                        // Unlike the other paths, this callback dismisses the progress dialog on
                        // success as well as on the error codes.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        dialog.dismiss();
                        button.setEnabled(true);
                    }
                });

            }
            else {

                // The InternetModel path uses the method's xtoken parameter and the body built in
                // the opCode chain above.
                eTrayApiService.createInternetModel(officeUrl, xtoken, internetModel).enqueue(new Callback<InternetModel>() {
                    @Override
                    public void onResponse(Call<InternetModel> call, Response<InternetModel> response) {
                        button.setVisibility(View.VISIBLE);

                        // Logging converts the body to a string before the try block, so a null
                        // body is logged as "null".
                        Log.i("internetResponse", String.valueOf(response.body()));
                        try {

                            Log.e("InternetFragment", "onResponse: "+opCode +" "+officeName);
                            // "000" opens payment details; other codes show the server's message
                            // in an alert.
                            if (response.body().getCode().equals("000")) {


                                Intent intent = new Intent(context, PaymentDetailActivity.class);
                                intent.putExtra("username", username);
                                intent.putExtra("password", passowrd);
                                intent.putExtra("xtoken", xtoken);
                                intent.putExtra("opcode", opCode);
                                intent.putExtra("customerid", customerId);
                                // Each provider-specific field from the response is forwarded
                                // under its own extra. Fields the server did not fill arrive as
                                // null.
                                intent.putExtra("wlink", response.body().getWlinkUserName());
                                intent.putExtra("mobileNumber", response.body().getMobileNo());
                                intent.putExtra("broadLinkUserName",response.body().getBroadLinkUserName());
                                intent.putExtra("vlink",response.body().getVianetCustomerId());
                                intent.putExtra("techname",response.body().getClassicTechUserName());
                                // The "sky" extra is always empty on this path.
                                intent.putExtra("sky","");
                                intent.putExtra("email",response.body().getEmail());
                                intent.putExtra("officeName", officeName);
                                intent.putExtra("paymentMessage",response.body().getPaymentMessage());
                                intent.putExtra("billAmount",response.body().getBillAmount());
                                // A null renewal-plan list throws here, so the activity is not
                                // started and the catch block only dismisses the progress dialog.
                                intent.putExtra("renewalplan",response.body().getRenewalPlans().toString());
                                intent.putExtra("customerName",response.body().getCustomerName());
                                intent.putExtra("CheckBill","Internet");
                                intent.putExtra("SkyCableCheck", "Internet");
                                intent.putExtra("textHint",internetCustomerLayout.getHint().toString());
                                startActivity(intent);



                            } else {
                                new AlertDialog.Builder(context)
                                        .setTitle("Sorry")
                                        .setMessage(response.body().getMessage())
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                dialog.dismiss();
                            }
                        } catch (Exception e) {

                            dialog.dismiss();

                        }
                    }

                    @Override
                    public void onFailure(Call<InternetModel> call, Throwable t) {

                        // Transport failure: the same retry alert as the code-30 path, and OK
                        // makes the pay button visible again.
                        new AlertDialog.Builder(context)
                                .setTitle("Sorry")
                                .setMessage("Error performing operation, Try again later.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        button.setVisibility(View.VISIBLE);
                                        dialog.dismiss();
                                    }
                                }).show();
                        dialog.dismiss();
                    }
                });
            }
        }
    }
    /**
     * When attached to the customer field, this re-checks emptiness after every edit and shows or
     * hides the pay button.
     */
    public TextWatcher mTextChangeListener = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            checkForEmptyFields();
        }

    };
    /**
     * Inclusive range check: "400" and "30000" pass, "399.9" and "30000.5" fail, and text that is
     * not a number fails through the caught NumberFormatException. Float.parseFloat also accepts
     * forms such as "1e3", which gives 1000 and passes.
     */
    private boolean isAmountInRange(String amount) {
        try {
            float value = Float.parseFloat(amount);
            return !(value < 400 || value > 30000);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the button takes no layout space while the customer
     * field is empty.
     */
    private void checkForEmptyFields() {

        if(editText.getText().toString().isEmpty())
            button.setVisibility(View.GONE);
        else
            button.setVisibility(View.VISIBLE);
    }
}
