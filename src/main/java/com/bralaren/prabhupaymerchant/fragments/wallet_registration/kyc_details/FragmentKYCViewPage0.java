/*
 * Shows the personal and address part of a KYC record as read-only text. When its view is built it
 * binds each label from the inflated layout, asks the hosting activity for the record through the
 * KYCDetailsGetter interface, and copies one string from the record into each label. The record is
 * read only once, at view creation, so a record that changes later appears only after the view is
 * built again.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_details;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.KYCDetails;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.KYCDetailsGetter;

public class FragmentKYCViewPage0 extends Fragment {

    public static final String TAG = "FragmentKYCViewPage0";

    /**
     * Returns a new instance with no arguments, so nothing is handed to the page here; its data
     * comes from the host activity.
     */
    public static FragmentKYCViewPage0 init() {
        return new FragmentKYCViewPage0();
    }

    /**
     * Labels bound in onCreateView; they stay null until that method has run.
     */
    TextView tv_fname, tv_lname, tv_gender, tv_email, tv_dobNp, tv_occupation, tv_dobEn, tv_fathername,
            tv_gfathername, tv_address, tv_district,
            tv_state, tv_localbody, tv_ward, tv_tole;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_kycview_0, container, false);

        tv_fname = root.findViewById(R.id.tv_kycview0_fname);
        tv_lname = root.findViewById(R.id.tv_kycview0_lname);
        tv_gender = root.findViewById(R.id.tv_kycview0_gender);
        tv_email = root.findViewById(R.id.tv_kycview0_email);
        tv_dobNp = root.findViewById(R.id.tv_kycview0_dobNP);
        tv_occupation = root.findViewById(R.id.tv_kycview0_occupation);
        tv_dobEn = root.findViewById(R.id.tv_kycview0_dobEN);
        tv_fathername = root.findViewById(R.id.tv_kycview0_fathername);
        tv_gfathername = root.findViewById(R.id.tv_kycview0_grandfather);
        tv_address = root.findViewById(R.id.tv_kycview0_address);
        tv_district = root.findViewById(R.id.tv_kycview0_district);
        tv_state = root.findViewById(R.id.tv_kycview0_state);
        tv_localbody = root.findViewById(R.id.tv_kycview0_localbody);
        tv_ward = root.findViewById(R.id.tv_kycview0_wardno);
        tv_tole = root.findViewById(R.id.tv_kycview0_tole);

        // The cast needs the host activity to implement KYCDetailsGetter; any other host throws
        // ClassCastException here.
        KYCDetails details = ((KYCDetailsGetter) getActivity()).getKYCDetails();
        // On a null record the labels keep the layout's own text and the view is still returned,
        // so the pager shows the page with no data instead of failing.
        if (details == null) {
            Log.e(TAG, "onCreateView: null detail");
            return root;
        }

        // Logs the whole record through its toString.
        Log.i(TAG, details.toString());

        tv_fname.setText(details.getFirstName());
        tv_lname.setText(details.getLastName());
        tv_gender.setText(details.getGender());
        tv_occupation.setText(details.getOccupation());
        tv_email.setText(details.getEmail());
        tv_dobEn.setText(details.getDobEng());
        tv_dobNp.setText(details.getDobNep());
        tv_fathername.setText(details.getFatherName());
        tv_gfathername.setText(details.getGrandFatherName());
        tv_address.setText(details.gettAddress());
        // District, state and local body are shown exactly as their getters return them, with no
        // lookup of names for the codes.
        tv_district.setText(details.gettContactDistrictCode());
        tv_state.setText(details.gettContactStateCode());
        tv_localbody.setText(details.gettLocalBodyCode());
        tv_ward.setText(details.gettWardNo());
        tv_tole.setText(details.gettAddress());

        return root;
    }
}
