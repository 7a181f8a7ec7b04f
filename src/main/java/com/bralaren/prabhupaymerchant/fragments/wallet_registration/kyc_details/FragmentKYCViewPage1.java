/*
 * Shows the identification part of a KYC record: ID type, number, issue place and Nepali issue
 * date as text, plus three images loaded with Picasso. The host activity's record, fetched through
 * KYCDetailsGetter, serves only as the null check. The text itself is read from the static
 * KYCViewDetailsActivity.details field, which in that activity is the same object getKYCDetails
 * returns.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.KYCDetails;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.KYCDetailsGetter;
import com.squareup.picasso.Picasso;

public class FragmentKYCViewPage1 extends Fragment {

    /**
     * Bound in onCreateView and null before it runs.
     */
    TextView tv_identiType, tv_identiNo, tv_issuedFrom, tv_issuedDate;
    ImageView img_ppsize, img_idenDoc1, img_idenDoc2;

    public static final String TAG = "FragmentKYCViewPage1";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_kycview_1, container, false);

        tv_identiNo = root.findViewById(R.id.tv_kycview1_identiNo);
        tv_identiType = root.findViewById(R.id.tv_kycview1_identiType);
        tv_issuedFrom = root.findViewById(R.id.tv_kycview1_issuedfrom);
        tv_issuedDate = root.findViewById(R.id.tv_kycview1_issueddate);
        img_ppsize = root.findViewById(R.id.tv_kycview1_ppsize);
        img_idenDoc1 = root.findViewById(R.id.tv_kycview1_identidoc1);
        img_idenDoc2 = root.findViewById(R.id.tv_kycview1_identidoc2);

        // The host must implement KYCDetailsGetter or the cast throws; a null record leaves every
        // text and image at its layout default.
        KYCDetails details = ((KYCDetailsGetter) getActivity()).getKYCDetails();
        if (details == null) {
            Log.e(TAG, "onCreateView: null detail");
            return root;
        }

        Log.i(TAG, details.toString());

        // Reads the static field directly; under KYCViewDetailsActivity this is the same record
        // checked just above.
        tv_identiNo.setText(KYCViewDetailsActivity.details.getIdentitficationNo());
        tv_identiType.setText(KYCViewDetailsActivity.details.getIdentitficationType());
        tv_issuedDate.setText(KYCViewDetailsActivity.details.getIdIssuedDateNep());
        tv_issuedFrom.setText(KYCViewDetailsActivity.details.getIdIssuedFrom());
        // Picasso fetches each image off the main thread and sets it into its view when loaded;
        // all three views get the same address.
        Picasso.with(getContext()).load(ApiUrls.server("https://upload.wikimedia.org/wikipedia/commons/1/1b/Square_200x200.png")).into(img_ppsize);
        Picasso.with(getContext()).load(ApiUrls.server("https://upload.wikimedia.org/wikipedia/commons/1/1b/Square_200x200.png")).into(img_idenDoc1);
        Picasso.with(getContext()).load(ApiUrls.server("https://upload.wikimedia.org/wikipedia/commons/1/1b/Square_200x200.png")).into(img_idenDoc2);

        return root;
    }
}
