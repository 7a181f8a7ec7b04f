/*
 * Hosts the credit card bill payment screens: it sets up a toolbar whose back arrow goes through
 * the same back handling as the device key, then loads the entry form fragment into the frame
 * layout. The form fragment casts its activity to this class and writes creditCardFinalData and
 * isBackPressed once the service charge comes back.
 */
package com.bralaren.prabhupaymerchant.fragments.creditcard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.creditcard.modelsaver.CreditCardFinalData;

public class CreditCardActivity extends AppCompatActivity {
    Toolbar toolbar;

    CreditCardFinalData creditCardFinalData =new CreditCardFinalData();
    Boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credi_card);

        toolbar = findViewById(R.id.credit_card_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle("Credit Card Bill Payment");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Adding the first fragment to the back stack makes the count 1 at start, which
        // onBackPressed uses to finish the activity instead of popping to an empty frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_credit_card, new CreditCardFormFragment()).addToBackStack("First").commit();
    }

    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
        {
            finish();
        }
        else if(getFragmentManager().getBackStackEntryCount() > 1)
        {
            getFragmentManager().popBackStack();
        }

        else {
            super.onBackPressed();
        }
    }
}
