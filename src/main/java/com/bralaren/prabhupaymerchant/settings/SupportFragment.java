/*
 * Shows the support screen by inflating its layout, with no other behaviour.
 */
package com.bralaren.prabhupaymerchant.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.prabhupaymerchant.R;

public class SupportFragment extends Fragment {



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework, which adds it to
        // container.
        return inflater.inflate(R.layout.fragment_support, container, false);
    }
}
