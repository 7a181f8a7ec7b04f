/*
 * Shows a static screen by inflating the notready layout; the btn_back field is never bound by the
 * shown code.
 */
package com.bralaren.prabhupaymerchant.main_fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bralaren.prabhupaymerchant.R;

public class FragmentPaymentConfirm extends Fragment {

    Button btn_back;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Inflated without attaching, and returned unchanged, so all content comes from the
        // notready layout.
        View view = inflater.inflate(R.layout.notready, container, false);

        return view;
    }
}
