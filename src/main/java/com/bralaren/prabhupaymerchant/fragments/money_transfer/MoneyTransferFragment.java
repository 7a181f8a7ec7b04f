/*
 * Collects a money-transfer destination and amount, asks a remote service for the service charge,
 * and on success opens SecondListActivity with everything gathered. The opCode argument decides
 * which inputs are shown and which category label is sent onward. Location data comes from a
 * location-list request. The raw list is kept in locations for id lookups and is also grouped into
 * the static parsedLocations map from location name to branch names. District and branch picks go
 * through SearchActivity with request code 100, and onActivityResult fills the fields and sets the
 * locationId and branchId that apiHitServiceCharge sends.
 */
package com.bralaren.prabhupaymerchant.fragments.money_transfer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.SecondListActivity;
import com.bralaren.prabhupaymerchant.activities.SearchActivity;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.GetMTLocationList;
import com.bralaren.prabhupaymerchant.network.models.GetMTServiceCharge;
import com.bralaren.prabhupaymerchant.network.models.Locations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Expects an argument bundle with username, password, xtoken and opCode strings, because
 * onCreateView reads all four and parses opCode as an int.
 */
public class MoneyTransferFragment extends Fragment {
    Context context;
    /**
     * category is chosen from opcode_in in onCreateView and forwarded as the "Category" extra;
     * locationName holds the last name returned by SearchActivity.
     */
    String locationName, opcode_in, category;
    /**
     * opcode is the parsed form of opcode_in and goes into both request bodies; amount holds the
     * value parsed on the last button tap.
     */
    int opcode, amount;
    ListView listViewLocation;
    ArrayAdapter<String> adapterLocation, adapterBranch;

    EditText et_selectLocation;
    String branchName;
    /**
     * Starts as a single space, and that is what the cash-pickup request sends when no branch has
     * been picked.
     */
    String branchId = " ";
    /**
     * Stays null until a district result is resolved in onActivityResult, and is sent as-is in the
     * service-charge request.
     */
    String locationId;

    String username, password, xtoken;
    /**
     * Replaced on every successful location-list response; the id lookup helpers scan it in
     * response order.
     */
    ArrayList<Locations> locations;

    Button btn_servicecharge;
    EditText et_amount;

    private static final String TAG = "MoneyTransferActivty";
    EditText et_selectBranch;

    /**
     * Static, so every instance of this fragment shares it. Each key is a location name, and its
     * value lists that location's branch names in response order, duplicates included.
     */
    public static Map<String, ArrayList<String>> parsedLocations;
    /**
     * dialog covers the service-charge request; dialog_search covers the wait for the location
     * list and the search screen.
     */
    ProgressDialog dialog;
    ProgressDialog dialog_search;
    TextView tv_location_name, tv_amount, tv_bank_name, tv_branch_name, tv_coop_name, tv_district_name;

    public MoneyTransferFragment() {

    }

    /**
     * Runs again when the user comes back from SearchActivity or SecondListActivity, so any
     * progress dialog left showing is closed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        dialog_search.dismiss();
        dialog.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_money_transfers, container, false);
        Bundle bundle = getArguments();
        username = bundle.getString( "username" );
        password = bundle.getString( "password" );
        xtoken = bundle.getString( "xtoken" );
        opcode_in = bundle.getString( "opCode" );
        // Throws NumberFormatException if opCode is not a plain integer.
        opcode = Integer.parseInt( opcode_in );

        dialog = new ProgressDialog( context );
        dialog_search = new ProgressDialog( context );
        dialog_search.setTitle( "Searching" );


        btn_servicecharge = (Button) view.findViewById( R.id.btn_get_service_charge );
        et_selectLocation = (EditText) view.findViewById( R.id.et_select_location );
        et_selectBranch = (EditText) view.findViewById( R.id.et_branch_location );

        tv_bank_name = view.findViewById( R.id.mt_tv_bank_name );
        // Every info label starts hidden, and the opcode block below shows only the ones a given
        // mode needs.
        tv_bank_name.setVisibility( view.GONE );
        tv_location_name = view.findViewById( R.id.mt_tv_location_name );
        tv_location_name.setVisibility( view.GONE );
        tv_district_name = view.findViewById( R.id.mt_tv_district_name );
        tv_district_name.setVisibility( view.GONE );
        tv_amount = view.findViewById( R.id.mt_tv_amount );
        tv_amount.setVisibility( view.GONE );
        tv_coop_name = view.findViewById( R.id.mt_tv_coop_name );
        tv_coop_name.setVisibility( view.GONE );
        tv_branch_name = view.findViewById( R.id.mt_tv_branch_name );
        tv_branch_name.setVisibility( view.GONE );
        et_amount = (EditText) view.findViewById( R.id.et_amount_to_servicecharge );

        // The three mTextChanger methods have empty bodies, so typing triggers nothing through
        // these listeners.
        et_selectLocation.addTextChangedListener( mTextChanger );
        et_amount.addTextChangedListener( mTextChanger );

        // The branch picker stays hidden until afterLocationId shows it for opcode 26 or 27.
        et_selectBranch.setVisibility( View.GONE );
        et_selectLocation.setVisibility( View.GONE );

        et_selectLocation.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the location request starts; it is closed by
                // onActivityResult or onResume, not by requestLocations.
                dialog_search.show();
                selectLocation();
            }
        } );

        et_selectBranch.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_search.show();
                // The text is uppercased because it is used as a parsedLocations key, so for a
                // district named "Abc" the lookup key is "ABC" and matches only if the response
                // holds uppercase names.
                String search = et_selectLocation.getText().toString().toUpperCase();
                if (search.isEmpty()){
                    Toast.makeText( context, "Select a location", Toast.LENGTH_SHORT ).show();
                    return;
                }

                selectBranch( search );
            }
        } );


        // Opcode 24 needs only a district and an amount. Opcodes 26 and 27 also reveal a branch
        // picker once afterLocationId runs.
        if (opcode_in.equals( "24" )) {   //cash pickup
            category = "Cash Pickup";
            tv_district_name.setVisibility( View.VISIBLE );
            et_selectLocation.setVisibility( View.VISIBLE );
            tv_branch_name.setVisibility( View.GONE );
            et_amount.setVisibility( View.VISIBLE );
        } else if (opcode_in.equals( "26" )) {  //sendmoney
            category = "Send Money";
            tv_bank_name.setVisibility( View.VISIBLE );
            et_selectLocation.setVisibility( View.VISIBLE );
            tv_branch_name.setVisibility( View.GONE );
            et_amount.setVisibility( View.VISIBLE );
        } else if (opcode_in.equals( "27" )) { // coop
            category = "COOP";
            et_selectLocation.setVisibility( View.VISIBLE );
            tv_branch_name.setVisibility( View.GONE );
            tv_district_name.setVisibility( View.VISIBLE );
        }
        else if (opcode_in.equals( "25" )){
            category = "Send Money";
            tv_amount.setVisibility( View.GONE );
            et_selectBranch.setVisibility( View.GONE );
            et_selectLocation.setVisibility( View.GONE );
            et_amount.setVisibility( View.GONE );
            tv_branch_name.setVisibility( View.GONE );
            tv_coop_name.setVisibility( View.GONE );
            tv_district_name.setVisibility( View.GONE );
            tv_location_name.setVisibility( View.GONE );
            tv_bank_name.setVisibility( View.GONE );
            Toast.makeText( context, "Comming Soon", Toast.LENGTH_SHORT ).show();
        }
        else if (opcode_in.equals( "48" )){
            category = "Send Money";
            tv_amount.setVisibility( View.GONE );
            et_selectBranch.setVisibility( View.GONE );
            et_selectLocation.setVisibility( View.GONE );
            et_amount.setVisibility( View.GONE );
            tv_branch_name.setVisibility( View.GONE );
            tv_coop_name.setVisibility( View.GONE );
            tv_district_name.setVisibility( View.GONE );
            tv_location_name.setVisibility( View.GONE );
            tv_bank_name.setVisibility( View.GONE );
            Toast.makeText( context, "Comming Soon", Toast.LENGTH_SHORT ).show();
        }


        btn_servicecharge.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is configured on every tap, but it is shown only when one of the two
                // input checks passes.
                dialog.setTitle( "Processing" );
                dialog.setMessage( "Please wait for a moment" );
                dialog.setCanceledOnTouchOutside( false );
                // This branch handles cash pickup. It needs a district and an amount and sends
                // branchId as it stands, which is a single space unless a branch was picked
                // earlier.
                if (!et_selectLocation.getText().toString().isEmpty() && !et_amount.getText().toString().isEmpty() && opcode_in.equals( "24" )) {   //cash pickup
                    dialog.show();
                    // The amount must be plain digits that fit in an int; other text is refused.
                    try {
                        amount = Integer.parseInt( et_amount.getText().toString() );
                    } catch (NumberFormatException e) {
                        dialog.dismiss();
                        Toast.makeText( context, "Please enter valid information", Toast.LENGTH_SHORT ).show();
                        return;
                    }
                    Log.i( TAG, amount + "" );
                    apiHitServiceCharge( username, password, xtoken, opcode, amount, locationId, branchId );
                } else if (!et_selectBranch.getText().toString().isEmpty() && !et_amount.getText().toString().isEmpty()) {
                    dialog.show();
                    try {
                        amount = Integer.parseInt( et_amount.getText().toString() );
                    } catch (NumberFormatException e) {
                        dialog.dismiss();
                        Toast.makeText( context, "Please enter valid information", Toast.LENGTH_SHORT ).show();
                        return;
                    }
                    Log.i( TAG, amount + "" );
                    apiHitServiceCharge( username, password, xtoken, opcode, amount, locationId, branchId );
                } else {
                    Toast.makeText( context, "Please enter valid information", Toast.LENGTH_SHORT ).show();
                }
            }
        } );
        return  view;
    }

        /**
         * Shows the service-charge button once the amount text is non-empty; the location text is
         * read but takes no part in the decision.
         */
        private void checkfieldsifempty() {

            String a = et_selectLocation.getText().toString();
            String b = et_amount.getText().toString();
            if (!b.isEmpty()) {
                btn_servicecharge.setVisibility( View.VISIBLE );
            }

        }

        // this method is implementation of retrofit API calling apiHitServiceCharge
        public void apiHitServiceCharge(String username, final String password, final String xtoken, int opCode, final int
                amount, String locationID, final String branchID) {
            // A new Retrofit instance with the shared base URL and a Gson converter is built for
            // every request.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl( ApiUrls.baseUrl )
                    .addConverterFactory( GsonConverterFactory.create() )
                    .build();
            final EPrabhuApi apiService = retrofit.create( EPrabhuApi.class );
            // xtoken travels as its own argument, and the body carries the credentials, opCode,
            // amount and the two ids.
            Call<GetMTServiceCharge> call = apiService.createMTServiceCharge( xtoken, new GetMTServiceCharge( username, password, opCode, amount, locationID
                    , branchID ) );
            call.enqueue( new Callback<GetMTServiceCharge>() {
                @Override
                public void onResponse(Call<GetMTServiceCharge> call, Response<GetMTServiceCharge> response) {
                    // Runs for every HTTP response, whether it succeeded or not.
                    btn_servicecharge.setVisibility( View.VISIBLE );

                    if (response.isSuccessful()) {
                        // On a successful HTTP status the body is read without a null check, and
                        // only the code "000" moves on to the next screen. Any other code shows
                        // the server's message in an alert.
                        if (response.body().getCode().equals( "000" )) {
                            String location = et_selectLocation.getText().toString();
                            String branch = et_selectBranch.getText().toString();
                            // amount here is the method parameter captured by the callback, the
                            // same value parsed when the button was tapped.
                            String sAmount = Integer.toString( amount );
                            String sServicecharge = response.body().getServiceCharge();
                            Intent intent = new Intent( context, SecondListActivity.class );
                            intent.putExtra( "Category", category );
                            intent.putExtra( "opcode", opcode_in );
                            intent.putExtra( "username", username );
                            intent.putExtra( "password", password );
                            intent.putExtra( "xtoken", xtoken );
                            intent.putExtra( "location", location );
                            intent.putExtra( "branch", branch );
                            intent.putExtra( "branchID", branchID );
                            intent.putExtra( "locationID", locationID );
                            intent.putExtra( "amount", sAmount );
                            intent.putExtra( "servicecharge", sServicecharge );
                            // The extras pass along the credentials, both display names, both ids,
                            // the amount and the service charge as strings for SecondListActivity.
                            startActivity( intent );

                        } else {
                            dialog.dismiss();
                            new AlertDialog.Builder(context)
                                    .setTitle("Error")
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton("Ok", null)
                                    .show();
                        }
                    } else {
                        // A non-2xx status only logs and shows a toast; the server message is not
                        // read.
                        Log.i("response", response.toString());
                        Toast.makeText(context,"Failed to make transaction.", Toast.LENGTH_SHORT).show();
                    }
                    // Closes the progress dialog on every onResponse path, including after
                    // SecondListActivity has been started.
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<GetMTServiceCharge> call, Throwable t) {

                    // On a network failure the progress dialog is dismissed. The button is shown
                    // again only when the user taps OK.
                    dialog.dismiss();
                    new AlertDialog.Builder( context ).setTitle( "Sorry" )
                            .setMessage( t.getMessage() ).setPositiveButton( "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            btn_servicecharge.setVisibility( View.VISIBLE );
                            dialog.dismiss();
                        }
                    } ).show();
                }
            } );

        }
    /**
     * A one-method hook that requestLocations runs after locations and parsedLocations have been
     * rebuilt.
     */
    interface CallBack {
        void call();
    }

    /**
     * All three methods are empty.
     */
    public TextWatcher mTextChanger = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns the location-list call without running it; the caller enqueues it. It reads
     * username, password, xtoken and opcode from fields, so it must run after onCreateView.
     */
    private Call<GetMTLocationList> startRetrofit(){
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl( ApiUrls.baseUrl )
                .addConverterFactory( GsonConverterFactory.create() );
        Retrofit retrofit = builder.build();
        EPrabhuApi apiService = retrofit.create( EPrabhuApi.class );
        GetMTLocationList getMTLocationList = new GetMTLocationList(username, password, opcode);

       return apiService.createMTLocationList(xtoken, getMTLocationList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is used for both the district and the branch search, and the
        // EXTRA_ASSIST_CONTEXT value tells them apart. A null intent, for example after backing
        // out of the search, returns with no change.
        if(requestCode == 100){
            if(data == null){
                return;
            }
            // SearchActivity sends the chosen name back in EXTRA_RETURN_RESULT and the pick type
            // in EXTRA_ASSIST_CONTEXT; the type is compared without a null check.
            String resultName = data.getStringExtra( Intent.EXTRA_RETURN_RESULT );
            this.locationName = resultName;
            String type = data.getStringExtra( Intent.EXTRA_ASSIST_CONTEXT );
            if(type.equals( "district" )){
                et_selectLocation.setText( resultName );
                dialog_search.dismiss();
                // Takes the id of the first entry whose location name matches exactly, or null
                // when none does.
                locationId = getLocationIdFrom( locationName, this.locations );
                Log.i( TAG, "onActivityResult: locationId: " + this.locationId );
                if(locationId == null){
                    Log.e( TAG, "onActivityResult: locationid is null" );
                }
                // Decides whether a branch picker is needed for the current opcode.
                afterLocationId( locationId );
            }else if(type.equals( "branch" )){
                et_selectBranch.setText( resultName );
                dialog_search.dismiss();
                // This takes the id of the first entry whose location and branch names both match
                // the chosen district and branch.
                branchId = getBranchIdFrom( resultName, et_selectLocation.getText().toString().toUpperCase(), this.locations );
                Log.i(TAG, "onActivityResult: branchId: "+branchId);
                if(branchId == null){
                    Log.e( TAG, "onActivityResult: branchId is null" );
                }

            }
        }
    }



    /**
     * Shows the branches of one location in a plain Dialog. search must be a key of
     * parsedLocations, and the list shown is that key's branch list.
     */
    private void openDialogBranch(String search) {
        final Dialog dialog = new Dialog(context);
        View v = getLayoutInflater().inflate( R.layout.flight_list_view_data, null );
        dialog.setContentView( v );
        ListView listView = (ListView) v.findViewById( R.id.flight_list_view_location );
        dialog.setCanceledOnTouchOutside( true );
        ArrayList<String> list = new ArrayList<>();
        final ArrayList<String> finalBranch = parsedLocations.get( search );
        Log.i(TAG, finalBranch.toString());
        adapterBranch = new ArrayAdapter<>( this.context, R.layout.flight_search_activity, R.id.flight_name, finalBranch );
        listView.setAdapter( adapterBranch );

        dialog.show();


        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen name comes from the branch list shown, then is written into the
                // branch field before the dialog closes.
                branchName = finalBranch.get( position );
                branchId = getBranchIdFrom( branchName, locations );
                et_selectBranch.setText( branchName );
                branchId = locations.get( position ).getBranchId();
                Log.i( "branchid", "branchId" + branchId );
                dialog.dismiss();
            }
        } );
    }

    /**
     * Fetches the location list again on every tap, then opens SearchActivity with the location
     * names, the title, the "district" type and the opcode. If the key set is empty, it logs and
     * no screen opens.
     */
    private void selectLocation(){
        requestLocations( new CallBack() {
            @Override
            public void call() {
                 Set<String> locations = parsedLocations.keySet();
                 // The array follows HashMap iteration order, not the order of the response.
                 String[] locationsArray = getArrayLocationsOf( locations ).toArray( new String[locations.size()] );
                 if(locationsArray.length == 0){
                     Log.e( TAG, "call: Locations size 0" );
                     return;
                 }
                 Intent intent = new Intent( getContext(), SearchActivity.class );
                 intent.putExtra( "search_location", locationsArray );
                 intent.putExtra( Intent.EXTRA_TITLE, "Select Districts" );
                 intent.putExtra( Intent.EXTRA_ASSIST_CONTEXT, "district" );
                 intent.putExtra( "opcode", opcode );
                 startActivityForResult( intent, 100 );
            }
        } );
    }

    /**
     * Uses the parsedLocations left by the last location request, with no new request. search is
     * the uppercased district text, and a missing or empty branch list gives a toast and no search
     * screen.
     */
    private void selectBranch(String search) {
        ArrayList<String> branchLists = parsedLocations.get( search );
        if(branchLists == null || branchLists.size() == 0){
           Toast.makeText( context, "Cant get locations", Toast.LENGTH_SHORT ).show();
           return;
        }
        Intent intent = new Intent( getContext(), SearchActivity.class );
        // The branch names are passed in the order the response listed them for that location.
        intent.putExtra( "search_location", branchLists.toArray( new String[branchLists.size()]) );
        intent.putExtra( Intent.EXTRA_ASSIST_CONTEXT, "branch" );
        intent.putExtra( Intent.EXTRA_TITLE, "Select Branch" );
        startActivityForResult( intent, 100 );
    }

    /**
     * Builds a list dialog whose location adapter is created only when requestLocations' callback
     * runs, so the dialog is shown first and filled in later.
     */
    private void openModal(String amount, String servcharge, String branchName) {
        final Dialog dialog = new Dialog(context);
        View v = getLayoutInflater().inflate( R.layout.flight_list_view_data, null );
        dialog.setContentView( v );
        listViewLocation = (ListView) v.findViewById( R.id.flight_list_view_location );
        dialog.setCanceledOnTouchOutside( true );

        requestLocations( new CallBack() {
            @Override
            public void call() {
                // districts is read when the callback runs, not when openModal is called.
                adapterLocation = new ArrayAdapter<String>( context, R.layout.flight_search_activity, R.id.flight_name, districts );
                listViewLocation.setAdapter( adapterLocation );

                listViewLocation.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                       // The tapped name is taken from districts by list position, then resolved
                       // to an id through a name lookup in locations.
                       locationName = districts.get( position );
                        locationId = getLocationIdFrom( locationName, locations );
                        Log.d( TAG, locationName );
                        Log.d( TAG, locationId );
                        et_selectLocation.setText( locationName );
                        locationId = locations.get( position ).getLocationId();

                        Log.i( TAG, "location" + locationId );
                        // Shows the branch or coop picker when the current opcode needs one.
                        afterLocationId(locationId);
                    }
                } );
            }
        } );
        dialog.show();
    }

    /**
     * For opcode 26 it shows the branch label and picker, and for 27 it shows the coop label and
     * picker. Any other opcode, including 24, leaves the layout as it is. The branch text is
     * cleared each time, so a new district needs a new branch before the second check in the
     * button handler passes.
     */
    private void afterLocationId(String locationId) {
        Log.i(TAG, "afterLocationId: opcode is"+opcode_in);
        if(!locationId.isEmpty() && opcode_in.equals("26") ){
            Log.i(TAG, "afterLocationId: 26 ");
            tv_branch_name.setVisibility( View.VISIBLE );
            tv_branch_name.setText( "" );
            et_selectBranch.setVisibility( View.VISIBLE );
            et_selectBranch.setText( "" );

        }
        else if(!locationId.isEmpty() && opcode_in.equals("27")){
            Log.i(TAG, "afterLocationId: 27 ");
            tv_coop_name.setVisibility( View.VISIBLE );
            et_selectBranch.setVisibility( View.VISIBLE );
            et_selectBranch.setText( "" );
        }
    }


    private ArrayList<String> districts;
    /**
     * Runs the location-list request asynchronously. On a response with a body it replaces
     * locations and parsedLocations, then runs callBack on the main thread as Retrofit does on
     * Android. A null body or a network failure returns without running callBack.
     */
    private void requestLocations(final CallBack callBack) {
        startRetrofit().enqueue( new Callback<GetMTLocationList>() {
            @Override
            public void onResponse(Call<GetMTLocationList> call, Response<GetMTLocationList> response) {
                if (response.body() == null) {
                    return;
                }
                // Overwrites the list that the id lookup helpers read, so ids always come from the
                // latest response.
                locations = response.body().getLocations();
                Log.i( "locationtag", locations.toString() );

                parsedLocations = getProcessedLocationAndBranch( locations );
                Log.d( TAG, "onResponse: " + parsedLocations );
                callBack.call();
            }

            @Override
            public void onFailure(Call<GetMTLocationList> call, Throwable t) {

            }
        } );
    }


    /**
     * Copies the keys into a new list in the set's iteration order and logs each one.
     */
    public static ArrayList<String> getArrayLocationsOf(Set<String> keys){
        ArrayList<String> locations = new ArrayList<>();
        for(String key : keys){
            Log.i(TAG, key);
            locations.add( key );
        }
        return locations;
    }

    /**
     * Groups branch names by location name. For example, entries (A, b1), (B, b2) and (A, b3) give
     * A mapped to [b1, b3] and B mapped to [b2]. Repeated branch names are kept, and an empty
     * input gives an empty map.
     */
    public static Map<String, ArrayList<String>> getProcessedLocationAndBranch(ArrayList<Locations> locations){
        Log.d( TAG, "getProcessedLocationAndBranch: locations" );
        Map<String, ArrayList<String>> parsedLocation = new HashMap<>();
        for(int i=0;i<locations.size(); i++){
            // A null result means this location name has not been seen yet, so a new list is
            // started with this branch.
            if(parsedLocation.get( locations.get( i ).getLocationName() ) == null){
                ArrayList<String> branches = new ArrayList<>();
                branches.add( locations.get( i ).getBranchName() );
                parsedLocation.put( locations.get( i ).getLocationName(), branches );
            }else{
                parsedLocation.get( locations.get( i ).getLocationName() ).add( locations.get( i ).getBranchName() );
            }
        }
        return parsedLocation;
    }

    /**
     * A linear scan with case-sensitive equals that returns the first matching entry's location
     * id, or null when nothing matches or the list is empty.
     */
    public static String getLocationIdFrom(String locationName, ArrayList<Locations> locations){
        for(int i=0;i<locations.size();i++){
            if(locations.get( i ).getLocationName().equals( locationName )){
                return locations.get( i ).getLocationId();
            }
        }
        return null;
    }

    /**
     * Matches on branch name alone, so when two locations share a branch name the id of the first
     * one in response order is returned.
     */
    public static String getBranchIdFrom(String branchName, ArrayList<Locations> locations){
        for(int i=0;i<locations.size();i++){
            if(locations.get( i ).getBranchName().equals( branchName )){
                return locations.get( i ).getBranchId();
            }
        }
        return null;
    }

    /**
     * Both names must match exactly. The caller passes the uppercased district text, so a location
     * stored as "Abc" never matches "ABC", and the method returns null.
     */
    private static String getBranchIdFrom(String branchName, String locationName, ArrayList<Locations> locations){
        for(int i=0;i<locations.size();i++){
            if(locations.get( i ).getLocationName().equals( locationName )
                    && locations.get( i ).getBranchName().equals( branchName )){
                return locations.get( i ).getBranchId();
            }
        }
        return null;
    }

}
