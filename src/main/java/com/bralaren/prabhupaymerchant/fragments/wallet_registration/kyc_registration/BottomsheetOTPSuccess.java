/*
 * Shows a bottom sheet that either dismisses itself or, from its fill button, opens
 * KYCDetailsRegisterActivity with a customer id, email, mobile number and two flags passed as
 * intent extras. The caller stores those values with set before showing the sheet. They sit in
 * fields, survive recreation through the saved instance state under the same keys used for the
 * extras, and are read only when the button is tapped.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.KYCDetailsRegisterActivity;

public class BottomsheetOTPSuccess extends BottomSheetDialogFragment {

    private String customerId;
    private String email;
    private String mobileNumber;
    private boolean editable;
    private boolean pullData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh instance, so the fields keep what set stored. After
        // recreation the fragment comes back without them, and this restore is the only way the
        // fill button still has data to forward.
        if (savedInstanceState != null) {
            customerId = savedInstanceState.getString("CustomerId");
            email = savedInstanceState.getString("Email");
            mobileNumber = savedInstanceState.getString("MobileNumber");
            editable = savedInstanceState.getBoolean("editable");
            pullData = savedInstanceState.getBoolean("pullData");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CustomerId", customerId);
        outState.putString("Email", email);
        outState.putString("MobileNumber", mobileNumber);
        outState.putBoolean("editable", editable);
        outState.putBoolean("pullData", pullData);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bottomsheet_kyc_otp, null);

        Button cancel = view.findViewById(R.id.btn_bottomsheet_cancel);
        cancel.setOnClickListener(v -> dismiss());

        Button fillKYC = view.findViewById(R.id.btn_bottomsheet_fillKYC);
        // The extras use the same key strings as the saved state, so the values pass through
        // unchanged from set to the next screen.
        fillKYC.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), KYCDetailsRegisterActivity.class);
            intent.putExtra("CustomerId", customerId);
            intent.putExtra("Email", email);
            intent.putExtra("MobileNumber", mobileNumber);
            intent.putExtra("editable", editable);
            intent.putExtra("pullData", pullData);
            startActivity(intent);
            // Finishing the host activity after starting the next one removes the registration
            // screen from the back stack, so Back from the details screen does not return here.
            getActivity().finish();
        });

        return view;
    }

    /**
     * Values are kept in fields, saved with the instance state, and are read when the fill button
     * is tapped, not when the sheet is created.
     */
    public void set(String customerId, String email, String mobileNumber, boolean editable, boolean pullData) {
        this.customerId = customerId;
        this.email = email;
        this.mobileNumber = mobileNumber;
        this.editable = editable;
        this.pullData = pullData;
    }
}
