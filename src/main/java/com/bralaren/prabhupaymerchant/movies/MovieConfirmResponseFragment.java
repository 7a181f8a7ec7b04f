/*
 * Shows the outcome of a movie ticket issue request. It reads the response model held by the
 * hosting MovieActivity and picks a success or error title and icon from the response code. It
 * then shows the server message and wires the only button to return to LandingActivity. The host
 * must be a MovieActivity whose response model is already stored before this view is created.
 */
package com.bralaren.prabhupaymerchant.movies;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;

public class MovieConfirmResponseFragment extends Fragment {

    TextView tv_title, tv_msg;
    ImageView img_success, img_error;
    Button btn;

    private MoviesAPI.IssueMovieTicketResponse modelResponse;

    public MovieConfirmResponseFragment() {

    }

    public static MovieConfirmResponseFragment __() {
        return new MovieConfirmResponseFragment();
    }

    /**
     * Starts LandingActivity and then finishes the hosting activity, so the booking screens are
     * closed rather than left under the landing screen.
     */
    private View.OnClickListener tohome = view -> {
        Intent intent = new Intent(getContext(), LandingActivity.class);
        startActivity(intent);
        getActivity().finish();
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_bookresponse, null);

        tv_title = view.findViewById(R.id.flight_detail_title);
        tv_msg = view.findViewById(R.id.flight_detail_msg);
        img_success = view.findViewById(R.id.flight_img_success);
        img_error = view.findViewById(R.id.flight_img_error);
        btn = view.findViewById(R.id.flight_detail_btn);

        // The cast only works when the host is a MovieActivity. The model must be non-null, or
        // reading Code below throws.
        modelResponse = ((MovieActivity) getActivity()).getResponseModel();

//        Set Title
        if (modelResponse.Code.equals("000")) {
            // Only code "000" counts as success. Every other code, whatever its Message, takes the
            // "Sorry!" branch with the error icon.
            img_success.setVisibility(View.VISIBLE);
            tv_title.setText("Success!");
        } else {
            tv_title.setText("Sorry!");
            img_error.setVisibility(View.VISIBLE);
        }

//        Set Message
        tv_msg.setText(modelResponse.Message);
        btn.setOnClickListener(tohome);
        return view;
    }
}
