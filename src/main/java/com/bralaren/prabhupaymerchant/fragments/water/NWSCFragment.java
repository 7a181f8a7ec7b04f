/*
 * Shows a water bill lookup screen for one of two operators chosen by the opCode argument. It
 * loads an office list into a spinner, takes a customer id, and asks the server for that
 * customer's bill. onCreateView reads credentials and display data from the fragment arguments,
 * picks the office and bill endpoint names from opCode, and starts the office request at once. The
 * spinner listener stores the chosen office code in a field, and the button sends that code and
 * the typed id to onWaterBillDetailApi. On result code "000" that method opens
 * PaymentDetailActivity with the bill fields; otherwise it shows the server's message.
 */
package com.bralaren.prabhupaymerchant.fragments.water;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.PaymentDetailActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.GetNWSCBill;
import com.bralaren.prabhupaymerchant.network.models.GetWaterBill;
import com.bralaren.prabhupaymerchant.network.models.NeaElectricityModel;
import com.bralaren.prabhupaymerchant.network.models.OfficeCodes;
import com.bralaren.prabhupaymerchant.network.models.SpinnerModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NWSCFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, and used later for the progress dialog,
     * toasts, alert dialogs, the spinner adapter and the intents.
     */
    Context context;
    Button button;
    ProgressDialog dialog;
    Spinner spinner;
    ArrayAdapter<SpinnerModel> dataAdapter;
    /**
     * Backing rows of the office spinner. It is created at the end of onCreateView and filled by
     * the office callback, which Retrofit delivers on the main thread after onCreateView has
     * returned, so the list exists by then.
     */
    List<SpinnerModel> list;
    /**
     * All three callbacks are empty, so typing in the id field triggers nothing.
     */
    public TextWatcher mTextChangeListener;
    EditText editText;
    String waterBillUrl;
    String username,passowrd,xtoken;
    /**
     * SpinnerOfficeCode holds the code of the last selected spinner row; it is null until a row is
     * selected, and the placeholder row carries "00".
     */
    String spinnerOfficeText,SpinnerOfficeCode,opCode;
    /**
     * officeUrl and waterBillUrl are endpoint names passed as the url argument of the API calls,
     * chosen from opCode in onCreateView.
     */
    String url,officeCode,officeUrl,logo,officeName,Instruction;
    ImageView img_water;
    TextView water_instruction;

    /**
     * The listener is built here so it already exists when onCreateView attaches it to the id
     * field.
     */
    public NWSCFragment() {
        this.mTextChangeListener = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }
    
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_water_nwsc, null);
        this.img_water = (ImageView)rootView.findViewById(R.id.img_water);
        this.water_instruction = (TextView)rootView.findViewById(R.id.water_inst);
        //creating progressdialog
        this.dialog = new ProgressDialog(this.context);
        //receiving values from the fragment arguments
        Bundle bundle = this.getArguments();
        // The fragment must be created with an arguments bundle holding these keys; without a
        // bundle this line throws, and a missing opCode makes the equals checks below throw.
        this.username = bundle.getString("username");
        this.passowrd = bundle.getString("password");
        this.xtoken = bundle.getString("xtoken");
        this.officeName = bundle.getString("officeName");
        this.opCode  = bundle.getString("opCode");
        this.logo  = bundle.getString("logo");
        this.Instruction  = bundle.getString("Instruction");
        // The instruction text is treated as HTML markup and rendered as styled text.
        this.water_instruction.setText(Html.fromHtml(Instruction));
        // Picasso fetches the logo in the background and sets it on the image view when it
        // arrives.
        Picasso.with(context).load(logo).into(img_water);
        // Code "40" selects the NWSC endpoints and "41" the UBS ones; both go through the same API
        // methods with a different path name. Any other code leaves both names null.
        if (this.opCode.equals("40")){
            this.officeUrl="GetNWSCOfficeCode";
            this.waterBillUrl="GetNWSCBill";
        }else if (this.opCode.equals("41")){
            this.officeUrl="GetUBSWaterOfficeCode";
            this.waterBillUrl="GetUBSWaterBill";
        }
        
        // The office request is sent before the spinner is looked up; its result is applied later
        // in the callback, by which point the spinner field is set.
        getOfficeCode(officeUrl,username,passowrd,xtoken);
        //spinner
        this.spinner = (Spinner)rootView.findViewById(R.id.spinner_nwsc_office);
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The row text is stored alongside the selected row's office code, which is what
                // the bill request uses.
                NWSCFragment.this.spinnerOfficeText = parent.getItemAtPosition(position).toString();
                SpinnerModel SpinnerModel = (SpinnerModel)parent.getSelectedItem();
                String OfficeCode = SpinnerModel.getOfficeCodes();
                NWSCFragment.this.SpinnerOfficeCode= OfficeCode;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.editText = (EditText)rootView.findViewById(R.id.et_nwsc_id);
        this.editText.addTextChangedListener(this.mTextChangeListener);
        this.button = (Button)rootView.findViewById(R.id.btn_getbill_nwsc);
        this.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("nwsfragment","check button click");
                // Only the id field is checked here; the office code is sent as whatever the
                // spinner listener last stored.
                if (!NWSCFragment.this.editText.getText().toString().isEmpty()) {
                    // Action code 6 is EditorInfo.IME_ACTION_DONE, sent to the button before the
                    // request starts.
                    NWSCFragment.this.button.onEditorAction(6);
                    NWSCFragment.this.dialog.setTitle("Processing");
                    NWSCFragment.this.dialog.setCanceledOnTouchOutside(false);
                    NWSCFragment.this.dialog.setMessage("Please wait a moment");
                    // The dialog stays up until one of the bill callbacks dismisses it; touching
                    // outside it does not close it.
                    NWSCFragment.this.dialog.show();

                    NWSCFragment.this.onWaterBillDetailApi(username,passowrd,xtoken,NWSCFragment.this.editText.getText().toString(),SpinnerOfficeCode,waterBillUrl);
                } else {
                    // Dismissing a dialog that is not showing has no effect, so this is harmless
                    // when nothing was shown.
                    NWSCFragment.this.dialog.dismiss();
                    Toast.makeText(NWSCFragment.this.context,"Please enter valid customer detail",Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.list = new ArrayList<SpinnerModel>();
        return rootView;
    }
    

    /**
     * Builds a Retrofit client, posts the credentials with the token to the named office endpoint,
     * and turns the reply into spinner rows. A placeholder row with code "00" and text "Select
     * Counter" goes first, then one row per returned office, so three offices give four rows with
     * the offices at positions 1 to 3.
     */
    public void getOfficeCode(String url, String username, String passowrd, String xtoken){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        EPrabhuApi ePrabhuApi = retrofit.create(EPrabhuApi.class);

        Call<NeaElectricityModel> call = ePrabhuApi.createWaterOfficeCode(url,xtoken, new NeaElectricityModel(username,passowrd));
        call.enqueue(new Callback<NeaElectricityModel>() {
            public void onResponse(Call<NeaElectricityModel> call, Response<NeaElectricityModel> response) {
                try {
                    // A missing body or missing office list throws inside this try, so the spinner
                    // is left without an adapter and only a log line is written.
                    NeaElectricityModel officeCodes = response.body();
                    ArrayList<OfficeCodes> electricityList = officeCodes.getOfficeCodes();
                    String s="00";
                    String msg="Select Counter";
                    SpinnerModel model = new SpinnerModel(s, msg);
                    NWSCFragment.this.list.add(model);
                    for (int i = 0; i < electricityList.size(); i++) {
                        s = electricityList.get(i).getOfficeCodes();
                        msg = electricityList.get(i).getOffice();
                        model = new SpinnerModel(s, msg);
                        NWSCFragment.this.list.add(model);
                    }
                    // Position 0 is reported as disabled, so the placeholder row cannot be chosen
                    // from the open dropdown, and it is drawn in grey while the office rows are
                    // drawn in black.
                    NWSCFragment.this.dataAdapter = new ArrayAdapter<SpinnerModel>(NWSCFragment.this.context,R.layout.support_simple_spinner_dropdown_item, NWSCFragment.this.list) {
                        public boolean isEnabled(int position) {
                            return position == 0 ? false : true;
                        }
                        
                        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            // The cast holds because the dropdown item layout's root view is a
                            // TextView.
                            TextView textView = (TextView)view;
                            if (position == 0) {
                                textView.setTextColor(Color.parseColor("#bcbcbb"));
                            } else {
                                textView.setTextColor(Color.parseColor("#000000"));
                            }
                            return view;
                        }
                    };
                    NWSCFragment.this.dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                    NWSCFragment.this.spinner.setAdapter(NWSCFragment.this.dataAdapter);
                } catch (Exception ex) {
                    // ex.getMessage() can be null, and Log.i throws on a null message, so the
                    // message is passed through String.valueOf.
                    Log.i("Electricity Error", String.valueOf(ex.getMessage()));
                }
            }
            
            // A failed office request is ignored; the spinner stays empty and the user sees no
            // message.
            public void onFailure(Call<NeaElectricityModel> call, Throwable t) {
            }
        });
    }
    
    /**
     * Sends the customer id and office code to the bill endpoint named by url, choosing the
     * request and reply types from the opCode field rather than from url. Both branches react to a
     * reply in the same way and differ only in the models used and in whether billDetail is passed
     * on.
     */
    public void onWaterBillDetailApi(final String username, final String passowrd, final String xtoken, String CustomerId, String SpinnerOfficeCode,String url) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        EPrabhuApi ePrabhuApi = retrofit.create(EPrabhuApi.class);

        if (opCode.equals("40")) {
            // NWSC request: the credentials, office code and customer id are wrapped in a
            // GetNWSCBill body and sent with the token.
            Call<GetNWSCBill> call = ePrabhuApi.createNWSCBillPayment(url,xtoken, new GetNWSCBill(username, passowrd, SpinnerOfficeCode, CustomerId));


            call.enqueue(new Callback<GetNWSCBill>() {
                public void onResponse(Call<GetNWSCBill> call, Response<GetNWSCBill> response) {
                    // The button is made visible on every reply, whatever its outcome.
                    button.setVisibility(View.VISIBLE);
                    try {

                        // A reply without a body throws here and falls to the catch below, which
                        // shows the generic server error toast.
                        Log.i("waterResponse", response.body().toString());
                        // Only code "000" counts as a found bill; any other code shows the
                        // server's message in an alert.
                        if (response.body().getCode().equals("000")) {

                            Intent intent = new Intent(NWSCFragment.this.context, PaymentDetailActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("CheckBill", "Water");
                            intent.putExtra("username", username);
                            intent.putExtra("password", passowrd);
                            intent.putExtra("xtoken", xtoken);
                            intent.putExtra("opCode",opCode);
                            // The customer, office and amount extras come from the server reply
                            // rather than from the user's input.
                            intent.putExtra("CustomerId", response.body().getCustomerId());
                            intent.putExtra("CustomerName", response.body().getCustomerName());
                            intent.putExtra("office", response.body().getOffice());
                            intent.putExtra("TotalDueAmount", response.body().getTotalDueAmount());
                            intent.putExtra("OfficeCode", response.body().getOfficeCode());
                            // The bill detail is passed as its string form, and only in this NWSC
                            // branch.
                            intent.putExtra("billDetail", response.body().getBillDetail().toString());
                            intent.putExtra("officeName", officeName);
                            startActivity(intent);
                        } else {

                            new AlertDialog.Builder(NWSCFragment.this.context)
                                    .setTitle("Sorry")
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(NWSCFragment.this.context, "Sorry Server Error",Toast.LENGTH_SHORT).show();
                        Log.i("Error","Error in water page");
                    }
                    // Runs after success, error alert or exception alike, so the progress dialog
                    // is closed on every reply.
                    NWSCFragment.this.dialog.dismiss();

                }

                // Network or parsing failure: a toast is shown and the progress dialog is closed.
                public void onFailure(Call<GetNWSCBill> call, Throwable t) {
                    Toast.makeText(NWSCFragment.this.context, "Sorry Server Error",Toast.LENGTH_SHORT).show();
                    NWSCFragment.this.dialog.dismiss();
                }
            });
        }else if (opCode.equals("41")) {
            // UBS request: the same fields are sent in a GetWaterBill body, and the reply is
            // handled like the NWSC one except that no billDetail extra is added.
            Call<GetWaterBill> call = ePrabhuApi.createWateBillPayment(url,xtoken, new GetWaterBill(username, passowrd, SpinnerOfficeCode, CustomerId));


            call.enqueue(new Callback<GetWaterBill>() {
                public void onResponse(Call<GetWaterBill> call, Response<GetWaterBill> response) {
                    button.setVisibility(View.VISIBLE);
                    try {

                        Log.i("waterResponse", response.body().toString());
                        if (response.body().getCode().equals("000")) {

                            Intent intent = new Intent(NWSCFragment.this.context, PaymentDetailActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("CheckBill", "Water");
                            intent.putExtra("username", username);
                            intent.putExtra("password", passowrd);
                            intent.putExtra("xtoken", xtoken);
                            intent.putExtra("opCode",opCode);
                            intent.putExtra("CustomerId", response.body().getCustomerId());
                            intent.putExtra("CustomerName", response.body().getCustomerName());
                            intent.putExtra("office", response.body().getOffice());
                            intent.putExtra("TotalDueAmount", response.body().getTotalDueAmount());
                            intent.putExtra("OfficeCode", response.body().getOfficeCode());
                            intent.putExtra("officeName", officeName);
                            startActivity(intent);
                        } else {

                            new AlertDialog.Builder(NWSCFragment.this.context)
                                    .setTitle("Sorry")
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(NWSCFragment.this.context, "Sorry Server Error",Toast.LENGTH_SHORT).show();
                        Log.i("Error","Error in water page");
                    }
                    // As in the NWSC branch, the dialog is closed after every reply.
                    NWSCFragment.this.dialog.dismiss();

                }

                public void onFailure(Call<GetWaterBill> call, Throwable t) {
                    Toast.makeText(NWSCFragment.this.context, "Sorry Server Error",Toast.LENGTH_SHORT).show();
                    NWSCFragment.this.dialog.dismiss();
                }
            });
        }
    }
    
    /**
     * Shows the bill button when the id field holds any text and removes it from the layout when
     * the field is empty.
     */
    private void checkForEmptyFields() {
        if (!this.editText.getText().toString().isEmpty()) {
            this.button.setVisibility(View.VISIBLE);
        } else   {
            this.button.setVisibility(View.GONE);
        }
    }
    
}
