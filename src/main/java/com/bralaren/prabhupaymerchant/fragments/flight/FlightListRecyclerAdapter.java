package com.bralaren.prabhupaymerchant.fragments.flight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.helper.HelperFlightSearch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * One flight_booking_card per search result, showing the total amount, departure and arrival
 * times and the flight duration. The fare breakdown part of the card stays hidden: a tap reports
 * the position to the listener, which opens its own fare and booking dialog.
 */
public class FlightListRecyclerAdapter extends RecyclerView.Adapter<FlightListRecyclerAdapter.ViewHolder> {

    public interface FlightCardClickListener {
        void onFlightCardClick(int position);
    }

    private Context context;
    private ArrayList<HelperFlightSearch> flights;
    private FlightCardClickListener listener;

    public FlightListRecyclerAdapter(Context context, ArrayList<HelperFlightSearch> flights, FlightCardClickListener listener) {
        this.context = context;
        this.flights = flights;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.flight_booking_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HelperFlightSearch info = flights.get(position);
        holder.amount.setText(info.TotalAmount);
        holder.timeA.setText(info.DepartureTime);
        holder.timeB.setText(info.ArrivalTime);
        holder.duration.setText(durationText(info.DepartureTime, info.ArrivalTime));
    }

    /**
     * Minutes between departure and arrival, e.g. 10:15 to 11:00 gives "45 mins"; an arrival
     * before the departure is on the next day; times that do not parse give "".
     */
    private static String durationText(String departure, String arrival) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date d1 = sdf.parse(departure);
            Date d2 = sdf.parse(arrival);
            long diff = d2.getTime() - d1.getTime();
            if (diff < 0) diff += TimeUnit.DAYS.toMillis(1);
            return TimeUnit.MILLISECONDS.toMinutes(diff) + " mins";
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return flights.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView amount, timeA, timeB, duration;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.flight_card_amount);
            timeA = itemView.findViewById(R.id.flight_card_timeA);
            timeB = itemView.findViewById(R.id.flight_card_timeB);
            duration = itemView.findViewById(R.id.flight_card_duration);
            itemView.findViewById(R.id.flight_book_card_bottom).setVisibility(View.GONE);
            itemView.setOnClickListener(v -> listener.onFlightCardClick(getAdapterPosition()));
        }
    }
}
