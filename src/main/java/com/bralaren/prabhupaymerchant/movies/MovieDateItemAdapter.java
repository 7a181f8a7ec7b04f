/*
 * Lists the theaters for one show date, each row holding a theater name and a four-column grid of
 * show-time buttons. onBindViewHolder takes one theater from the list and builds a fresh
 * TimeButtonsAdapter from that theater's shows. Tapping a time passes the matching Show to the
 * ShowSelectionListener that was set on the outer adapter. The listener is captured when each
 * inner adapter is built, so it must be set before rows are bound.
 */
package com.bralaren.prabhupaymerchant.movies;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;
import com.bralaren.prabhupaymerchant.R;

import java.util.ArrayList;
import java.util.List;

public class MovieDateItemAdapter extends RecyclerView.Adapter<MovieDateItemAdapter.MovieDateItemViewHolder> {

    /**
     * Held by reference as passed in, so getItemCount follows whatever size the caller's list has.
     */
    private final ArrayList<MoviesAPI.Theater> theaters;
    private final Context context;
    /**
     * Stays null until setShowSelectionListener is called. Rows bound before then keep a null
     * listener in their inner adapter.
     */
    private ShowSelectionListener listener;

    public MovieDateItemAdapter(Context context, ArrayList<MoviesAPI.Theater> theaters) {
        this.context = context;
        this.theaters = theaters;
    }

    public void setShowSelectionListener(ShowSelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MovieDateItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.movie_date_item, null);
        return new MovieDateItemViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieDateItemViewHolder holder, int position) {
        holder.movieTheaterName.setText(theaters.get(position).TheaterName);
        // Each bind installs a new inner adapter, so a recycled row shows only the times of the
        // theater now at this position.
        holder.createTimeButtons(context, theaters.get(position).Shows, listener);
    }

    @Override
    public int getItemCount() {
        return theaters.size();
    }

    public static class MovieDateItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView movieTheaterName;
        /**
         * Nested grid of time buttons. Its layout manager is set once per holder, while its
         * adapter changes on every bind.
         */
        private final RecyclerView movieHallTimes;

        MovieDateItemViewHolder(Context context, @NonNull View view) {
            super(view);
            movieTheaterName = view.findViewById(R.id.movie_hall_name);
            movieHallTimes = view.findViewById(R.id.time_list);
            // Four columns per row, so a theater with 6 shows lays out as a row of 4 followed by a
            // row of 2.
            movieHallTimes.setLayoutManager(new GridLayoutManager(context, 4));
        }

        /**
         * Copies ShowTime from each show in order, so index i in the label list and index i in
         * shows always refer to the same Show.
         */
        void createTimeButtons(Context context, ArrayList<MoviesAPI.Show> shows, ShowSelectionListener listener) {
            List<String> timeButtons = new ArrayList<>();

            for (MoviesAPI.Show show : shows) {
                timeButtons.add(show.ShowTime);
            }
            // The listener passed here is the one the outer adapter held at bind time. Setting a
            // new listener later does not reach adapters already built.
            TimeButtonsAdapter timeButtonsAdapter = new TimeButtonsAdapter(context, timeButtons, shows, listener);
            movieHallTimes.setAdapter(timeButtonsAdapter);
        }
    }

    static class TimeButtonsAdapter extends RecyclerView.Adapter<TimeButtonsAdapter.TimeButtonsViewHolder> {

        private final List<String> timeList;
        private List<MoviesAPI.Show> shows;
        private final Context context;
        private ShowSelectionListener listener;

        TimeButtonsAdapter(Context context, List<String> timeList, List<MoviesAPI.Show> shows, ShowSelectionListener listener) {
            this.context = context;
            this.timeList = timeList;
            this.listener = listener;
            this.shows = shows;
        }

        @NonNull
        @Override
        public TimeButtonsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.movie_time_item, null, false);
            return new TimeButtonsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TimeButtonsViewHolder holder, int position) {
            holder.time.setText(timeList.get(position));
            // The position is captured when the row is bound. Neither list is changed after
            // construction in this class, so shows.get(position) is the same Show whose time is
            // displayed.
            holder.time.setOnClickListener(view -> listener.select(shows.get(position)));
        }

        @Override
        public int getItemCount() {
            return timeList.size();
        }

        static class TimeButtonsViewHolder extends RecyclerView.ViewHolder {
            public TextView time;

            public TimeButtonsViewHolder(@NonNull View itemView) {
                super(itemView);

                time = itemView.findViewById(R.id.time);
            }
        }
    }

    /**
     * Callback through which a tapped show time reports its Show to the screen that owns the list.
     */
    public interface ShowSelectionListener {
        void select(MoviesAPI.Show show);
    }
}
