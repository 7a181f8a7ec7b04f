/*
 * Shows a recharge-PIN purchase screen for one operator, with the operator code, fallback
 * denominations, logo and HTML instruction taken from the fragment arguments. On creation it
 * builds a Retrofit client and asks the denomination endpoint for the amounts to show. It then
 * fills one drop-down in one of three modes: amounts from the arguments, plain amounts from the
 * API, or named plans from the API. The flags complexDenos and primitiveDenos record the mode; the
 * selection listener reads them to set amount_selected and, for plans, prodId. The button opens a
 * confirmation bottom sheet, and only a "true" reply through checkMethod sends the recharge. The
 * returned PINs are shown in a dialog that can copy them.
 */
package com.bralaren.prabhupaymerchant.fragments.rcpin;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.DropDownView;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fragment is its own ConfirmSheetInterface, so the confirmation bottom sheet reports the
 * user's choice back through checkMethod.
 */
public class NTRechargeFragment extends Fragment implements ConfirmSheetInterface {
    EPrabhuApi ePrabhuApi;
    /**
     * These values are filled from the fragment arguments; the requests take UserName and Password
     * from UserCore rather than from these fields.
     */
    String username, passowrd, xtoken, opCode, denos, logo, Instruction, selection;
    List<String> listval;
    Button btn_rc_nt;
    ArrayAdapter<String> rcPinArray;
    TextView rcpin_instrucion,selectionType, planCost;
    LinearLayout planBox;
    ImageView img_view;
    Context context;
    ProgressDialog dialog;
    String balance, quantity;
    private String prodId;
    BottomsheetConfirm bottomsheetConfirm;
    private ClipboardManager myClipboard;
    /**
     * Set to true by setUpApiDenos; it makes the selection listener look up prodId and makes
     * apiHitRecharge add ProductId to the request.
     */
    private boolean complexDenos=false;
    /**
     * Holds the Gson-parsed API denominations so a selected plan can be matched back to its
     * ProductId by Name.
     */
    ArrayList<Dinominations>denosArray=new ArrayList<>();
    ArrayList<DropDownView.NameValue> nameValues=new ArrayList<>();
    /**
     * True when the API returned denominations but at least one of them had no ProductId; false in
     * plan mode and in the argument fallback.
     */
    boolean primitiveDenos=false;
    /**
     * The selected per-unit amount rounded to an int, for example "99.6" gives 100; it is sent as
     * Amount, with the quantity sent separately.
     */
    int amount_selected;
    Spinner rc_quantity;
    DropDownView rc_nt_spinner;
    private ConfirmSheetInterface callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rcpin_nt, container, false);
        // The bottom sheet keeps this reference and calls checkMethod on this fragment when the
        // user answers.
        callback=this;
        bottomsheetConfirm=new BottomsheetConfirm(callback);

        rc_nt_spinner=view.findViewById(R.id.spinner_rc_ntc);
        rc_quantity = view.findViewById(R.id.spinner_rc_quantity);
        btn_rc_nt = view.findViewById(R.id.btn_rc_nt);
        selectionType = view.findViewById(R.id.selectionOption);
        planCost = view.findViewById(R.id.planCost);
        planBox=view.findViewById(R.id.planBox);
        planBox.setVisibility(View.GONE);

        // One progress dialog serves both requests; each request shows it before it is enqueued.
        dialog=new ProgressDialog(context);
        dialog.setTitle("Please Wait ...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Getting product data");

        rcpin_instrucion = view.findViewById(R.id.rcpin_instruction);
        img_view = view.findViewById(R.id.img_rcpin);

        // The arguments must be set and must contain Instruction; a null bundle or a null
        // Instruction throws a NullPointerException on these lines.
        Bundle bundle = this.getArguments();
        username = bundle.getString("username");
        passowrd = bundle.getString("password");
        xtoken = bundle.getString("xtoken");
        opCode = bundle.getString("opCode");
        denos = bundle.getString("denos");
        logo = bundle.getString("logo");
        Instruction = bundle.getString("Instruction");
        // The instruction is HTML; LinkMovementMethod makes any links in it tappable.
        if (!Instruction.isEmpty()) {
            rcpin_instrucion.setText(Html.fromHtml(Instruction));
            rcpin_instrucion.setMovementMethod(LinkMovementMethod.getInstance());
            rcpin_instrucion.setLinksClickable(true);
        }else{
            rcpin_instrucion.setText("");
        }
        listval = new ArrayList<>();
        // Gson converts responses into JsonObject, so every field is read by key in the callbacks.
        ePrabhuApi = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EPrabhuApi.class);

        // The quantity choices come from the rc_quantity string array; the chosen text is later
        // parsed as a number and sent as Quantity.
        ArrayAdapter<CharSequence> quantityAdapter = ArrayAdapter.createFromResource(
                context,
                R.array.rc_quantity,
                android.R.layout.simple_spinner_dropdown_item
        );
        quantityAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
        rc_quantity.setAdapter(quantityAdapter);

        // The branch depends on the mode set while loading denominations. In plain-amount mode the
        // plan box is hidden. In the argument fallback the value is read from the drop-down's
        // current selection. In plan mode the plan box is shown and prodId is looked up.
        rc_nt_spinner.setOnItemSelectedListener(new DropDownView.ItemSelectionListener() {
            @Override
            public void onItemSelected(DropDownView.NameValue selectedItem) {
                    if (!complexDenos) {
                        if (primitiveDenos) {
                            // Float.parseFloat throws NumberFormatException for a value that is
                            // not numeric; Math.round rounds half up, so 49.5 becomes 50.
                            Float amount=Float.parseFloat(selectedItem.Value);
                            amount_selected=Math.round(amount);
                        planBox.setVisibility(View.GONE);
                        planCost.setText("Rs. " + amount_selected);
                        } else {
                            selection = rc_nt_spinner.getSelectedItem().Value;
                            Float amount = Float.parseFloat(selection);
                            Log.i("float", "" + amount);
                            amount_selected = Math.round(amount);
                        }
                    } else {
                        Float amount=Float.parseFloat(selectedItem.Value);
                        amount_selected=Math.round(amount);
                        planBox.setVisibility(View.VISIBLE);
                        planCost.setText("Rs. "+amount_selected);
                        // Plans carry a product id that has to be sent with the recharge
                        for(Dinominations denosObj:denosArray){
                            if(selectedItem.Name.equals(denosObj.Name)){
                                prodId=denosObj.ProductId;
                            }
                        }
                    }
                }
        });

        // Shows the total for the chosen quantity using the unrounded per-unit value, for example
        // "100.0" × "2" shows "Rs. 200.0". The request still sends the rounded amount and the
        // quantity separately.
        rc_quantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                quantity = rc_quantity.getSelectedItem().toString();
                // Nothing is computed until a denomination has been picked, because an empty
                // drop-down has no selected value to parse.
                if (rc_nt_spinner.getText() != null && !rc_nt_spinner.getText().isEmpty()) {
                    float total = Float.parseFloat(rc_nt_spinner.getSelectedItem().Value) * Float.parseFloat(quantity);
                    planCost.setText("Rs. " + total);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Picasso.with(context).load(logo).into(img_view);
        // Loads the denominations; the response decides the mode and fills the drop-down.
        apiHitGetDenos();

        btn_rc_nt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty drop-down text means no amount or plan was chosen, so the confirmation
                // sheet is not opened.
                if (rc_nt_spinner.getText() != null && !rc_nt_spinner.getText().isEmpty()) {
                    bottomsheetConfirm.show(getFragmentManager(), "string");
                } else {
                    Toast.makeText(context, "Please select plan or amount", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This sends a second denomination request; each response rebuilds nameValues and resets
        // the drop-down data.
        apiHitGetDenos();
        return view;
    }

    /**
     * Sends the purchase using the mode state: Amount is the rounded amount_selected, Quantity is
     * the spinner text, and ProductId is added only in plan mode. It must run after a selection,
     * because amount_selected and quantity are set only by the listeners.
     */
    private void apiHitRecharge() {
        dialog.show();
        JsonObject obj = new JsonObject();
        obj.addProperty("UserName", UserCore.userName);
        obj.addProperty("Password", UserCore.password);
        obj.addProperty("OperatorCode", opCode);
        obj.addProperty("Amount", amount_selected);
        obj.addProperty("Quantity", quantity);
        if (complexDenos) {
            obj.addProperty("ProductId", prodId);
        }

        Call<JsonObject> rechargesPins_res = ePrabhuApi.getRechargePins(UserCore.xToken, obj);
        rechargesPins_res.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dialog.dismiss();
                // Makes the purchase button visible on every HTTP response, whether or not the
                // purchase succeeded.
                btn_rc_nt.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    JsonObject obj;
                    // Only the Code "000" is treated as success; any other Code shows the server's
                    // Message in a plain dialog.
                    if (response.body().get("Code").getAsString().equals("000")) {
                        // Data arrives as a JSON string, not an object, so it is parsed again
                        // before the Epins array is read.
                        JsonArray dataArray = JsonUtils.parser.parse(response.body().get("Data").getAsString()).getAsJsonObject().get("Epins").getAsJsonArray();
                        StringBuilder pinCodes = new StringBuilder();
                        for (JsonElement ele : dataArray) {
                            obj = ele.getAsJsonObject();
                            pinCodes.append(obj.get("PinNo").getAsString());
                            // Each PIN is followed by a blank line, so both the dialog and the
                            // copied text list one PIN per paragraph.
                            pinCodes.append("\n\n");
                        }
                        showAlertResponse("Success", pinCodes.toString(), true);
                    } else {
                        showAlertResponse("Sorry", response.body().get("Message").getAsString(), false);
                    }
                } else {
                    showAlertResponse("Error", "Api Response not Successful", false);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When cancel is true the dialog offers the two copy actions used for PIN results; otherwise
     * it has only OK. Neither version can be dismissed by tapping outside.
     */
    private void showAlertResponse(String title, String alert_message, boolean cancel) {

        if (cancel) {
            new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(alert_message)
                    .setCancelable(false)
                    .setPositiveButton("Copy PIN", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            myClipboard.getPrimaryClip();

                            // The clip holds the whole message, so all PINs are copied at once
                            // together with their separating newlines.
                            ClipData clip = ClipData.newPlainText("text", alert_message);
                            myClipboard.setPrimaryClip(clip);

                            Toast.makeText(getContext(), "Copied!!!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton("Copy and Go Home", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            myClipboard.getPrimaryClip();

                            ClipData clip = ClipData.newPlainText("text", alert_message);
                            myClipboard.setPrimaryClip(clip);

                            Toast.makeText(getContext(), "Copied!!!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            // Opens LandingActivity, and finishAffinity then closes this activity
                            // and the ones below it in the same task.
                            Intent i = new Intent(getContext(), LandingActivity.class);
                            startActivity(i);
                            getActivity().finishAffinity();
                        }
                    }).show();
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(alert_message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    }).show();
        }

    }

    /**
     * Any reply other than "true" only closes the sheet, so no purchase is sent.
     */
    @Override
    public void checkMethod(String s) {
        if(s.equals("true")){
            bottomsheetConfirm.dismiss();
            apiHitRecharge();
        }else{
            bottomsheetConfirm.dismiss();
        }

    }


    /**
     * Gson target for one denomination. The field names must match the JSON keys Amount, ProductId
     * and Name, because Gson maps keys by field name here.
     */
    public class Dinominations{
        public String Amount,ProductId,Name;
    }

    /**
     * Requests this operator's denominations with the xtoken from the arguments. An empty list
     * sends the screen to the argument fallback. Otherwise the parsed list is kept in denosArray
     * and getDenosFromDino chooses between plain amounts and plans.
     */
    private void apiHitGetDenos(){
        dialog.show();

        JsonObject requestBody=new JsonObject();
        requestBody.addProperty("UserName", UserCore.userName);
        requestBody.addProperty("Password",UserCore.password);
        requestBody.addProperty("OperatorCode",opCode);

        Call<JsonObject>call=ePrabhuApi.getDenominations(xtoken,requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    if(response.body()==null){
                        dialog.dismiss();
                        Toast.makeText(getContext(),"Server Error, Please try again later.",
                                Toast.LENGTH_SHORT).show();
                    }else{
                        // A list with no entries is treated the same as having no denominations,
                        // so the fallback mode is used.
                        if(response.body().get("Dinominations").getAsJsonArray().size()<1){
                            // No denominations from the api, fall back to the amounts passed in the arguments
                            selectionType.setText("Amount");
                            rc_nt_spinner.setupHint("Amount");
                            getDenosFromProducts();
                        }else{
                            JsonArray denosResponse=response.body().get("Dinominations").getAsJsonArray();

                            ArrayList<Dinominations>denosList= new ArrayList<>();
                            Gson gson=new Gson();
                            // A TypeToken is needed because the generic list type would otherwise
                            // be lost at runtime, and Gson could not build Dinominations objects.
                            Type type=new TypeToken<ArrayList<Dinominations>>(){}.getType();
                            denosList=gson.fromJson(denosResponse,type);
                            denosArray=denosList;

                            getDenosFromDino(denosList);

                        }
                    }
                }else{
                    dialog.dismiss();
                    Toast.makeText(getContext(),"Server Error, Please try again later.",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fallback mode: it parses the denos argument as a JSON array and uses each Amount, formatted
     * as a Float, as both label and value, so "50" becomes "50.0". Both flags stay as they were,
     * so the selection listener reads the current selection and no ProductId is sent. Any
     * exception stops parsing; it is only logged, and the drop-down is not filled.
     */
    private void getDenosFromProducts(){
        try {
            nameValues=new ArrayList<>();
            Log.i("denos", denos);
            JSONArray jsonArray = new JSONArray(denos);
            Log.i("jsonArray", jsonArray.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                Float amount = Float.parseFloat(jsonArray.getJSONObject(i).getString("Amount"));
                int data = Math.round(amount);
                listval.add(Integer.toString(data));
                nameValues.add(new DropDownView.NameValue(amount.toString(),amount.toString()));

            }
            rc_nt_spinner.setData(nameValues);
            Log.i("listvalue", listval.toString());
            dialog.dismiss();
        } catch (Exception e) {
            Log.i("Sorry", "Problem in RcPin");
        }
    }
    /**
     * Every entry having a ProductId selects plan mode. Otherwise all entries are shown as plain
     * amounts, and any product ids they carry are not sent.
     */
    private void getDenosFromDino(ArrayList<Dinominations> denosObjectList){
        boolean validateDenos=checkIncomingDenos(denosObjectList);
        if(validateDenos){
            dialog.dismiss();
            primitiveDenos=false;
            setUpApiDenos(denosObjectList);
        }else{
            primitiveDenos=true;
            setUpPrimitiveDenos(denosObjectList);

        }
    }
    // True only when every denomination has a product id
    private boolean checkIncomingDenos(ArrayList<Dinominations> denosObjectList){
        int incorrectParameters=0;
        for(Dinominations deno:denosObjectList){
            if(deno.ProductId==null){
                incorrectParameters++;
            }
        }

        if(incorrectParameters>0){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Plan mode: each label is the plan Name and each value is the unrounded amount as a string,
     * for example Amount "499.99" gives the value "499.99". The selection listener later rounds
     * that value and finds the ProductId by Name. The progress dialog was already dismissed in
     * getDenosFromDino before this runs.
     */
    private void setUpApiDenos(ArrayList<Dinominations>denosObjectList){
        selectionType.setText("Plans");
        rc_nt_spinner.setupHint("Plans");
        nameValues=new ArrayList<>();
        complexDenos=true;
        listval.clear();;
        for(Dinominations deno:denosObjectList){
            Float rawAmount=Float.parseFloat(deno.Amount);
            int amount=Math.round(rawAmount);
             String planName=deno.Name;
             listval.add(planName);
             nameValues.add(new DropDownView.NameValue(planName,String.valueOf(rawAmount)));
        }
        rc_nt_spinner.setData(nameValues);

    }

    /**
     * Plain-amount mode also labels entries by Name. Because complexDenos is cleared, a selection
     * only sets amount_selected and the request carries no ProductId.
     */
    private void setUpPrimitiveDenos(ArrayList<Dinominations>denosObjectList){
        selectionType.setText("Amount");
        rc_nt_spinner.setupHint("Amount");
        complexDenos=false;
        nameValues=new ArrayList<>();
        listval.clear();
        for(Dinominations deno:denosObjectList){
            Float rawAmount=Float.parseFloat(deno.Amount);
            int amount=Math.round(rawAmount);
            String planName=deno.Name;
            nameValues.add(new DropDownView.NameValue(planName,String.valueOf(rawAmount)));
            listval.add(planName);
        }
        rc_nt_spinner.setData(nameValues);

        dialog.dismiss();
    }
}
