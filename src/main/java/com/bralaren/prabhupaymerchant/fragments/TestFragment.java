/*
 * Shows the fixed fragment_test layout with no data or listeners. Inflating with attachToRoot set
 * to false gives the view the container's layout params and leaves adding it to the fragment
 * manager.
 */
package com.bralaren.prabhupaymerchant.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.prabhupaymerchant.R;

public class TestFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_test, container, false);
        return  rootView;
    }
}
