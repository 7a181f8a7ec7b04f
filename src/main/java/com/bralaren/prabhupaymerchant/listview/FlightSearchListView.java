/*
 * Shows flight search results as expandable cards and books the chosen flight through a Retrofit
 * call. getView fills one card from a HelperFlightSearch item. It works out adult and child totals
 * and the trip length in minutes from the HH:mm departure and arrival times, and a tap on the
 * card's header shows or hides a detail section. The proceed button copies that item's values into
 * adapter fields, shows a progress dialog and calls onBookFlight. The booking callback reads those
 * same fields to build the SecondListActivity intent, so they always hold the values of the card
 * tapped last.
 */
package com.bralaren.prabhupaymerchant.listview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.SecondListActivity;
import com.bralaren.prabhupaymerchant.helper.HelperFlightSearch;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.FlightBook;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FlightSearchListView extends ArrayAdapter<HelperFlightSearch> {
    Context context;

    /**
     * These view references are overwritten on every getView call. Each row's texts are set before
     * the next call repoints them, so afterwards they refer only to the latest row.
     */
    TextView flightCardView, flightCardTimeA, flightCardTimeB, flight_booking_no, flight_booking_class,
            flight_booking_baggage, flight_booking_adultcount, flight_booking_childcount, flight_booking_tax,flight_booking_fuelsurcharge ,
            flight_booking_total_ticket, flight_booking_totalpayingamnt, flight_booking_cashback, flight_booking_adulttotal, flight_booking_childtotal,
            flight_booking_adultfare, flight_booking_childfare, flight_card_duration;
    CardView card_bottom_flight;
    Button buttonProceed;
    /**
     * Holds the dialog from the latest proceed tap. Whichever callback runs dismisses the dialog
     * this field holds at that moment.
     */
    ProgressDialog progressDialog;
    //success flight book
    String toPassAdultFare, toPassChildFare, toPassDepartTime, toPassArrivalTime, toPassClass, toPassAmount,
            toPassAdultCount, toPassChildCount, toPassTax, toPassFuel, toPassFlightNo, toPassFlightClass,
            toPassBaggage, toPassChildTotal, toPassAdultTotal,topassTotalTime;

    /**
     * Set from the tapped card's item when its button is tapped, and read by the booking callback.
     */
    String username, password, xtoken, adult, child, flightId;
    ProgressBar progressBar;

    public FlightSearchListView(@NonNull Context context, ArrayList<HelperFlightSearch> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater flightBookInfo = LayoutInflater.from(context);
        // convertView is ignored, so every call inflates a new card. The listeners set below
        // capture only this card's views and item.
        View listItem = flightBookInfo.inflate(R.layout.flight_booking_card, null);
        CardView cardView_bottom = listItem.findViewById(R.id.flight_book_card_bottom);
        // The detail section starts hidden, and the header tap switches it between GONE and
        // VISIBLE.
        cardView_bottom.setVisibility(View.GONE);
        LinearLayout linear_flight_book = listItem.findViewById(R.id.linear_flight_card);
        linear_flight_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE and VISIBLE are handled. This code never sets INVISIBLE, so every tap
                // flips the section.
                if (cardView_bottom.getVisibility() == View.GONE) {
                    cardView_bottom.setVisibility(View.VISIBLE);
                } else if (cardView_bottom.getVisibility() == View.VISIBLE) {
                    cardView_bottom.setVisibility(View.GONE);
                }
            }
        });

        flightCardView = listItem.findViewById(R.id.flight_card_amount);
        flightCardTimeA = listItem.findViewById(R.id.flight_card_timeA);
        flightCardTimeB = listItem.findViewById(R.id.flight_card_timeB);
        // flight book bottom card
        flight_booking_no = listItem.findViewById(R.id.flight_booking_no);
        flight_booking_class = listItem.findViewById(R.id.flight_booking_class);
        flight_booking_baggage = listItem.findViewById(R.id.flight_booking_baggage);
        flight_booking_adultcount = listItem.findViewById(R.id.flight_booking_adult_count);
        flight_booking_adultfare = listItem.findViewById(R.id.flight_booking_adult_cost);
        flight_booking_adulttotal = listItem.findViewById(R.id.flight_booking_adult_amount);
        flight_booking_childcount = listItem.findViewById(R.id.flight_booking_child_count);
        flight_booking_childfare = listItem.findViewById(R.id.flight_booking_child_cost);
        flight_booking_childtotal = listItem.findViewById(R.id.flight_booking_child_amount);
        flight_booking_tax = listItem.findViewById(R.id.flight_booking_tax);
        flight_booking_fuelsurcharge =  listItem.findViewById(R.id.flight_booking_fuel_surcharge);
        flight_booking_total_ticket = listItem.findViewById(R.id.flight_booking_totalticket);
        flight_booking_totalpayingamnt = listItem.findViewById(R.id.flight_booking_totalpaying);
        flight_booking_cashback = listItem.findViewById(R.id.flight_booking_cashback);
        flight_card_duration = listItem.findViewById(R.id.flight_card_duration);


        final HelperFlightSearch info = getItem(position);
        //set flight book bottom data

        flight_booking_no.setText(info.FlightNo);
        flight_booking_class.setText(info.FlightClassCode);
        flight_booking_baggage.setText(info.FreeBaggage);
        flight_booking_adultcount.setText(info.adult);
        flight_booking_adultfare.setText(info.AdultFare);
        String adltFare = info.AdultFare;
        String chldFare = info.ChildFare;
        String adultCount = info.adult;
        String childCount = info.child;

        // Each total is fare times passenger count, both parsed from the item's strings, so all
        // four values have to be numeric for getView to finish. For example, fare "4500" with
        // count "2" gives 9000.0, shown as "Rs 9000.0". A count of "0" gives 0.0.
        float adultTotal = Float.parseFloat(adltFare) * Float.parseFloat(adultCount);
        float childTotal = Float.parseFloat(chldFare) * Float.parseFloat(childCount);
        Log.i("fare", adultTotal + " " + childTotal);

        flight_booking_adulttotal.setText("Rs " + adultTotal);
        flight_booking_childcount.setText(info.child);
        flight_booking_childfare.setText(info.ChildFare);
        flight_booking_childtotal.setText("Rs " + childTotal);
        flight_booking_tax.setText(info.Tax);
        flight_booking_fuelsurcharge.setText(info.FuelSurcharge);
        flight_booking_total_ticket.setText(info.TotalAmount);
        // The total-ticket and total-paying fields both show TotalAmount unchanged, and cashback
        // is fixed at "0".
        flight_booking_totalpayingamnt.setText(info.TotalAmount);
        flight_booking_cashback.setText("0");
        //cardViewData
        buttonProceed = listItem.findViewById(R.id.flight_book_btn);
        progressBar = listItem.findViewById(R.id.flight_progress);
        flightCardView.setText(info.TotalAmount);
        flightCardTimeA.setText(info.DepartureTime);
        Log.i("timeA", info.DepartureTime);

        flightCardTimeB.setText(info.ArrivalTime);



            String departureTime = info.DepartureTime;
            String arrivalTime = info.ArrivalTime;
            // 24-hour times; an arrival before the departure is on the next day. Example: 10:15
            // to 11:00 gives 45 mins, 23:50 to 00:15 gives 25 mins.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            Date d1 = null, d2 = null;

            try {
                d1 = sdf.parse(departureTime);
                d2 = sdf.parse(arrivalTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = d2.getTime() - d1.getTime();
            // Adding one day turns a negative gap into the overnight length. For 22:00 to 01:30
            // the difference is -1230 minutes, plus 1440 gives 210.
            if (diff < 0) diff += TimeUnit.DAYS.toMillis(1);

            // Converts to whole minutes without splitting out hours, so 210 is shown as "210
            // mins".
            long difference = TimeUnit.MILLISECONDS.toMinutes(diff);
            Log.i("diff", Long.toString(difference));
            Log.i("hhmm", sdf.toString() );

        flight_card_duration.setText(difference + " mins");

        // The progress bar is hidden when the card is built. Booking progress is shown with the
        // ProgressDialog instead.
        progressBar.setVisibility(View.GONE);
        buttonProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies this card's item into adapter fields so the asynchronous callback can
                // still read it after onClick returns. A later tap on any card overwrites all of
                // them.
                toPassAmount = info.TotalAmount;
                toPassDepartTime = info.DepartureTime;
                toPassArrivalTime = info.ArrivalTime;
                toPassClass = info.FlightClassCode;
                toPassAdultCount = info.adult;
                toPassChildCount = info.child;
                toPassAdultFare = info.AdultFare;
                toPassChildFare = info.ChildFare;
                toPassTax = info.Tax;
                toPassFuel = info.FuelSurcharge;
                toPassFlightNo = info.FlightNo;
                toPassFlightClass = info.FlightClassCode;
                toPassBaggage = info.FreeBaggage;
                // adultTotal and childTotal are the values this getView call computed for this
                // card, captured by the listener.
                toPassAdultTotal = Float.toString(adultTotal);
                toPassChildTotal = Float.toString(childTotal);

                username = info.username;
                password = info.password;
                xtoken = info.xtoken;
                adult = info.adult;
                child = info.child;
                flightId = info.FlightId;
                // A new dialog per tap, so the booking callback dismisses the one it showed.
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle("Processing ...");
                progressDialog.setMessage("Wait a few second ...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                onBookFlight(username, password, xtoken, flightId, adult, child);
            }
        });


        return listItem;
    }

    /**
     * Builds a new Retrofit client on each call and posts a FlightBook made from the username,
     * password, flight id and an empty fourth value, with xtoken passed as its own argument.
     * enqueue returns at once, and on Android Retrofit runs the callbacks on the main thread,
     * where the dialogs and startActivity below can run.
     */
    public void onBookFlight(final String username, final String password, final String xtoken, final String flightId, final String adult, final String child) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        EPrabhuApi ePrabhuApi = retrofit.create(EPrabhuApi.class);
        Call<FlightBook> call = ePrabhuApi.createFlightBook(xtoken, new FlightBook(username, password, flightId, ""));
        call.enqueue(new Callback<FlightBook>() {
            @Override
            public void onResponse(Call<FlightBook> call, Response<FlightBook> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status. The dialog is closed
                // and the HTTP status message is shown instead of a server code.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(getContext())
                            .setTitle("Error")
                            .setMessage(response.message())
                            .setPositiveButton("Ok", null)
                            .show();
                    return;
                }
                Log.i("bookresponse", response.body().getMessage());
                // The dialog is dismissed before the code is checked, so every code path below
                // starts with it closed.
                progressDialog.dismiss();
                try {
                    // Codes "000" and "00" go on to the confirmation screen and "029" shows the
                    // server's message. Any other code just leaves the dialog closed with nothing
                    // else shown.
                    if (response.body().getCode().equals("000") || response.body().getCode().equals("00")) {

                        // Combines the parameters (credentials, token, passenger counts) with the
                        // fields the tap filled in. Category "FlightConfirm" tells
                        // SecondListActivity which flow to show.
                        Intent intent = new Intent(context, SecondListActivity.class);
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        intent.putExtra("xtoken", xtoken);
                        intent.putExtra("Category", "FlightConfirm");
                        // Reads the field, which the tap set to the same value as the parameter.
                        intent.putExtra("flightId", FlightSearchListView.this.flightId);
                        intent.putExtra("Adult", adult);
                        intent.putExtra("Child", child);
                        intent.putExtra("AdultFare", toPassAdultFare);
                        intent.putExtra("ChildFare", toPassChildFare);
                        intent.putExtra("DepartTime", toPassDepartTime);
                        intent.putExtra("ArrivalTime", toPassArrivalTime);
                        intent.putExtra("FlightClass", toPassClass);
                        intent.putExtra("TotalAmount", toPassAmount);

                        intent.putExtra("Tax", toPassTax);
                        intent.putExtra("Fuel", toPassFuel);
                        intent.putExtra("FlightNo", toPassFlightNo);
                        // This second "FlightClass" extra replaces the one put earlier. Both come
                        // from FlightClassCode, so the value sent is the same.
                        intent.putExtra("FlightClass", toPassFlightClass);
                        intent.putExtra("FlightBaggage", toPassBaggage);
                        intent.putExtra("AdultTotal", toPassAdultTotal);
                        intent.putExtra("ChildTotal", toPassChildTotal);
                        context.startActivity(intent);
                    } else if (response.body().getCode().equals("029")) {
                        new AlertDialog.Builder(getContext())
                                .setTitle("Error")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("Ok", null)
                                .show();
                    }
                } catch (Exception e) {
                    // Any exception from reading the body or starting the activity is only logged
                    // here, and the user sees nothing.
                    Log.i("Error", "Error in Flight Searh View");
                }
            }

            @Override
            public void onFailure(Call<FlightBook> call, Throwable t) {
                // Runs on network or conversion failure. It closes the dialog and shows the
                // throwable's message.
                progressDialog.dismiss();
                new AlertDialog.Builder(getContext())
                        .setTitle("Error")
                        .setMessage(t.getMessage())
                        .setPositiveButton("Ok", null)
                        .show();
            }
        });


    }
}
