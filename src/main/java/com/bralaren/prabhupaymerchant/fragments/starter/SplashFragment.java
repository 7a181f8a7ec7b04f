/*
 * A fragment that only inflates the splash layout; it holds no state and has no logic.
 */
package com.bralaren.prabhupaymerchant.fragments.starter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.prabhupaymerchant.R;

/**
 * The logo shown while StarterActivity checks the connection and the saved login.
 */
public class SplashFragment extends Fragment {

    /**
     * Creates a fresh instance on each call with no arguments set, so nothing needs restoring on
     * recreation.
     */
    public static SplashFragment __() {
        return new SplashFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }
}
