/*
 * Shows the theaters and show times for one date and sends a chosen show on to seat booking.
 * setTheaters must be called before onStart, because onStart builds the adapter from the stored
 * theaters, processId and movieId. Picking a time creates a BookSeatFragment carrying the show and
 * both ids. It then asks the hosting MovieActivity to switch to that fragment under the tag
 * "FRAG_BOOK_SEAT", with true passed as the second argument.
 */
package com.bralaren.prabhupaymerchant.movies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;
import com.bralaren.prabhupaymerchant.R;

import java.util.ArrayList;

public class MovieDateSelectFragment extends Fragment {

    //    Store Theaters
    private ArrayList<MoviesAPI.Theater> theaters;
    private RecyclerView moviesLocationList;
    /**
     * Not used for display here. It and movieId are handed unchanged to each BookSeatFragment.
     */
    private String processId;
    private String movieId;

    public MovieDateSelectFragment() {

    }

    public static MovieDateSelectFragment __() {
        return new MovieDateSelectFragment();
    }

    /**
     * These values live in plain fields, not in fragment arguments. A fragment rebuilt by the
     * framework through the empty constructor starts with all three null.
     */
    public void setTheaters(ArrayList<MoviesAPI.Theater> theaters, String processId, String movieId) {
        this.theaters = theaters;
        this.processId = processId;
        this.movieId = movieId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_date_select, container, false);
        moviesLocationList = view.findViewById(R.id.movies_hall_location);
        moviesLocationList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is rebuilt on every onStart. The RecyclerView it fills is created earlier,
        // in onCreateView.
        setMovieHalls();
    }

    private void setMovieHalls() {
        MovieDateItemAdapter adapter = new MovieDateItemAdapter(getContext(), theaters);
        adapter.setShowSelectionListener(show -> {
            BookSeatFragment fragment = BookSeatFragment.__();
            fragment.setShow(show, processId, movieId);
            ((MovieActivity) getActivity()).transitionFragment(fragment, true, "FRAG_BOOK_SEAT");
        });
        moviesLocationList.setAdapter(adapter);
    }
}
