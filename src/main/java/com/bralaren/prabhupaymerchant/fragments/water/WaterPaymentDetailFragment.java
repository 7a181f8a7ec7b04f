/*
 * Shows a water-bill customer's details, passed in as fragment arguments, takes a payment amount,
 * checks it and hands off to ConfirmPaymentActivity. onCreateView reads the arguments into fields,
 * fills the views and sets up the pay button. Operator code "40" parses a JSON list of bill
 * periods to get the payable amount and a list that can be shown or hidden. Code "41" first asks
 * the API for a service charge and forwards only on success. onCreateView sets isDigit and
 * payableAmount, and checkForEmptyFields reads them to decide which amount rules apply.
 */
package com.bralaren.prabhupaymerchant.fragments.water;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.ConfirmPaymentActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.UBSModel;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Single-screen payment step; onAttach must run before any click so that context is set for
 * intents, toasts and dialogs.
 */
public class WaterPaymentDetailFragment extends Fragment {
    TextView      CustomerId;
    TextView      CustomerName;
    TextView      office;
    TextView      TotalDueAmount;
    EditText      editTextWaterAmount;
    Button        button;
    /**
     * Copied from the arguments in onCreateView and reused when building the confirm intent;
     * opCode, officeCode and totaldueamount are dereferenced without null checks.
     */
    String        username, password, xtoken, customerid, officeCode, totaldueamount, customerName, officeName, offices;
    String        opCode;
    String        billDetails;
    String        payableAmount;
    /**
     * Stays false unless the "40" path scans officeCode, so every other operator code validates as
     * a non-digit office.
     */
    boolean isDigit;

    /**
     * One entry per element of the billDetails JSON array, in array order; handed as-is to
     * BillDetailRecycler.
     */
    ArrayList<BillDetailDataType> billDetailDataTypes = new ArrayList<>();

    TextView payableAmountTextView;

    LinearLayout payableLayout, billDetailLayout;

    TextView showBillDetails;

    /**
     * Kept so the button handler can read opCode from the arguments again at click time.
     */
    Bundle      bundle;
    Context     context;

    RecyclerView recyclerView;

    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );
        // Stored for later use as the Context of intents, toasts and the alert dialog built in the
        // network callback.
        this.context = context;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.water_payment_detail_fragment_activity, null );
        CustomerId = view.findViewById( R.id.water_customerID );
        CustomerName = view.findViewById( R.id.water_customerName );

        office = view.findViewById( R.id.water_officeName );
        TotalDueAmount = view.findViewById( R.id.water_customerAmount );
        editTextWaterAmount = view.findViewById( R.id.water_paymentAmount );

        button = view.findViewById( R.id.water_BillPayment );

        payableAmountTextView = view.findViewById( R.id.water_payable_amount );

        payableLayout = view.findViewById( R.id.payable_layout );

        billDetailLayout = view.findViewById( R.id.bill_detail_layout );

        recyclerView = view.findViewById( R.id.bill_detail_recycler );

        showBillDetails = view.findViewById( R.id.show_bill_details );

        editTextWaterAmount.addTextChangedListener( mTextChangeListener );

        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments Bundle.
        bundle = getArguments();

        username = bundle.getString( "username" );
        password = bundle.getString( "password" );
        xtoken = bundle.getString( "xtoken" );
        totaldueamount = bundle.getString( "TotalDueAmount" );
        customerid = bundle.getString( "CustomerId" );
        officeCode = bundle.getString( "OfficeCode" );
        opCode = bundle.getString( "opCode" );
        Log.e( "WaterPayment", "onCreateView: " + opCode );
        offices = bundle.getString( "office" );
        customerName = bundle.getString( "CustomerName" );
        officeName = bundle.getString( "officeName" );

        // Calls equals on opCode, so a missing "opCode" argument throws here.
        if (opCode.equals( "40" )) {
            billDetails = bundle.getString( "billDetails" );
            try {
                // The cast throws if billDetails is not a JSON array, and the catch below then
                // skips the list and the click listener.
                JsonArray billDetailArray = (JsonArray) JsonUtils.parser.parse( billDetails );

                // Taken from the first element only and read before the size check, so an empty
                // array throws here and payableAmount stays null.
                payableAmount = billDetailArray.get( 0 ).getAsJsonObject().get( "PayableAmount" ).getAsString();

                payableAmountTextView.setText( payableAmount );

                if (billDetailArray.size() > 0) {


                    for (JsonElement object : billDetailArray) {

                        JsonObject obj          = object.getAsJsonObject();
                        // Each field falls back to an empty string through JsonUtils.safeString
                        // with a "" default; the JSON key BillFrom fills the holder's Billof
                        // field.
                        String     billFrom     = JsonUtils.safeString( obj.get( "BillFrom" ), "" );
                        String     billTo       = JsonUtils.safeString( obj.get( "BillTo" ), "" );
                        String     billAmount   = JsonUtils.safeString( obj.get( "BillAmount" ), "" );
                        String     fineAmount   = JsonUtils.safeString( obj.get( "FineAmount" ), "" );
                        String     meterRent    = JsonUtils.safeString( obj.get( "MeterRent" ), "" );
                        String     discount     = JsonUtils.safeString( obj.get( "DiscountAmount" ), "" );
                        String     totalAmount  = JsonUtils.safeString( obj.get( "PayableAmount" ), "" );
                        BillDetailDataType dataType = new BillDetailDataType( billFrom, billTo, billAmount, fineAmount, meterRent, discount, totalAmount );
                        billDetailDataTypes.add( dataType );
                    }
                }

                // The toggle link appears only when at least one bill row was parsed.
                if (billDetailDataTypes.size() > 0) {
                    showBillDetails.setVisibility( View.VISIBLE );
                }

                showBillDetails.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View view ) {
                        // The label text itself holds the toggle state, so the layout's first
                        // label must be exactly "Show Bill Details" for the first tap to open the
                        // list.
                        if (showBillDetails.getText().equals( "Show Bill Details" )) {
                            showBillDetails.setText( "Hide Bill Details" );
                            billDetailLayout.setVisibility( View.VISIBLE );

                            // A new adapter and layout manager are built on every show, so the
                            // list always reflects the current billDetailDataTypes.
                            BillDetailRecycler billDetailRecycler = new BillDetailRecycler( getContext(), billDetailDataTypes );

                            recyclerView.setAdapter( billDetailRecycler );
                            recyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );
                        } else {
                            showBillDetails.setText( "Show Bill Details" );
                            billDetailLayout.setVisibility( View.GONE );
                        }


                    }
                } );

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Outside the try, so the payable row is shown even when parsing failed.
            payableLayout.setVisibility( View.VISIBLE );

            char[] arr = officeCode.toCharArray();

            // isDigit ends up reflecting only the last character of the office code
            for (char a : arr) {
                isDigit = Character.isDigit( a );
            }

            // If the last character is a digit, the amount is locked to the total due; otherwise
            // it is prefilled but editable. For example, "A12" locks the field and "12A" does not.
            if (isDigit) {
                editTextWaterAmount.setEnabled( false );
                editTextWaterAmount.setText( totaldueamount );
            } else {
                editTextWaterAmount.setText( totaldueamount );
            }

        } else {
            // Operator codes other than "40" hide the payable and bill-detail views and just
            // prefill the total due.
            showBillDetails.setVisibility( View.GONE );
            billDetailLayout.setVisibility( View.GONE );
            editTextWaterAmount.setText( totaldueamount );
            payableLayout.setVisibility( View.GONE );
        }


        CustomerId.setText( customerid );
        CustomerName.setText( customerName );
        office.setText( offices );
        // A non-numeric TotalDueAmount throws NumberFormatException here, which is not caught. For
        // example, "1234.5" displays as "1234.50 NPR", using the default locale's number format.
        float tValue = Float.parseFloat( totaldueamount );
        String tAmount = String.format( "%.2f", tValue ) + " NPR";
        TotalDueAmount.setText( tAmount );

        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // Validation runs first. Code "40" goes straight to confirmation with extrafield2
                // "0", and "41" goes through the service-charge request. Any other code does
                // nothing after validation.
                if (checkForEmptyFields()) {
                    if (bundle.getString( "opCode" ).equals( "40" )) {
                        Intent intent = new Intent( context, ConfirmPaymentActivity.class );
                        intent.putExtra( "username", username );
                        intent.putExtra( "password", password );
                        intent.putExtra( "xtoken", xtoken );
                        intent.putExtra( "paymentamount", editTextWaterAmount.getText().toString() );
                        intent.putExtra( "customerId", customerid );
                        // The customer id is sent both as customerId and as subscribeId.
                        intent.putExtra( "subscribeId", customerid );
                        intent.putExtra( "officeCode", officeCode );
                        intent.putExtra( "opCode", opCode );
                        intent.putExtra( "extrafield2", "0" );
                        intent.putExtra( "officeName", officeName );
                        startActivity( intent );
                    } else if (bundle.getString( "opCode" ).equals( "41" )) {

                        getUSBChager( username, password, xtoken, customerid, officeCode, editTextWaterAmount.getText().toString() );
                    }
                }
            }
        } );
        return view;
    }


    /**
     * Builds a new Retrofit client on each call and posts the credentials, customer, office and
     * amount as a UBSModel with the token passed separately. The call is asynchronous, so the
     * confirm screen opens only later from the callback.
     */
    public void getUSBChager(final String sUsername, final String sPassword, final String sXToken, final String sCustomerId, final String sOfficeCode, final String sMeterAmount) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl( ApiUrls.baseUrl )
                .addConverterFactory( GsonConverterFactory.create() )
                .build();

        EPrabhuApi api = retrofit.create( EPrabhuApi.class );

        Log.e( "Before Data", "getUSBChager: " + sUsername + " " + sCustomerId + " " + sOfficeCode + " " + sMeterAmount );
        Call<UBSModel> call = api.createUbsCharge( sXToken, new UBSModel( sUsername, sPassword, sCustomerId, sOfficeCode, sMeterAmount ) );

        call.enqueue( new Callback<UBSModel>() {
            @Override
            public void onResponse( Call<UBSModel> call, Response<UBSModel> response ) {

                // response.body() is read inside the try, so a null body (for example on an HTTP
                // error) lands in the catch below.
                try {
                    Log.e( "ello", "onResponse: " + response.body().getCode() + " " + response.body().getMessage() );

                    // Only the code "000" counts as success. Its service charge goes into
                    // extrafield2 so the confirm screen receives it in the same extra where the
                    // "40" path puts "0".
                    if (response.body().getCode().equals( "000" )) {
                        Intent intent = new Intent( context, ConfirmPaymentActivity.class );
                        intent.putExtra( "username", sUsername );
                        intent.putExtra( "password", sPassword );
                        intent.putExtra( "xtoken", sXToken );
                        intent.putExtra( "paymentamount", sMeterAmount );
                        intent.putExtra( "customerId", sCustomerId );
                        intent.putExtra( "subscribeId", sCustomerId );
                        intent.putExtra( "officeCode", sOfficeCode );
                        intent.putExtra( "opCode", opCode );
                        intent.putExtra( "extrafield2", response.body().getSCharge() );
                        intent.putExtra( "officeName", officeName );
                        startActivity( intent );
                    } else {
                        // For any other code the server's message is shown in a dialog whose OK
                        // button only dismisses it.
                        new AlertDialog.Builder( context ).setTitle( "Sorry" ).setMessage( response.body().getMessage() ).setPositiveButton( "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which ) {

                            }
                        } ).show();
                    }
                } catch (Exception e) {
                    Log.i( "Error", "error in ubs bill" );
                }

            }

            // Transport failures end here with no message to the user and no retry.
            @Override
            public void onFailure( Call<UBSModel> call, Throwable t ) {
            }
        } );

    }


    public TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void afterTextChanged( Editable s ) {
        }

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }
    };


    /**
     * Returns true only when the entered amount passes the rules for the current operator code and
     * office, and shows a toast explaining the rejection otherwise. Float.parseFloat is called on
     * the raw text, so non-numeric input throws and is not caught here.
     */
    private boolean checkForEmptyFields() {
        String tempString = editTextWaterAmount.getText().toString();
        if (opCode.equals( "41" )) {
            // For "41" the amount must be at least 1 and at least the total due. For example, with
            // a total due of 750, 700 is rejected and 750 passes.
            if (tempString.isEmpty() || Float.parseFloat( tempString ) < 1.00 || Float.parseFloat( tempString ) < Float.parseFloat( totaldueamount )) {
                Toast.makeText( context, "Invalid Amount", Toast.LENGTH_SHORT ).show();
                return false;
            } else {
                return true;
            }
        } else {
            if (isDigit) {
                // Same rule as "41". On the "40" path this field is disabled and prefilled with
                // the total due, so it normally passes unless the total is below 1.
                if (tempString.isEmpty() || Float.parseFloat( tempString ) < 1.00 || Float.parseFloat( tempString ) < Float.parseFloat( totaldueamount )) {
                    Toast.makeText( context, "Invalid Amount", Toast.LENGTH_SHORT ).show();
                    return false;
                } else {
                    return true;
                }

            } else {

                // When the office code ends in a non-digit, the amount must lie between
                // payableAmount and 300000 inclusive. For example, with a payable of 500, 499 is
                // rejected and 300000.01 is rejected. If payableAmount is null only the upper bound applies.
                if (tempString.isEmpty() || (payableAmount != null && Float.parseFloat( tempString ) < Float.parseFloat( payableAmount ))) {
                    Toast.makeText( context, "Amount should be greater or equals to payable amount", Toast.LENGTH_SHORT ).show();
                    return false;
                } else if (Float.parseFloat( tempString ) > 300000.00) {
                    Toast.makeText( context, "Amount should be from payable amount to 300000", Toast.LENGTH_SHORT ).show();
                    return false;
                } else {
                    return true;
                }
            }
        }
    }


    /**
     * Plain holder of one bill period's values, all kept as the strings read from the JSON. It is
     * non-static, so each instance keeps a reference to the enclosing fragment.
     */
    class BillDetailDataType {
        public String Billof;
        public String BillTo;
        public String BillAmount;
        public String FineAmount;
        public String MeterRent;
        public String Discount;
        public String TotalAmount;

        /**
         * Arguments map in order onto the seven fields; the caller passes the JSON PayableAmount
         * as totalAmount and DiscountAmount as discount.
         */
        public BillDetailDataType( String billof, String billto, String billAmount, String fineAmount, String meterRent, String discount, String totalAmount ) {
            Billof = billof;
            BillTo = billto;
            BillAmount = billAmount;
            FineAmount = fineAmount;
            MeterRent = meterRent;
            Discount = discount;
            TotalAmount = totalAmount;
        }
    }
}
