/*
 * Maps a service condition to the fragment holding its form. onCreate reads list_condition, opCode
 * and officeName from the intent, sets the toolbar title, and asks formFor for a fragment. That
 * fragment gets every intent extra as its arguments. An unknown condition shows a toast and closes
 * the screen instead of leaving an empty frame.
 */
package com.bralaren.prabhupaymerchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.Contracts;
import com.bralaren.prabhupaymerchant.fragments.Sunfarmer.SunfarmerFormFragment;
import com.bralaren.prabhupaymerchant.fragments.bank_transfer.BankTransferFormFragment;
import com.bralaren.prabhupaymerchant.fragments.capital.BrokerFormFragment;
import com.bralaren.prabhupaymerchant.fragments.capital.CapitalFromFragment;
import com.bralaren.prabhupaymerchant.fragments.electricity.NeaFormFragment;
import com.bralaren.prabhupaymerchant.fragments.electricity.NeaFragment;
import com.bralaren.prabhupaymerchant.fragments.insurance.prabhu_insurance.PrabhuInsuranceFragment;
import com.bralaren.prabhupaymerchant.fragments.internet.InternetFragment;
import com.bralaren.prabhupaymerchant.fragments.internet.OtherInternetFragment;
import com.bralaren.prabhupaymerchant.fragments.money_transfer.MoneyTransferFragment;
import com.bralaren.prabhupaymerchant.fragments.phone.LandlineTopupFragment;
import com.bralaren.prabhupaymerchant.fragments.rcpin.NTRechargeFragment;
import com.bralaren.prabhupaymerchant.fragments.tv.TvFragment;
import com.bralaren.prabhupaymerchant.fragments.water.NWSCFragment;
import com.bralaren.prabhupaymerchant.govpay.TrafficFineFragment;
import com.bralaren.prabhupaymerchant.govpay.govPayFragment;

/**
 * Hosts the form of one service, picked by the "list_condition" extra (and by "opCode" where one
 * condition has two forms); the fragment reads the intent extras under the same keys.
 */
public class FormActivity extends AppCompatActivity {

    /**
     * Condition string for the bank transfer form, matched in formFor alongside the Contracts
     * categories.
     */
    public static final String BANK_TRANSFER = "Bank Transfer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);

        Intent intent = getIntent();
        String condition = intent.getStringExtra("list_condition");
        String title = intent.getStringExtra("officeName");

        Toolbar toolbar = findViewById(R.id.toolbar_paydetail);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // A missing officeName falls back to the condition; if both are null the title is null.
        getSupportActionBar().setTitle(title != null ? title : condition);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Nulls become empty strings because a switch on a null String throws, and the name check
        // calls toLowerCase.
        Fragment fragment = formFor(condition == null ? "" : condition, intent.getStringExtra("opCode"),
                title == null ? "" : title);
        if (fragment == null) {
            Toast.makeText(this, "This service is not available", Toast.LENGTH_SHORT).show();
            finish();
            // Return stops onCreate from reaching the fragment transaction after finish.
            return;
        }
        // All extras become arguments, not a chosen subset, so the fragment reads the same keys
        // the caller put in the intent.
        fragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_frame, fragment).commit();
    }

    private static Fragment formFor(String condition, String opCode, String serviceName) {
        // Several conditions share one fragment; both television spellings open TvFragment.
        // Recharge pin, RCPin and Antivirus all open NTRechargeFragment. Any unmatched condition,
        // the empty one included, returns null.
        switch (condition) {
            case Contracts.CAT_ELECTRICITY:
                // With opCode "69" Electricity gets NeaFormFragment; any other opCode, or none,
                // gets NeaFragment. Calling equals on the literal keeps a null opCode from
                // throwing.
                return "69".equals(opCode) ? new NeaFormFragment() : new NeaFragment();
            case "ElectricitySelect":
                return new NeaFormFragment();
            case Contracts.CAT_WATER:
                return new NWSCFragment();
            case Contracts.CAT_TELEVISION:
            case "TV":
                return new TvFragment();
            case Contracts.CAT_INTERNET:
                return new InternetFragment();
            case "OtherInternet":
                return new OtherInternetFragment();
            case Contracts.CAT_RECHARGE_PIN:
            case "RCPin":
            case "Antivirus":
                return new NTRechargeFragment();
            case "Insurance":
                return new PrabhuInsuranceFragment();
            case Contracts.CAT_MONEY_TRANSFER:
                return new MoneyTransferFragment();
            case "Capital Market":
                // Capital Market with opCode "84" opens BrokerFormFragment, otherwise
                // CapitalFromFragment.
                return "84".equals(opCode) ? new BrokerFormFragment() : new CapitalFromFragment();
            case "Government Payment":
                // The code does not say which op is which: the service's name tells the two forms apart.
                return serviceName.toLowerCase().contains("traffic") ? new TrafficFineFragment() : new govPayFragment();
            case Contracts.CAT_PHONE:
                return new LandlineTopupFragment();
            case Contracts.CAT_SUNFARMER:
                return new SunfarmerFormFragment();
            case BANK_TRANSFER:
                return new BankTransferFormFragment();
            default:
                return null;
        }
    }
}
