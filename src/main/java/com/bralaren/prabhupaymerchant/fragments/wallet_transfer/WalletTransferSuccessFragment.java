/*
 * Shows the outcome of a wallet transfer from the strings in its argument bundle, and offers a
 * button that goes back to LandingActivity.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;

/**
 * Holds the attaching context and the text views filled from its arguments.
 */
public class WalletTransferSuccessFragment extends Fragment {
    Context context;
    Button btn_wt_backhome;
    TextView wt_message, wt_contact, wt_amount, wt_tnxId;

    @Nullable
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallettransfer_success, null);
        wt_message = view.findViewById(R.id.wt_detail_message);
        wt_contact = view.findViewById(R.id.wt_receiver_contact);
        wt_tnxId = view.findViewById(R.id.wt_tnx_id);
        wt_amount = view.findViewById(R.id.wt_amt_send);
        btn_wt_backhome = view.findViewById(R.id.wt_back_to_home);
        // The bundle should carry wt_message, wt_phone, wt_amount and wt_tnxId. A missing key
        // yields null, which setText shows as empty text.
        Bundle bundle = getArguments();
        wt_message.setText(bundle.getString("wt_message"));
        wt_contact.setText(bundle.getString("wt_phone"));
        wt_amount.setText(bundle.getString("wt_amount"));
        Log.i("wallet x", "onCreate:amount " + bundle.getString("wt_amount"));
        wt_tnxId.setText(bundle.getString("wt_tnxId"));
        btn_wt_backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LandingActivity.class);
                startActivity(intent);
                // Finishing the host activity after starting LandingActivity keeps Back from
                // returning to this result screen.
                getActivity().finish();
            }
        });
        return view;
    }
}
