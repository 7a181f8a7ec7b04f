/*
 * Shows a read-only summary of a finished transfer and offers a way back to the landing screen.
 * onCreateView binds six TextViews, copies six strings from the fragment arguments into them, and
 * wires the button to start LandingActivity using the context saved in onAttach.
 */
package com.bralaren.prabhupaymerchant.fragments.CommonFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;

public class CommonConfirmFragment extends Fragment {
      TextView receiverName,receiverContact,receiverAccountNo,totalAmount,serviceAmount,amount;
      /**
       * Set in onAttach, which runs before onCreateView, so it is already set when the button's
       * listener builds its intent.
       */
      Context context;
      Button button;
   @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
   @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_moneytransfer_confrim, null);
        receiverName = rootView.findViewById(R.id.mt_detail_receivername);
        receiverContact = rootView.findViewById(R.id.mt_detail_contact);
        receiverAccountNo = rootView.findViewById(R.id.mt_detail_accountno);
        totalAmount = rootView.findViewById(R.id.mt_detail_sendamt);
        serviceAmount = rootView.findViewById(R.id.mt_detail_servicecharge);
        amount = rootView.findViewById(R.id.mt_detail_deposit);
        button = rootView.findViewById(R.id.mt_back_to_home);
        // getArguments() must not be null, or the next line throws a NullPointerException. A key
        // that is absent gives null from getString, and that null is passed on to the matching
        // TextView.
        Bundle result = getArguments();
        String rcName = result.getString("receiverName");
        String rcContact = result.getString("receiverContact");
        String rcAccount = result.getString("receiverAccount");
        String totalAmt = result.getString("totalAmount");
        String serviceAmt = result.getString("serviceAmount");
        // The deposit amount is read under the key depositeAmount, spelled exactly that way, so
        // whoever builds the arguments has to use the same key.
        String amt = result.getString("depositeAmount");
        receiverName.setText(rcName);
        receiverContact.setText(rcContact);
        receiverAccountNo.setText(rcAccount);
        totalAmount.setText(totalAmt);
        serviceAmount.setText(serviceAmt);
        amount.setText(amt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No flags are added to the intent, and this fragment's own activity is not
                // finished here.
                Intent intent = new Intent(context,LandingActivity.class);
                startActivity(intent);
            }
        });
        return  rootView;
    }
}
