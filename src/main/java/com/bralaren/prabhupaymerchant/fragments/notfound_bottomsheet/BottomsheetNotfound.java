/*
 * Shows a bottom sheet whose single go-back button either reports "true" to a
 * NotfoundSheetInterface listener or, when none was given, closes itself. The listener comes in
 * through the constructor and is kept in a field that the button handler reads on each tap.
 */
package com.bralaren.prabhupaymerchant.fragments.notfound_bottomsheet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bralaren.prabhupaymerchant.R;

public class BottomsheetNotfound extends BottomSheetDialogFragment {
    /**
     * The framework recreates fragments through the no-argument constructor, so a recreated sheet
     * has no listener; the lint check for this constructor is suppressed.
     */
    @SuppressLint("ValidFragment")
    public BottomsheetNotfound(final NotfoundSheetInterface callback) {
        this.callback = callback;
    }

    Button gobackCondition;
    private NotfoundSheetInterface callback;

    /**
     * Leaves callback null; a sheet made this way only closes on the go-back tap.
     */
    public BottomsheetNotfound() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root gets no layout parameters from a
        // container.
        View view = inflater.inflate(R.layout.bottomsheet_notfound, null);

        this.gobackCondition = view.findViewById(R.id.bottomsheet_goback);

        // Sends "true" and leaves closing the sheet to the listener; without one it closes itself.
        gobackCondition.setOnClickListener(view1 -> {
            if (callback != null) {
                callback.checkMethod("true");
            } else {
                dismiss();
            }
        });

        return view;
    }
}
