/*
 * Result screen for a flight booking. It inflates the shared result layout, picks the success or
 * the error image and title from the "code" argument and shows "msg" as the text. The button
 * starts LandingActivity and finishes the host activity. The code only ever turns one image on and
 * never hides the other.
 */
package com.bralaren.prabhupaymerchant.fragments.flight;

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

import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;

/**
 * Shows the outcome of a flight booking from the "code" and "msg" arguments, on the same result
 * layout MovieConfirmResponseFragment uses; the button returns to LandingActivity.
 */
public class FlightPaymentDetails extends Fragment {

    TextView tv_title, tv_msg;
    ImageView img_success, img_error;
    Button btn;

    public FlightPaymentDetails() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_bookresponse, container, false);

        tv_title = view.findViewById(R.id.flight_detail_title);
        tv_msg = view.findViewById(R.id.flight_detail_msg);
        img_success = view.findViewById(R.id.flight_img_success);
        img_error = view.findViewById(R.id.flight_img_error);
        btn = view.findViewById(R.id.flight_detail_btn);

        // Arguments are expected here, because "code" and "msg" are read straight from them.
        Bundle bundle = getArguments();
        // Only code "000" counts as success; any other code, or none, shows the error image.
        if ("000".equals(bundle.getString("code"))) {
            img_success.setVisibility(View.VISIBLE);
            tv_title.setText("Success!");
        } else {
            img_error.setVisibility(View.VISIBLE);
            tv_title.setText("Sorry!");
        }
        // A missing "msg" key gives null, which setText shows as empty text.
        tv_msg.setText(bundle.getString("msg"));

        btn.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), LandingActivity.class));
            // Finishing the host after starting LandingActivity removes the booking screen from
            // the back stack.
            getActivity().finish();
        });
        return view;
    }
}
