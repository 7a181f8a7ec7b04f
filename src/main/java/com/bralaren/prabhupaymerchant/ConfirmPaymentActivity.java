/*
 * Opens the confirm-payment screen: it sets up a toolbar whose back arrow acts as the back key,
 * then copies the caller's intent extras into a Bundle under the names the fragment reads and
 * shows NeaConfirmPaymentFragment in payment_detail_frame. Some values may arrive under either of
 * two spellings, and extra() takes the first key that is present.
 */
package com.bralaren.prabhupaymerchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.bralaren.prabhupaymerchant.fragments.electricity.NeaConfirmPaymentFragment;

/**
 * Confirms and pays a bill: hands its callers' extras to NeaConfirmPaymentFragment under the
 * argument keys that fragment reads.
 */
public class ConfirmPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);

        Toolbar toolbar = findViewById(R.id.toolbar_paydetail);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle("Confirm Payment");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        Intent intent = getIntent();
        Bundle args = new Bundle();
        args.putString("xtoken", intent.getStringExtra("xtoken"));
        args.putString("username", intent.getStringExtra("username"));
        args.putString("password", intent.getStringExtra("password"));
        // Incoming names differ from argument names: opCode becomes operatorcode, subscribeId
        // becomes suscribeID and paymentamount becomes amount.
        args.putString("operatorcode", intent.getStringExtra("opCode"));
        args.putString("suscribeID", intent.getStringExtra("subscribeId"));
        args.putString("amount", intent.getStringExtra("paymentamount"));
        // Only extrafield1 has a real fallback: an intent with just officeCode "12" passes "12".
        // The others fall back to "".
        args.putString("extrafield1", extra(intent, "extrafield1", "extraField1", intent.getStringExtra("officeCode")));
        args.putString("extrafield2", extra(intent, "extrafield2", "extraField2", ""));
        args.putString("extrafield3", extra(intent, "extrafield3", "extraField3", ""));
        args.putString("extrafield4", extra(intent, "extrafield4", "serviceType", ""));
        // Customer email and mobile are always passed empty.
        args.putString("customerGEmail", "");
        args.putString("customerGMobile", "");
        args.putString("officeName", intent.getStringExtra("officeName"));
        args.putString("textHint", intent.getStringExtra("textHint"));

        NeaConfirmPaymentFragment fragment = new NeaConfirmPaymentFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame, fragment).commit();
    }

    /** The extra under its key, else under its other spelling, else the fallback. */
    private static String extra(Intent intent, String key, String otherKey, String fallback) {
        // hasExtra decides, so a key present with a null value returns null and wins over the
        // other spelling.
        if (intent.hasExtra(key)) return intent.getStringExtra(key);
        if (intent.hasExtra(otherKey)) return intent.getStringExtra(otherKey);
        return fallback;
    }
}
