/*
 * Lets the user look up a subscriber account for the operator chosen by the opCode argument, then
 * hands the account data to PaymentDetailActivity. onCreateView reads credentials, opCode, logo,
 * denominations and instruction text from the arguments, then maps the opCode to an endpoint name
 * and an input hint; opCode 22 instead forwards to FormActivity. A click calls checkTv, which
 * shows the shared `dialog` and sends the request through getPrabhuTvOTT for opCode 23 or
 * getTvDetail for the others; getTvDetail picks one of four request shapes. As the confirmation
 * sheet's callback, checkMethod can also start onPaymentBill, whose result showAlertResponse
 * shows, using the separate progressDialog.
 */
package com.bralaren.prabhupaymerchant.fragments.tv;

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
import android.text.InputType;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.FormActivity;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.fragments.notfound_bottomsheet.BottomsheetNotfound;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.BillPayment;
import com.bralaren.prabhupaymerchant.network.models.PrabhuTvOTTP;
import com.bralaren.prabhupaymerchant.network.models.RenewalPlans;
import com.bralaren.prabhupaymerchant.network.models.SkyCableModel;
import com.bralaren.prabhupaymerchant.network.models.TvModel;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ConfirmSheetInterface itself, so the BottomsheetConfirm built in onCreateView reports
 * the user's choice back through checkMethod.
 */
public class TvFragment extends Fragment implements ConfirmSheetInterface {
    ConfirmSheetInterface callback;
    BottomsheetNotfound bottomsheetNotfound;
    BottomsheetConfirm bottomsheetConfirm;
    /**
     * Set to this fragment in onCreateView and handed to the confirm sheet as its callback.
     */
    private ConfirmSheetInterface callBack1;
    /**
     * Stored in onAttach and used for dialogs, Toasts, Picasso and intents; it holds the host
     * activity for as long as the fragment is attached.
     */
    Context context;
    TextView textView;
    EditText editText;
    Button button;
    EditText amountEditText;
    /**
     * Filled from the arguments in onCreateView, except officeUrl, which the opCode chain sets;
     * officeUrl stays null for opCode 22 or for an opCode matching no branch.
     */
    String opCode, username, passowrd, xtoken, logo, denos,officeUrl,Instruction;
    ImageView img_view_tv;
    /**
     * Request body for the default lookup path, assigned in getTvDetail only for opCodes 47, 19,
     * 33, 22 and 42.
     */
    TvModel tvModel;
    String officeName;
    TextView tv_instruction;
    /**
     * Built from a successful opCode 46 response with type "tv" and the returned customer and STB
     * ids.
     */
    SkyCableModel skyInternetModel;
    /**
     * Request body for the opCode 46 lookup.
     */
    SkyCableModel skyCableModel;
    /**
     * Used only by the payment flow in onPaymentBill and showAlertResponse, kept apart from
     * `dialog`, which the account lookups use.
     */
    ProgressDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onResume() {
        super.onResume();
        // hide the processing dialog when coming back from the payment screen
        dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null root, so the layout's root layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_tv_prabhu, null);
        callBack1 = this;
        // One confirm sheet per created view; showPaymentWall shows this same instance.
        bottomsheetConfirm = new BottomsheetConfirm(callBack1);

        // Payment progress dialog; onPaymentBill makes it non-cancelable before showing it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");

        textView = view.findViewById(R.id.setTextValue);
        editText = view.findViewById(R.id.et_prabhutv_id);
        button = view.findViewById(R.id.btn_pay_prabhutv);
        img_view_tv = view.findViewById(R.id.img_tv);

        tv_instruction = view.findViewById(R.id.tv_instruction);

        inputLayout_editext = view.findViewById(R.id.tv_id);
        // Default hint, replaced below for most opCodes; the final hint is later forwarded as the
        // "textHint" extra.
        inputLayout_editext.setHint("Customer");
        amountTextInputLayout = view.findViewById(R.id.tv_amount);
        amountEditText = view.findViewById(R.id.et_amount);


        // Shared lookup dialog, configured and shown by checkTv and dismissed by each response
        // path or by onResume.
        dialog = new ProgressDialog(context);

        // Each callback of the attached watcher is empty, so typing does not change anything on
        // screen.
        editText.addTextChangedListener(mTextChangeListener);

        Bundle bundle = getArguments();
        username = bundle.getString("username");
        passowrd = bundle.getString("password");
        xtoken = bundle.getString("xtoken");
        officeName = bundle.getString("officeName");
        opCode = bundle.getString("opCode");
        logo = bundle.getString("logo");
        denos = bundle.getString("denos");
        Instruction = bundle.getString("Instruction");

        // The instruction text is rendered as HTML, so tags in it become formatting in the
        // TextView.
        tv_instruction.setText(Html.fromHtml(Instruction));



        Log.i("opCode", opCode);
        // Picasso loads the logo URL asynchronously into the header image.
        Picasso.with(context).load(logo).into(img_view_tv);


        // Each opCode picks the endpoint name later passed as officeUrl and the identifier hint;
        // for example "42" also switches the field to a numeric keyboard, and "23" expects an
        // email.
        if (opCode.equals("47")) {
            officeUrl = "CheckPrabhuTvAccount";
            inputLayout_editext.setHint("ChipId / VSC Id / Smart Card Id");
        }else if(opCode.equals("33")) {
            officeUrl = "CheckSimTVAccount";
            inputLayout_editext.setHint("Customer Id / Cas ID");
        }else if (opCode.equals("19")) {
            officeUrl = "CheckDishHomeAccount";
            inputLayout_editext.setHint("Cas ID / Chip Id");
        }else if (opCode.equals("42")) {
            officeUrl = "CheckMeroTvAccount";
            inputLayout_editext.setHint("Smart Card Id");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        }else if (opCode.equals("22")) {

            // internet providers are handled by the generic form screen
            Intent intent = new Intent(getActivity(), FormActivity.class);
            // For opCode 22 the host activity is finished right after starting FormActivity; the
            // remaining setup still runs and the view is returned, with officeUrl left null.
            intent.putExtra("list_condition", "OtherInternet");
            intent.putExtra("opCode", "22");
            intent.putExtra("officeName", officeName);
            intent.putExtra("Instruction", Instruction);
            startActivity(intent);
            getActivity().finish();

        }else if(opCode.equals("23")){
            // Lookups for this opCode go through getPrabhuTvOTT rather than getTvDetail.
            officeUrl = "CheckPrabhuTvOTTAccount";
            inputLayout_editext.setHint("OTT Registered Email");
        }
        else if (opCode.equals("46")) {
            officeUrl = "CheckSkyCableAccount";
            inputLayout_editext.setHint("Customer Id");
        }else if(opCode.equals("82")){
            officeUrl = "CheckMaxTvAccount";
            inputLayout_editext.setHint("Customer Id/ CardNumber");
        }else if(opCode.equals("97")) {
            officeUrl = "CheckMoMoAccount";
            inputLayout_editext.setHint("UserName");
        }



        // A lookup starts only when the field is non-empty; opCode 46 passes "wallet" as
        // paymentType, and the empty-field message mentions an email only for opCode 23.
        button.setOnClickListener(v -> {
            if (opCode.equals("46")) {
                if (!editText.getText().toString().isEmpty()) {

                    checkTv(officeUrl, opCode, editText.getText().toString(), "wallet", "");
                } else {
                    Toast.makeText(context, "Please enter valid identification number", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!editText.getText().toString().isEmpty()) {

                    checkTv(officeUrl, opCode, editText.getText().toString(), "", "");
                } else {
                    if (opCode.equals("23")) {
                        Toast.makeText(context, "Please enter valid identification email", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Please enter valid identification number", Toast.LENGTH_SHORT).show();
                    }

                }
            }

        });


        return view;
    }
    /**
     * Shows the confirm sheet only when it is not already added, so the single instance is never
     * shown twice at once.
     */
    private void showPaymentWall() {
        if (!bottomsheetConfirm.isAdded()) {
            bottomsheetConfirm.show(getFragmentManager(), "string");
        } else {
            return;
        }
    }

    TextInputLayout amountTextInputLayout;
    TextInputLayout inputLayout_editext;

    /**
     * Lookup progress dialog, shared by every request in checkTv's paths.
     */
    ProgressDialog dialog;

    /**
     * Entry point for every lookup; the dialog is made non-cancelable so it stays up until a
     * callback, or onResume after returning from the detail screen, dismisses it.
     */
    public void checkTv(String officeUrl, String opCode, String subscriberId, String paymentType, String cardNumber) {
        button.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.setTitle("Processing");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait a moment");
        dialog.show();
        // OpCode 23 goes to its own request with a different body and response type; every other
        // opCode goes to getTvDetail.
        if (opCode.equals("23")) {
            getPrabhuTvOTT(officeUrl, opCode, subscriberId);

        } else {
            getTvDetail(officeUrl, opCode, subscriberId, paymentType, cardNumber);
        }

    }

    /**
     * Builds Retrofit without the custom client, so the 60-second timeouts from client() do not
     * apply here; the body uses UserCore credentials and the field's current text, which equals
     * subscriberId at click time.
     */
    private void getPrabhuTvOTT(String officeUrl, final String opCode, String subscriberId) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        EPrabhuApi apiCall = retrofit.create(EPrabhuApi.class);
        PrabhuTvOTTP prabhuTvOTTP = new PrabhuTvOTTP(UserCore.userName, UserCore.password, editText.getText().toString());
        Call<PrabhuTvOTTP> call = apiCall.createPrabhuTvOTT(UserCore.xToken, prabhuTvOTTP);
        call.enqueue(new Callback<PrabhuTvOTTP>() {
            @Override
            public void onResponse(Call<PrabhuTvOTTP> call, Response<PrabhuTvOTTP> response) {
                // On code "000" the detail screen is opened while `dialog` is left showing;
                // onResume hides it when the user comes back.
                if (response.isSuccessful()) {
                    if (response.body().Code.equals("000")) {
                        Intent intent = new Intent(context, PaymentDetailActivity.class);
                        intent.putExtra("username", UserCore.userName);
                        intent.putExtra("password", UserCore.password);
                        intent.putExtra("xtoken", UserCore.xToken);
                        // The key is spelled "opcode" here, while the other paths use "opCode", so
                        // the detail screen must read this path's extra by this exact key.
                        intent.putExtra("opcode", opCode);
                        intent.putExtra("customerid",response.body().Email);
                        intent.putExtra("wlink", "");
                        intent.putExtra("vlink", "");
                        intent.putExtra("techname", "");
                        intent.putExtra("sky", "");
                        intent.putExtra("officeName", officeName);
                        intent.putExtra("paymentMessage","PrabhuTV OTT");
                        intent.putExtra("billAmount",response.body().Balance);
                        // The renewal plans travel as the string from toString(), not as the Gson
                        // JSON used on the opCode 42 path.
                        intent.putExtra("renewalplan",response.body().getRenewalPlans().toString());
                        intent.putExtra("customerName",response.body().getCustomerName());
                        intent.putExtra("CheckBill", "Internet");
                        intent.putExtra("SkyCableCheck", "Tv");
                        // Forwards the opCode-specific hint so the detail screen can label the
                        // identifier the same way.
                        intent.putExtra("textHint", inputLayout_editext.getHint().toString());


                        startActivity(intent);


                    } else {
                        // A parsed body with any code other than "000" shows the server's message
                        // in an alert.
                        dialog.dismiss();
                        new AlertDialog.Builder(context)
                                .setTitle("Sorry")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();


                    }
                } else {
                    // Reached on a non-2xx HTTP status, where Retrofit gives no parsed body.
                    dialog.dismiss();
                    Toast.makeText(getContext(), "Sorry no response from the API", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PrabhuTvOTTP> call, Throwable t) {
                // Network or conversion failure; the dialog is closed before the alert is shown.
                dialog.dismiss();
                QuickUtils.showBasicAlertDialog(getActivity(), "Sorry no response from server");
            }
        });

    }


    /**
     * Builds a fresh client on each call with 60-second read and write timeouts; the connect
     * timeout keeps OkHttp's default.
     */
    private static OkHttpClient client(Context context) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        return client.build();
    }


    /**
     * Picks the request by opCode: 82 posts a JsonObject through createMaxTvRequest, 97 a
     * JsonObject through createDynamicRequest, 46 a SkyCableModel, and all others the TvModel
     * built below; every path except 82 passes officeUrl as the endpoint name.
     */
    public void getTvDetail(final String officeUrl, final String opCode, final String subscriberId, String paymentType, String cardNumber) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl).client(client(getContext())).addConverterFactory(GsonConverterFactory.create());
        final Retrofit retrofit = builder.build();

        EPrabhuApi apiCall = retrofit.create(EPrabhuApi.class);

        // The subscriber id goes in a different constructor position per opCode: third for 47,
        // fourth for 19 and 33, fifth for 42, and none for 22.
        if (opCode.equals("47")) {
            tvModel = new TvModel(UserCore.userName, UserCore.password, subscriberId, "", "", "");

        } else if (opCode.equals("19")) {
            tvModel = new TvModel(UserCore.userName, UserCore.password, "", subscriberId, "", "");
        } else if (opCode.equals("33")) {
            // OpCode 33 uses the password from the fragment arguments, while the other opCodes use
            // UserCore.password.
            tvModel = new TvModel(UserCore.userName, passowrd, "", subscriberId, "", "");
        } else if (opCode.equals("22")) {
            tvModel = new TvModel(UserCore.userName, UserCore.password, "", "", "", "");
        } else if(opCode.equals("42")) {
            tvModel = new TvModel(UserCore.userName, UserCore.password, "", "", subscriberId, "");
        }else if (opCode.equals("46")) {
            // The payment type is the literal "wallet" and the last field is empty.
            skyCableModel = new SkyCableModel(UserCore.userName,UserCore.password,"wallet",subscriberId,"");
        }

        if (opCode.equals("82")){
            // The body is built by hand, with the field names "UserName", "Password" and
            // "CustomerId".
            JsonObject maxTvInfo = new JsonObject();
            maxTvInfo.addProperty("UserName",UserCore.userName);
            maxTvInfo.addProperty("Password",UserCore.password);
            maxTvInfo.addProperty("CustomerId",subscriberId);

            Call<JsonObject> call = apiCall.createMaxTvRequest(UserCore.xToken,maxTvInfo);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Retrofit leaves the body null on a non-2xx status, so this path dismisses,
                    // shows a Toast and stops.
                    if (response.body() == null) {
                        dialog.dismiss();
                        Toast.makeText(getContext(), "Sorry no response from the API", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Fields are read by name with no try/catch; a body without "Code" makes get
                    // return null, and getAsString then throws.
                    if (response.body().get("Code").getAsString().equals("000")){
                        Intent intent = new Intent(context, PaymentDetailActivity.class);
                        intent.putExtra("CheckBill", "TV");
                        intent.putExtra("username", UserCore.userName);
                        intent.putExtra("password", UserCore.password);
                        intent.putExtra("xtoken", UserCore.xToken);
                        intent.putExtra("opCode", opCode);
                        // The whole JSON body goes to the detail screen as a string, and the
                        // subscriber is taken from the response's CustomerId.
                        intent.putExtra("response", response.body().toString());
                        intent.putExtra("textHint", inputLayout_editext.getHint().toString());
                        intent.putExtra("Subscriber", response.body().get("CustomerId").getAsString());


                        startActivity(intent);
                    }else {
                        new AlertDialog.Builder(context)
                                .setTitle("Sorry")
                                .setMessage(response.body().get("Message").getAsString())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }

                    // Reached after either branch, so the dialog closes whether the detail screen
                    // opened or the alert appeared.
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // On this path a failure only closes the dialog, with no message, unlike the
                    // 46 and default paths.
                    dialog.dismiss();
                }
            });
        }
        else if (opCode.equals("97")){
            JsonObject momoObject = new JsonObject();
            momoObject.addProperty("UserName",UserCore.userName);
            momoObject.addProperty("Password",UserCore.password);
            // The MoMo user name is read from the field again, not taken from subscriberId.
            momoObject.addProperty("MoMoUserName",editText.getText().toString());
            Call<JsonObject> call = apiCall.createDynamicRequest(officeUrl,UserCore.xToken,momoObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() == null) {
                        dialog.dismiss();
                        Toast.makeText(getContext(), "Sorry no response from the API", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response.body().get("Code").getAsString().equals("000")){
                        Intent intent = new Intent(context, PaymentDetailActivity.class);
                        intent.putExtra("CheckBill", "TV");
                        intent.putExtra("username", UserCore.userName);
                        intent.putExtra("password", UserCore.password);
                        intent.putExtra("xtoken", UserCore.xToken);
                        intent.putExtra("opCode", opCode);
                        intent.putExtra("response", response.body().toString());
                        intent.putExtra("textHint", inputLayout_editext.getHint().toString());
                        // Subscriber comes from the field's text when the response arrives, not
                        // from the response.
                        intent.putExtra("Subscriber", editText.getText().toString());
                        intent.putExtra("officeName", officeName);

                        startActivity(intent);
                    }else {
                        new AlertDialog.Builder(context)
                                .setTitle("Sorry")
                                .setMessage(response.body().get("Message").getAsString())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }

                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        }
        else if (opCode.equals("46")) {
            // The endpoint name comes from officeUrl, and the body is the skyCableModel set above.
            Call<SkyCableModel> call = apiCall.createSkypeInternetModel(officeUrl, UserCore.xToken, skyCableModel);
            call.enqueue(new Callback<SkyCableModel>() {
                @Override
                public void onResponse(Call<SkyCableModel> call, Response<SkyCableModel> response) {
                    // A null body or missing code throws into the catch below, is only logged, and
                    // the dialog is still dismissed afterwards.
                    try {
                        if (response.body().getCode().equals("000")) {
                            String data = response.body().toString();
                            skyInternetModel = new SkyCableModel(UserCore.userName,
                                    UserCore.password,
                                    "tv",
                                    response.body().getCustomerId(),
                                    response.body().getSTBId());

                            Intent intent = new Intent(context, PaymentDetailActivity.class);
                            intent.putExtra("username", UserCore.userName);
                            intent.putExtra("password", UserCore.password);
                            intent.putExtra("xtoken", UserCore.xToken);
                            intent.putExtra("opCode", opCode);
                            intent.putExtra("customerid", response.body().getCustomerId());
                            intent.putExtra("response", data);
                            intent.putExtra("balance", response.body().getBalance());
                            intent.putExtra("customerName", response.body().getCustomerName());
                            intent.putExtra("CheckBill", "TV");
                            // Counts of TV and internet connections, the STB id and the internet
                            // user name are passed so the detail screen can show the account.
                            intent.putExtra("noOfTv", response.body().getNoOfTv());
                            intent.putExtra("noOfInternet", response.body().getNoOfinternet());
                            intent.putExtra("stbid", response.body().getSTBId());
                            intent.putExtra("renewalplan", response.body().getRenewalPlans().toString());
                            intent.putExtra("internetUserName", response.body().getInternetUserName());
                            intent.putExtra("textHint", inputLayout_editext.getHint().toString());


                            startActivity(intent);


                        } else if (response.body().getCode().equals("002") || response.body().getCode().equals("011")) {

                            new AlertDialog.Builder(context)
                                    .setTitle("Sorry")
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    }).show();


                        }
                    } catch (Exception e) {
                        Log.i("sky internet error", e.toString());
                    }
                    dialog.dismiss();


                }

                @Override
                public void onFailure(Call<SkyCableModel> call, Throwable t) {
                    dialog.dismiss();
                    QuickUtils.showBasicAlertDialog(getActivity(), "Sorry no response from server");
                }
            });

        }else {
            // Default path for the opCodes that built a TvModel, posted to the endpoint named by
            // officeUrl.
            Call<TvModel> call = apiCall.createTvModel(officeUrl, UserCore.xToken, tvModel);
            call.enqueue(new Callback<TvModel>() {
                @Override
                public void onResponse(Call<TvModel> call, Response<TvModel> response) {
                    try {
                        // A null body throws here, before the code check, so an HTTP error ends
                        // with only a log line and the dismissed dialog.
                        Log.i("tvresponse", response.body().toString());
                        if (response.body().getCode().equals("000")) {
                            Log.i("tvresponse", response.body().toString());

                            Intent intent = new Intent(context, PaymentDetailActivity.class);
                            intent.putExtra("CheckBill", "TV");
                            intent.putExtra("username", UserCore.userName);
                            intent.putExtra("password", UserCore.password);
                            intent.putExtra("xtoken", UserCore.xToken);
                            intent.putExtra("opCode", opCode);
                            intent.putExtra("CustomerId", response.body().getCustomerId());
                            intent.putExtra("CustomerName", response.body().getCustomerName());
                            intent.putExtra("Subscriber", subscriberId);
                            intent.putExtra("openPlanId", response.body().getOpenPlanId());
                            intent.putExtra("Balance", response.body().getBalance());
                            intent.putExtra("denos", denos);
                            intent.putExtra("textHint", inputLayout_editext.getHint().toString());

                            // Only opCode 42 also forwards renewal plans, serialized by Gson into
                            // a JSON array string.
                            if (opCode.equals("42")) {
                                ArrayList<RenewalPlans> arrayList = response.body().getRenewalPlans();
                                intent.putExtra("renewalPlans", (new Gson()).toJson(arrayList));
                            }
                            intent.putExtra("officeName", officeName);
                            startActivity(intent);

                        } else {
                            new AlertDialog.Builder(context)
                                    .setTitle("Sorry")
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();


                        }
                    } catch (Exception e) {
                        Log.i("error", "error in tv");
                    }
                    dialog.dismiss();

                }

                @Override
                public void onFailure(Call<TvModel> call, Throwable t) {
                    dialog.dismiss();
                    // This path's failure alert names the internet connection rather than the
                    // server.
                    QuickUtils.showBasicAlertDialog(getActivity(), "Sorry no internet connection");
                }
            });
        }


    }

    /**
     * Shows the pay button only while the identifier field has text.
     */
    private void checkForEmptyFields() {
        if (!editText.getText().toString().isEmpty()) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }
    /**
     * Every callback is empty, so this watcher has no effect on the field or the button.
     */
    public TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Posts a BillPayment built from the given account number, amount and six extra fields, with
     * the non-cancelable progressDialog covering the request; the outcome is shown through
     * showAlertResponse.
     */
    public void onPaymentBill(String xToken, String userName,
                              String password, String opCode, String accountNo, String amount,
                              String extraFieldOne, String extraFieldTwo, String extraFieldThree,
                              String extraFieldFour, String extraFieldFive, String extraFieldSix) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        OkHttpClient client = client(getContext());
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())

                .build();

        EPrabhuApi apiCall = retrofit.create(EPrabhuApi.class);
        Call<BillPayment> call = apiCall.createBillPayment(xToken, new BillPayment(userName,
                password, opCode, accountNo, amount, extraFieldOne, extraFieldTwo, extraFieldThree,
                extraFieldFour, extraFieldFive, extraFieldSix));

        call.enqueue(new Callback<BillPayment>() {

            @Override
            public void onResponse(Call<BillPayment> call, Response<BillPayment> response) {
                progressDialog.dismiss();
                // A null body on an HTTP error throws at getMessage into the catch, which warns
                // that the payment result is unknown.
                try {
                    String message = response.body().getMessage();
                    progressDialog.dismiss();
                    // Each branch shows the same alert; which screen follows is decided in
                    // showAlertResponse from the body's code.
                    if (response.equals("00") || response.equals("0") || response.equals("000")) {
                        showAlertResponse("Message!", message, response);

                    } else if (response.equals("777") || response.equals("77")) {
                        showAlertResponse("Message!", message, response);

                    } else if (response.equals("200")) {

                        showAlertResponse("Message!", message, response);

                    } else {
                        showAlertResponse("Message!", message, response);

                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    QuickUtils.showBasicAlertDialog(getActivity(), "Could not read the payment result. Please check the transaction status before paying again.");
                    Log.i("error in payment", e.toString());
                }
            }

            @Override
            public void onFailure(Call<BillPayment> call, Throwable t) {

                progressDialog.dismiss();
                // Failure only closes the dialog and shows a Toast; no retry is made.
                Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void checkMethod(String permission) {
        if (permission.equals("true")) {
            bottomsheetConfirm.dismiss();
            onPaymentBill(xtoken, username, passowrd, opCode, editText.getText().toString(), amountEditText.getText().toString(), "", "", "", "", "", "");
        } else {
            bottomsheetConfirm.dismiss();
        }
    }
    /**
     * Non-cancelable, so the user must press Ok. For example, code "000" opens LandingActivity and
     * finishAffinity closes this task's activities, while "777" only dismisses the progress dialog
     * and stays here.
     */
    private void showAlertResponse(String title, String message, final Response<BillPayment> response) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The progress dialog is shown again while the landing screen starts; on
                        // the other branch it is dismissed straight away.
                        progressDialog.show();
                        if (response.body().getCode().equals("00") || response.body().getCode().equals("0") || response.body().getCode().equals("000")) {
                            Intent intent = new Intent(getContext(), LandingActivity.class);
                            startActivity(intent);
                            getActivity().finishAffinity();
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                })
                .show();
    }


}
