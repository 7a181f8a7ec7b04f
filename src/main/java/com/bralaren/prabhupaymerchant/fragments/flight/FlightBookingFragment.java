/*
 * Lists the outbound flights from a flight search as cards, shows a fare breakdown for a tapped
 * card, and books that flight when the wallet balance exceeds its total. onCreateView reads the
 * search arguments, parses the "Outbound" JSON array into HelperFlightSearch rows and hands them
 * to FlightListRecyclerAdapter. onStart fetches the balance with a Volley POST into the shared
 * balance field. A card click fills a full-screen dialog and stores that card's total in
 * checkPrice, which the dialog's book button compares with balance before calling onBookFlight.
 * onBookFlight posts the booking through Retrofit and, on a success code, opens SecondListActivity
 * with the fare details and finishes the host activity.
 */
package com.bralaren.prabhupaymerchant.fragments.flight;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.PostRequest;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.SecondListActivity;
import com.bralaren.prabhupaymerchant.helper.HelperFlightSearch;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.FlightBook;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FlightBookingFragment extends Fragment implements FlightListRecyclerAdapter.FlightCardClickListener{
    /**
     * balance stays null until GetBalance answers with code "000"; until then, and after any other
     * code, the book button's balance check counts it as insufficient.
     */
    String username,password,xtoken,Adult,Child,Outbound,DepatureDate,balance;

    /**
     * Total fare of the card last opened in the dialog. The book button reads it when clicked, so
     * it holds whatever the latest onFlightCardClick stored.
     */
    String checkPrice;

    /**
     * One row per element of the "Outbound" array, in array order. Adapter positions index
     * straight into it in onFlightCardClick.
     */
    ArrayList<HelperFlightSearch> list = new ArrayList();
    ListView listView;

    /**
     * The first five views belong to the fragment layout and are set once. Each card click looks
     * up the flight_booking_* views again from that click's dialog view.
     */
    TextView sectorFrom,sectorTo,fullFlightNameForm,fullFlightNameTo,flightSelectedDate,
            flight_booking_no,flight_booking_class,flight_booking_baggage,flight_booking_tax
            ,flight_booking_fuelsurcharge,flight_booking_totalpayingamnt,flight_booking_cashback
            ,flight_booking_adultcount,flight_booking_adultfare,flight_booking_adulttotal,flight_booking_total_ticket
            ,flight_booking_childcount,flight_booking_childfare,flight_booking_childtotal,flight_card_duration;

    /**
     * The fragment's arguments. onCreateView reads every value from it as a string and assumes it
     * is not null.
     */
    Bundle bundle;

    /**
     * The row being built in the parse loop. Each iteration creates a new object, so the rows in
     * list are separate instances.
     */
    HelperFlightSearch info;

    /**
     * Holds seven consecutive days, starting with the parsed departure date.
     */
    ArrayList<Date> dates;

    ArrayList<String> mDates = new ArrayList<String>();

    /**
     * The departure date parsed as yyyy-MM-dd. It stays null if parsing fails.
     */
    Date dt;

    /**
     * Created in onCreateView and shown while a booking request is pending. It is dismissed on
     * every failure path and again in onResume.
     */
    ProgressDialog progressDialog;

    /**
     * Set in onAttach, which runs before onCreateView and onStart. The queue, the dialogs and the
     * intent all need it there.
     */
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        progressDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        getBalanceApi();
    }

    /**
     * Sends the login from UserCore as a JSON POST and, when the reply's Code is "000", stores its
     * Balance string in balance. The answer arrives asynchronously. Until then, and after any
     * other code, a failed request or a malformed body, balance keeps its previous value.
     */
    private void getBalanceApi(){
        // Every call shares the app's one Volley queue.
        RequestQueue requestQueue = PostRequest.getQueue(context);
        String url = ApiUrls.baseUrl + "GetBalance";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "Code" key throws JSONException, which the empty catch absorbs
                    // without changing balance.
                    if(jsonObject.getString("Code").equals("000")){
                        balance = jsonObject.getString("Balance");
                    }

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("APIcall","Error ON GetAddFundScharge");
                Log.i("APIcall",error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Token", "YOUR_X_TOKEN");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserName",UserCore.userName);
                    jsonObject.put("Password",UserCore.password);

                    String requestBody = jsonObject.toString();
                    return requestBody.getBytes();
                } catch (JSONException e) {
                    Log.i("APIcall","JSON expection"+e);
                    return  null;
                }
            }
        };
        requestQueue.add(request);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_booking, null);

        // getArguments returns null for a fragment created without arguments, and the getString
        // calls below would then throw NullPointerException.
        bundle = getArguments();

        username = bundle.getString("username");
        password = bundle.getString("password");
        xtoken = bundle.getString("xtoken");
        Adult = bundle.getString("Adult");
        Child = bundle.getString("Child");
        Outbound = bundle.getString("Outbound");
        DepatureDate = bundle.getString("DepatureDate");

        listView = view.findViewById(R.id.flight_listview);
        listView.setScrollingCacheEnabled(false);
        listView.setDivider(null);

        sectorFrom = view.findViewById(R.id.sector_from);
        sectorTo = view.findViewById(R.id.sector_to);
        fullFlightNameForm = view.findViewById(R.id.flight_full_name_form);
        fullFlightNameTo = view.findViewById(R.id.flight_full_name_to);
        flightSelectedDate = view.findViewById(R.id.flight_selected_date);

        // Shows the departure date string exactly as passed, before any parsing.
        flightSelectedDate.setText(DepatureDate);

        sectorFrom.setText(bundle.getString("SectorFrom"));
        sectorTo.setText(bundle.getString("SectorTo"));
        fullFlightNameForm.setText(bundle.getString("FullFlightNameFrom"));
        fullFlightNameTo.setText(bundle.getString("FullFlightNameTo"));

        // Built here rather than in onAttach so that it exists before onResume dismisses it.
        progressDialog = new ProgressDialog(context);

        //our sdf for converting strings to dates
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        dates = new ArrayList<>();
        try {
            // If parsing fails, the exception is only printed and dt stays null; c.setTime(null)
            // below then throws NullPointerException.
            dt = sdf.parse(DepatureDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        Log.i("calldate",c.toString());
        // Collects day D through D+6, with Calendar rolling over month and year ends. For example,
        // starting on the last day of a month gives that day followed by the first six days of the
        // next month.
        for (int i = 0; i < 7; i++) {
            dates.add(c.getTime());
            c.add(Calendar.DATE, 1);
            mDates.add(dates.toString());
            Log.i("calldate",c.toString());
            Log.i("mdates",mDates.get(i));
        }

        try {
            // Any JSONException stops parsing immediately: rows added before it stay in list, but
            // the RecyclerView setup below is skipped, so no cards appear.
            JSONArray jsonArray = new JSONArray(bundle.getString("Outbound"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    info = new HelperFlightSearch();
                    info.username = username;
                    info.password = password;
                    info.xtoken = xtoken;
                    info.adult = Adult;
                    info.child = Child;
                    // getString throws when a key is missing, so every element must carry each of
                    // these keys.
                    info.AirlineCode = jsonObject1.getString("AirlineCode");
                    info.AirlineName = jsonObject1.getString("AirlineName");
                    info.FlightDate = jsonObject1.getString("FlightDate");
                    info.FlightNo = jsonObject1.getString("FlightNo");
                    info.Departure = jsonObject1.getString("Departure");
                    info.DepartureTime = jsonObject1.getString("DepartureTime");
                    info.Arrival = jsonObject1.getString("Arrival");
                    info.ArrivalTime = jsonObject1.getString("ArrivalTime");
                    info.FlightId = jsonObject1.getString("FlightId");
                    info.TotalAmount = jsonObject1.getString("TotalAmount");
                    info.FreeBaggage = jsonObject1.getString("FreeBaggage");
                    info.AdultFare = jsonObject1.getString("AdultFare");
                    info.ChildFare = jsonObject1.getString("ChildFare");
                    info.Tax = jsonObject1.getString("Tax");
                    info.FuelSurcharge = jsonObject1.getString("FuelSurcharge");
                    info.TotalAmount = jsonObject1.getString("TotalAmount");
                    info.FlightClassCode = jsonObject1.getString("FlightClassCode");
                    list.add(info);


                }
                RecyclerView recyclerView = view.findViewById(R.id.flight_recycler_new);
                recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                // Passes this fragment as the click listener, so tapping a card calls
                // onFlightCardClick with that card's adapter position.
                FlightListRecyclerAdapter adapter = new FlightListRecyclerAdapter(getActivity(),list,this);
                recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onFlightCardClick(int position) {
        list.get(position);

        View FlightView = getLayoutInflater().inflate(R.layout.flight_bottomcard_dialog, null);

        // The ContextThemeWrapper supplies the slide animation style, and the second argument
        // makes the dialog a light full-screen window with no action bar.
        final Dialog dialog = new Dialog(new ContextThemeWrapper(context,R.style.DialogSlideAnim),android.R.style.Theme_DeviceDefault_Light_NoActionBar);

        flight_booking_no = FlightView.findViewById(R.id.flight_booking_no);
        flight_booking_class = FlightView.findViewById(R.id.flight_booking_class);
        flight_booking_baggage = FlightView.findViewById(R.id.flight_booking_baggage);

        flight_booking_adultcount = FlightView.findViewById(R.id.flight_booking_adult_count);
        flight_booking_adultfare = FlightView.findViewById(R.id.flight_booking_adult_cost);
        flight_booking_adulttotal = FlightView.findViewById(R.id.flight_booking_adult_amount);

        flight_booking_childcount = FlightView.findViewById(R.id.flight_booking_child_count);
        flight_booking_childfare = FlightView.findViewById(R.id.flight_booking_child_cost);
        flight_booking_childtotal = FlightView.findViewById(R.id.flight_booking_child_amount);

        flight_booking_tax = FlightView.findViewById(R.id.flight_booking_tax);
        flight_booking_fuelsurcharge = FlightView.findViewById(R.id.flight_booking_fuel_surcharge);

        flight_booking_total_ticket = FlightView.findViewById(R.id.flight_booking_totalticket);
        flight_booking_totalpayingamnt = FlightView.findViewById(R.id.flight_booking_totalpaying);
        flight_booking_cashback = FlightView.findViewById(R.id.flight_booking_cashback);

        flight_booking_no.setText(list.get(position).FlightNo);
        flight_booking_class.setText(list.get(position).FlightClassCode);
        flight_booking_baggage.setText(list.get(position).FreeBaggage);

        flight_booking_adultcount.setText(list.get(position).adult);
        flight_booking_adultfare.setText(list.get(position).AdultFare);
        // Multiplies the count by the fare and rounds the result to an int. For example, count "2"
        // and fare "1500.5" give 3001.0, shown as "3001". A non-numeric count or fare throws
        // NumberFormatException before the dialog is shown.
        flight_booking_adulttotal.setText(Integer.toString(Math.round(Float.parseFloat(list.get(position).adult) * Float.parseFloat(list.get(position).AdultFare))));

        flight_booking_childcount.setText(list.get(position).child);
        flight_booking_childfare.setText(list.get(position).ChildFare);
        flight_booking_childtotal.setText(Integer.toString(Math.round(Float.parseFloat(list.get(position).child) * Float.parseFloat(list.get(position).ChildFare))));

        flight_booking_tax.setText(list.get(position).Tax);
        flight_booking_fuelsurcharge.setText(list.get(position).FuelSurcharge);

        // Both the ticket total and the paying amount show TotalAmount, and cashback is always
        // shown as "0".
        flight_booking_total_ticket.setText(list.get(position).TotalAmount);
        flight_booking_totalpayingamnt.setText(list.get(position).TotalAmount);
        flight_booking_cashback.setText("0");

        // The book listener reads this value when clicked rather than capturing it now.
        checkPrice = list.get(position).TotalAmount;

        Button close_btn = FlightView.findViewById(R.id.close_book_card);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Copies the row's values into effectively final locals so the anonymous book listener can
        // pass them to onBookFlight. adultTotal and childTotal repeat the rounding shown above.
        String adult = list.get(position).adult;
        String child = list.get(position).child;
        String flightId = list.get(position).FlightId;
        String flightName = list.get(position).AirlineName;
        String flightNo = list.get(position).FlightNo;
        String flightBaggage = list.get(position).FreeBaggage;
        String adultFare = list.get(position).AdultFare;
        String adultTotal = Integer.toString(Math.round(Float.parseFloat(list.get(position).adult) * Float.parseFloat(list.get(position).AdultFare)));
        String childFare = list.get(position).ChildFare;
        String childTotal = Integer.toString(Math.round(Float.parseFloat(list.get(position).child) * Float.parseFloat(list.get(position).ChildFare)));
        String tax = list.get(position).Tax;
        String fuelSurcharge = list.get(position).FuelSurcharge;
        String total_ticket = list.get(position).TotalAmount;
        String total_amount = list.get(position).TotalAmount;
        String arrival_time = list.get(position).ArrivalTime;
        String depart_time = list.get(position).DepartureTime;
        String flight_class = list.get(position).FlightClassCode;

        Button book_btn = FlightView.findViewById(R.id.flight_book_btn_dialog);
        book_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison is strict, so a balance exactly equal to the price counts as
                // insufficient. A balance that has not loaded yet also counts as insufficient.
                if( balance != null && Float.parseFloat(checkPrice) < Float.parseFloat(balance)){
                    progressDialog.setTitle("Processing ...");
                    progressDialog.setMessage("Wait a few second ...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    // Only username, password, xtoken and flightId go into the booking request.
                    // The remaining values are passed along to the next screen.
                    onBookFlight(username,password,xtoken,flightId,adult,child,flightName,flightNo,flightBaggage,adultFare,adultTotal,childFare,childTotal,tax,fuelSurcharge,total_amount,total_ticket,arrival_time,depart_time,flight_class);
                }else{
                    new AlertDialog.Builder(getContext())
                            .setTitle("Sorry")
                            .setMessage("Insufficient Balance")
                            .setPositiveButton("Ok",null)
                            .show();

                }

            }
        });

        dialog.setContentView(FlightView);
        dialog.show();

    }



    /**
     * Builds a Retrofit client on each call and sends a FlightBook made of the username, password,
     * flightId and an empty fourth field, with token as the first argument. On Android, Retrofit
     * runs the callbacks on the main thread, so they can touch the dialogs directly.
     */
    public void onBookFlight(String username, String password, String token, String flightId, final String adult,
                             final String child, final String flightName, final String flightNo, final String flightBaggage,
                             final String adultFare, final String adultTotal, final String childFare,
                             final String childTotal, final String tax, final String fuelSurcharge,
                             final String total_amount, final String total_ticket, final String arrival_time,
                             final String depart_time, final String flight_class) {

        //get retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        EPrabhuApi eprapi = retrofit.create(EPrabhuApi.class);
        Call<FlightBook> call = eprapi.createFlightBook(token, new FlightBook(username,password,flightId,""));

        call.enqueue(new Callback<FlightBook>() {
            @Override
            public void onResponse(Call<FlightBook> call, retrofit2.Response<FlightBook> response) {
                // Retrofit leaves body() null for non-2xx replies and for empty bodies. The alert
                // then shows the HTTP status message.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(getContext())
                            .setTitle("Error")
                            .setMessage(response.message())
                            .setPositiveButton("Ok",null)
                            .show();
                    return;
                }
                // Both "000" and "00" count as success.
                if (response.body().getCode().equals("000")||response.body().getCode().equals("00")) {
                    // On success, hands the credentials and the fare breakdown to
                    // SecondListActivity as string extras. The "FlightClass" key is written twice
                    // with the same value.
                    Intent in = new Intent(context, SecondListActivity.class);
                    in.putExtra("username", username);
                    in.putExtra("password", password);
                    in.putExtra("xtoken", token);
                    in.putExtra("FlightName",flightName);
                    in.putExtra("Category","Flight Details");

                    in.putExtra("flightId",flightId);
                    in.putExtra("Adult",adult);
                    in.putExtra("Child",child);
                    in.putExtra("AdultFare",adultFare);
                    in.putExtra("ChildFare",childFare);
                    in.putExtra("DepartTime",depart_time);
                    in.putExtra("ArrivalTime",arrival_time);
                    in.putExtra("FlightClass",flight_class);
                    in.putExtra("TotalAmount",total_amount);
                    in.putExtra("Tax",tax);
                    in.putExtra("Fuel",fuelSurcharge);
                    in.putExtra("FlightNo",flightNo);
                    in.putExtra("FlightClass",flight_class);
                    in.putExtra("FlightBaggage",flightBaggage);
                    in.putExtra("AdultTotal",adultTotal);
                    in.putExtra("ChildTotal",childTotal);
                    context.startActivity(in);
                    // Finishing the host activity removes the flight list from the back stack once
                    // the next screen has been started.
                    getActivity().finish();

                } else {
                    // A reply that parsed but carries any other code shows the message returned by
                    // the server.
                    progressDialog.dismiss();
                    new AlertDialog.Builder(getContext())
                            .setTitle("Error")
                            .setMessage(response.body().getMessage())
                            .setPositiveButton("Ok",null)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<FlightBook> call, Throwable t) {
                // Reached on network failure or when the reply cannot be converted; the alert
                // shows the throwable's message.
                progressDialog.dismiss();
                new AlertDialog.Builder(getContext())
                        .setTitle("Error")
                        .setMessage(t.getMessage())
                        .setPositiveButton("Ok",null)
                        .show();
            }
        });
    }
}
