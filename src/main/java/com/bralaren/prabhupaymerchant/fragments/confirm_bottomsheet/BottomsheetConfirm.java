package com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet;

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

/**
 * Bottom sheet with an OK and a Cancel button that reports the choice through
 * ConfirmSheetInterface.checkMethod as the strings "true" or "false".
 */
public class BottomsheetConfirm extends BottomSheetDialogFragment {

    /**
     * Only set by the one-argument constructor; the no-argument constructor leaves it null, so a
     * click then only dismisses the sheet.
     */
    private ConfirmSheetInterface callback;
    Button confirmCondition;
    Button cancelCondition;
    String balance="0";


    /**
     * default constructor to be called for this class
     */
    public BottomsheetConfirm() {

    }

    /**
     * @param initialize callback notified with "true" on confirm and "false" on cancel
     */
    @SuppressLint("ValidFragment")
    public BottomsheetConfirm(ConfirmSheetInterface initialize) {
        this.callback = initialize;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the root tag of the layout are not
        // applied.
        View view = inflater.inflate(R.layout.bottomsheet_confirm,null);

        confirmCondition = view.findViewById(R.id.bottomsheet_ok);
        cancelCondition = view.findViewById(R.id.bottomsheet_cancel);

        confirmCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a callback present, the callback owns closing the sheet.
                if (callback != null) callback.checkMethod("true");
                else dismiss();
            }
        });

        cancelCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.checkMethod("false");
                else dismiss();
            }
        });

        return view;
    }
}
