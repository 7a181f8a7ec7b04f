/*
 * Shows a static screen by inflating the pay_details_max layout, with no view binding, listeners
 * or state.
 */
package com.bralaren.prabhupaymerchant.main_fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.prabhupaymerchant.R;

public class FragmentPaymentMax extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The layout is returned unattached; the fragment manager places it into the container.
        final View view = inflater.inflate(R.layout.pay_details_max, container, false);

        return view;
    }
}
