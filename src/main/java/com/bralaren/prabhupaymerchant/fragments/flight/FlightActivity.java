/*
 * Runs a flight search screen. The user picks source and destination airports through
 * SearchActivity, a travel date from a picker and adult and child counts from spinners, then
 * submits a search whose success opens SecondListActivity. Airport sectors are fetched from the
 * server once and cached in flightList. Their names go out to SearchActivity, and the chosen name
 * comes back through onActivityResult to be turned into an airport code. Credentials are read from
 * UserCore in onCreate and reused by every request. Two progress dialogs cover the airport lookup
 * and the search; error paths dismiss them, and so does every onResume.
 */
package com.bralaren.prabhupaymerchant.fragments.flight;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.SecondListActivity;
import com.bralaren.prabhupaymerchant.activities.SearchActivity;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.FlightSearch;
import com.bralaren.prabhupaymerchant.network.models.FlightSectorDomestic;
import com.bralaren.prabhupaymerchant.network.models.Sectors;
import com.bralaren.prabhupaymerchant.utils.BasicCallback;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own date-set listener, so the picker opened by showDatePickerDialog delivers its
 * result to onDateSet.
 */
public class FlightActivity extends AppCompatActivity  implements DatePickerDialog.OnDateSetListener {
    ProgressBar progressBar_flight;
    Button search_flights;
    Context context;
    ArrayAdapter<Sectors> adapter;
    ListView listView;
    EditText addressSource, addressDest, date_select;
    /**
     * Record which airport field was tapped last: each click sets one flag and clears the other,
     * and only the item handler in openModel reads them.
     */
    Boolean  fromAddress = false, toAddress = false;
    /**
     * sectors holds the raw server list and flightList holds the code and name pairs copied from
     * it. Only flightList starts initialised, so sectors is null until a sector response parses.
     * An empty flightList makes startShowLocations fetch again.
     */
    ArrayList<Sectors> sectors,flightList = new ArrayList<>();
    /**
     * adult and child hold the spinner texts set by the selection listeners. parseDate is the
     * year-month-day string sent as the departure date, and only onDateSet sets it.
     */
    String adult, child, parseDate;
    String username;
    String password;
    String xtoken;
    Spinner spin_adult, spin_child;
    ProgressDialog progressDialog_searchflight, dialog_searching;
    /**
     * Written by startShowLocations and read later inside the fetch callback, so it is set before
     * requestLocations is called.
     */
    String searchTitle = "";
    private static final String TAG ="FlightActivity";
    /**
     * These tags travel to SearchActivity under EXTRA_ASSIST_CONTEXT and come back under the same
     * key, telling onActivityResult which field to fill.
     */
    private static final String SOURCE_FLIGHT = "SOURCE_FLIGHT";
    private static final String DESTINATION_FLIGHT = "DESTINATION_FLIGHT";
   /**
    * Re-evaluates the search button's visibility through checkFields after any edit of a field it
    * is attached to.
    */
   public TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkFields();
        }
    };

    /**
     * Full airport names kept beside the short codes shown in the fields and forwarded to
     * SecondListActivity.
     */
    String FullFlightNameFrom,FullFlightNameTo;


    @Override
    protected void onResume() {

        super.onResume();
        // Both dialogs are created in onCreate, which runs before the first onResume. Dismissing
        // them here clears any dialog left open on return from SearchActivity or from the results
        // screen, since a successful search starts SecondListActivity without dismissing its
        // dialog.
        progressDialog_searchflight.dismiss();
        dialog_searching.dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight);
        search_flights = findViewById(R.id.btn_search_flight);
        progressBar_flight = findViewById(R.id.progress_flight);
        progressDialog_searchflight = new ProgressDialog(this);
        dialog_searching = new ProgressDialog(this);
        dialog_searching.setTitle("Searching");
        Toolbar toolbar = findViewById(R.id.toolflight);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Flight");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getIntent();

        // The values are copied once here, so a later reassignment in UserCore does not reach this
        // screen until it is recreated.
        username = UserCore.userName;
        password = UserCore.password;
        xtoken = UserCore.xToken;

        addressSource = findViewById(R.id.address_from);
        addressDest = findViewById(R.id.address_to);
        addressSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromAddress = true;
                toAddress = false;
                // The searching dialog stays up until onActivityResult fills this field or
                // onResume runs.
                dialog_searching.show();
                startShowLocations(SOURCE_FLIGHT);
            }

        });

        addressDest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAddress = true;
                fromAddress = false;
                dialog_searching.show();
                startShowLocations(DESTINATION_FLIGHT);
            }
        });



        spin_adult = findViewById(R.id.spinner_adult_flight);

        // Both spinners use the same dropdown layouts. The adult list comes from
        // flight_count_adult and the child list from flight_count_child.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.flight_count_adult,
                android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this,
                R.array.flight_count_child,
                android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
        adapter3.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
        spin_adult.setAdapter(adapter);
        spin_adult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adult = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spin_child = findViewById(R.id.spinner_child_flight);
        spin_child.setAdapter(adapter3);
        spin_child.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                child = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        date_select = findViewById(R.id.date_selector);


        date_select.setOnClickListener(v ->
                        showDatePickerDialog()
        );

        search_flights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the three text fields are checked. The adult and child values and parseDate
                // are passed as they stand.
                if (addressSource.getText().toString().isEmpty() ||
                        addressDest.getText().toString().isEmpty()               ||
                        date_select.getText().toString().isEmpty()

                        )
                {

                    Toast.makeText(FlightActivity.this, "Please fill all the required fields", Toast.LENGTH_SHORT).show();

                }

                else {
                    progressDialog_searchflight.setTitle("Processing");
                    progressDialog_searchflight.setMessage("Please wait for a moment");
                    progressDialog_searchflight.setCanceledOnTouchOutside(false);
                    progressDialog_searchflight.show();
                    // searchFlight dismisses this dialog only on its error paths; on success it
                    // stays until the next onResume.
                    searchFlight(username, password, xtoken, addressSource.getText().toString(),
                            addressDest.getText().toString(), parseDate, adult, child);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1) {
            if(requestCode == -1)
                progressDialog_searchflight.dismiss();
        }
        else if(requestCode == 100) {
            // A search screen that returns no Intent changes nothing, and the searching dialog is
            // left for onResume to dismiss.
            if(data == null)
                return;
            String resultFlightName = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
            String resultType = data.getStringExtra(Intent.EXTRA_ASSIST_CONTEXT);
            // Maps the name picked in SearchActivity back to its code. If no cached sector
            // matches, the name itself is shown; for example, a name whose sector code is ABC puts
            // ABC in the field and keeps the full name for the results screen.
            String airportCode = getFlightCodeFrom(resultFlightName);
            if(airportCode==null)
                airportCode=resultFlightName;
            if(resultType.equals(SOURCE_FLIGHT)) {
                addressSource.setText(airportCode);
                dialog_searching.dismiss();
                FullFlightNameFrom = resultFlightName;
            }
            else if(resultType.equals(DESTINATION_FLIGHT)) {
                addressDest.setText(airportCode);
                dialog_searching.dismiss();
                FullFlightNameTo = resultFlightName;
            }
        }
    }

    /**
     * Scans the cached sectors in order and compares names exactly. The first match wins when
     * names repeat, and null means there was no match.
     */
    private String getFlightCodeFrom(String flightName) {
        for(Sectors sectors : flightList) {
            if(flightName.equals(sectors.getAirportName()))
                return sectors.getAirportCode();
        }
        return null;
    }

    private void showDatePickerDialog() {

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, this,
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        // The minimum is one second before now, so today stays selectable and earlier days are
        // blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        String display;
        // Calendar months count from 0, hence the +1. No zero padding is added, so a picked month
        // index of 2 with day 5 yields a string ending in -3-5.
        parseDate = year + "-" + (month + 1) + "-" + dayOfMonth;
        // Year, month and day are set so the displayed date matches the picked date.
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String currentDateString;

        // The field shows the locale's full date format, while parseDate is the form sent to the
        // server.
        currentDateString = DateFormat.getDateInstance(DateFormat.FULL).format(c.getTime());
        display = dayOfMonth + "/" + month + "/" + year;
        date_select.setText(currentDateString);
    }

    /**
     * Sets the title for the search screen, then opens it with the cached airport names, fetching
     * them first when the cache is empty.
     */
    private void startShowLocations(String s) {
        if(s.equals(SOURCE_FLIGHT))
            searchTitle = "Flight Source";
        else if(s.equals(DESTINATION_FLIGHT))
            searchTitle = "Flight Destination";


        // Sectors are fetched once and reused for later searches
        if(flightList.size()==0)
            requestLocations(new BasicCallback() {
                @Override
                public void callback() {
                    // Runs only after requestLocations has refilled flightList, so the array
                    // passed on reflects the fresh response.
                    selectLocation(searchTitle, getArrayFromFlightList(flightList), s);
                }
            });
        else
            selectLocation(searchTitle, getArrayFromFlightList(flightList), s);
    }

    /**
     * Request code 100 routes the answer to the second branch of onActivityResult. The names array
     * follows flightList order, and the last argument is the SOURCE or DESTINATION tag that comes
     * back under the same extra key.
     */
    private void selectLocation(String s, String[] strings, String context) {
        Intent i = new Intent(this, SearchActivity.class);
        i.putExtra(Intent.EXTRA_TITLE,s);
        i.putExtra("search_location",strings);
        i.putExtra(Intent.EXTRA_ASSIST_CONTEXT,context);
        this.startActivityForResult(i,100);
    }

    private void requestLocations(BasicCallback bc) {
        // Uses the shared ApiCore client, whereas openModel and searchFlight each build their own
        // Retrofit instance.
        EPrabhuApi service  = ApiCore.core().create(EPrabhuApi.class);
        FlightSectorDomestic flightSectorDomestic = new FlightSectorDomestic(username, password);

        Call<FlightSectorDomestic> call = service.createFlightSector(
                xtoken,
                flightSectorDomestic);

        call.enqueue(new retrofit2.Callback<FlightSectorDomestic>() {
            @Override
            public void onResponse(Call<FlightSectorDomestic> call, Response<FlightSectorDomestic> response) {
                // The cache is replaced before parsing, so a response whose body or sector list is
                // missing leaves it empty, and the next tap refetches.
                flightList = new ArrayList<>();
                try {
                    sectors  = response.body().getSectors();
                    for (int i = 0; i < sectors.size(); i++) {

                        // Copies only the code and the name into new Sectors objects.
                        Sectors sectorValue = new Sectors(sectors.get(i).getAirportCode(),
                                sectors.get(i).getAirportName());

                        flightList.add(sectorValue);
                    }
                    // The callback runs only after a full parse. When an exception is caught, only
                    // a log line is written; on network failure a toast appears instead. In both
                    // cases no search screen opens.
                    bc.callback();
                }

                catch (Exception e)
                {
                    Log.i("Error", "error in flight Page");
                }

            }

            @Override
            public void onFailure(Call<FlightSectorDomestic> call, Throwable t) {
                Toast.makeText(FlightActivity.this, "Error Getting Flight List",
                        Toast.LENGTH_SHORT).show();
                Log.e(TAG, "onFailure: flightList ", t );
            }

        });

    }


/**
 * Shows a dialog listing sectors fetched afresh with its own Retrofit client. The list is filled
 * only when the response arrives, so the dialog opens empty. It also replaces the flightList cache
 * that startShowLocations relies on.
 */
public void openModel(String username, String password, String xtoken) {

    final Dialog dialog = new Dialog(this);
    final View view = getLayoutInflater().inflate(R.layout.flight_list_view_data,null);
    dialog.setContentView(view);
    listView = view.findViewById(R.id.flight_list_view_location);

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(ApiUrls.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    EPrabhuApi service= retrofit.create(EPrabhuApi.class);
    FlightSectorDomestic flightSectorDomestic= new FlightSectorDomestic(username,password);

    Call<FlightSectorDomestic> call = service.createFlightSector(
            xtoken,
            flightSectorDomestic);

    call.enqueue(new retrofit2.Callback<FlightSectorDomestic>() {
        @Override
        public void onResponse(Call<FlightSectorDomestic> call, Response<FlightSectorDomestic> response) {
            flightList = new ArrayList<>();
            try {
                sectors  = response.body().getSectors();
                for (int i = 0; i < sectors.size(); i++) {

                    Log.i("flightname", response.body().toString());
                    Log.i("info", sectors.get(i).getAirportCode());

                    String second = sectors.get(i).getAirportName();

                    Sectors sectorValue = new Sectors(sectors.get(i).getAirportCode(),
                            sectors.get(i).getAirportName());

                    flightList.add(sectorValue);

                }
            }

            catch (Exception e)
            {
                Log.i("Error", "error in flight Page");
            }

            // ArrayAdapter renders each Sectors through its toString. The adapter is built even
            // when parsing threw, so it shows whatever flightList holds at that point.
            adapter = new ArrayAdapter<>(FlightActivity.this, R.layout.flight_search_activity,R.id.flight_name, flightList);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener((adapterView, view, i, l) -> {

                if(fromAddress.equals(true))
                {

                }
                else if(toAddress.equals(true)){

                }
                // Any item tap closes the dialog.
                dialog.dismiss();
            });
        }
        @Override
        public void onFailure(Call<FlightSectorDomestic> call, Throwable t) {
        }
    });
    dialog.show();
}

    /**
     * Sends the search with the chosen airports, date and passenger counts, then either opens the
     * results screen or reports the error.
     */
    private void searchFlight(final String username, final String password, String token,
                              String fAirport, String to, String depatureDate, String adult,
                              String child) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EPrabhuApi service  = retrofit.create(EPrabhuApi.class);
        // Besides the credentials, airports, date and counts, the request carries fixed literal
        // values set here.
        FlightSearch flightSearch = new FlightSearch(username, password,
                "1", fAirport, to, depatureDate,
                "", adult, child, "NP");

        Call<FlightSearch> call = service.createFlightSearch(
                token,
                flightSearch
        );

        call.enqueue(new retrofit2.Callback<FlightSearch>() {
            @Override
            public void onResponse(Call<FlightSearch> call, Response<FlightSearch> response) {

                // A non-2xx HTTP answer only gets a toast, and the progress dialog is closed.
                if (!response.isSuccessful()){
                    Toast.makeText(FlightActivity.this, "Server response error", Toast.LENGTH_SHORT).show();
                    progressDialog_searchflight.dismiss();
                }

                else{

                    // A body code of "000" counts as success; any other code shows the server's
                    // message in an alert.
                    if (response.body().getCode().equals("000")){

                        Log.i("searchresponse",response.body().getOutbound().toString());

                        // Everything the results screen needs travels as extras, including the
                        // credentials, the counts, the date and the outbound data flattened with
                        // toString.
                        Intent secondatIntent = new Intent(FlightActivity.this, SecondListActivity.class);
                        secondatIntent.putExtra("username" , username);
                        secondatIntent.putExtra("password" , password);
                        secondatIntent.putExtra("xtoken" , token);
                        secondatIntent.putExtra("Category" , "Flight");
                        secondatIntent.putExtra("Adult" , adult);
                        secondatIntent.putExtra("Child" , child);
                        secondatIntent.putExtra("DepatureDate" , depatureDate);
                        secondatIntent.putExtra("SectorFrom" , response.body().getSectorFrom());
                        secondatIntent.putExtra("SectorTo", response.body().getSectorTo());
                        secondatIntent.putExtra("Outbound", response.body().getOutbound().toString());
                        secondatIntent.putExtra("FullFlightNameFrom", FullFlightNameFrom);
                        secondatIntent.putExtra("FullFlightNameTo", FullFlightNameTo);
                        startActivity(secondatIntent);

                    }
                    else{
                        progressDialog_searchflight.dismiss();

                        new AlertDialog.Builder(FlightActivity.this)
                                .setTitle("Error")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("Ok", null)
                                .show();

                    }

                }

            }

            @Override
            public void onFailure(Call<FlightSearch> call, Throwable t) {

                // Network or conversion failures close the progress dialog and show the
                // throwable's message.
                progressDialog_searchflight.dismiss();
                new AlertDialog.Builder(FlightActivity.this)
                        .setTitle("Sorry")
                        .setMessage(t.getMessage())
                        .setPositiveButton("Ok", null)
                        .show();
            }
        });




    }


    /**
     * The button is visible only when all three fields have text and the two airports differ. For
     * example, from and to both set to ABC hide it even with a date chosen, and an empty date
     * hides it whatever the airports are.
     */
    private void checkFields() {

        String from = addressSource.getText().toString();
        String to = addressDest.getText().toString();
        String date = date_select.getText().toString();

        if(from.isEmpty() || to.isEmpty() || date.isEmpty())
            search_flights.setVisibility(View.GONE);
        else if(!from.equals(to))
            search_flights.setVisibility(View.VISIBLE);
        else
            search_flights.setVisibility(View.GONE);
    }

    /**
     * Builds the names array in flightList order, so an index picked from it matches the same
     * index in flightList. An empty list gives an empty array.
     */
    private String[] getArrayFromFlightList(List<Sectors> flightList) {
        String[] result = new String[flightList.size()];
        for(int i=0; i<flightList.size(); i++) {
            result[i] = flightList.get(i).getAirportName();
        }
        return result;
    }
}
