/*
 * Home screen with three tabs and the service tiles. Selecting a tab swaps the fragment in
 * landing_container. Tiles call openService, which picks the target screen for the tile, adds the
 * credentials held in UserCore and starts it. If the launching intent has an id extra, a
 * NotificationDialog opens at start with its title, body and image. The menu opens the
 * notification list.
 */
package com.bralaren.prabhupaymerchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.bralaren.prabhupaymerchant.APIcall.Contracts;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.activities.BusActivity;
import com.bralaren.prabhupaymerchant.activities.DatapackActivity;
import com.bralaren.prabhupaymerchant.cablecar.CableCarActivity;
import com.bralaren.prabhupaymerchant.fragments.creditcard.CreditCardActivity;
import com.bralaren.prabhupaymerchant.fragments.flight.FlightActivity;
import com.bralaren.prabhupaymerchant.fragments.more.FinancialLiteracyActivity;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_registration.KYCRegistrationActivity;
import com.bralaren.prabhupaymerchant.fragments.wallet_transfer.WalletTransferActivity;
import com.bralaren.prabhupaymerchant.loadFund.LoadFundActivity;
import com.bralaren.prabhupaymerchant.main_fragments.FragmentMe;
import com.bralaren.prabhupaymerchant.main_fragments.FragmentPayment;
import com.bralaren.prabhupaymerchant.main_fragments.FragmentTransaction;
import com.bralaren.prabhupaymerchant.movies.MovieActivity;
import com.bralaren.prabhupaymerchant.notification.NotificationActivity;
import com.bralaren.prabhupaymerchant.utils.NotificationDialog;

/**
 * The home screen after login: the services, statement and profile tabs.
 */
public class LandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        Toolbar toolbar = findViewById(R.id.landing_toolbar);
        setSupportActionBar(toolbar);

        // Adding the first tab selects it before the listener exists, so no callback fires;
        // showTab(0) below is what fills the container.
        TabLayout tabs = findViewById(R.id.landing_tabs);
        tabs.addTab(tabs.newTab().setText("Services"));
        tabs.addTab(tabs.newTab().setText("Statement"));
        tabs.addTab(tabs.newTab().setText("Me"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Needed on every create: nothing else puts a fragment in the container at start.
        showTab(0);

        Intent intent = getIntent();
        // Only id is checked; title, body and image may still be null when they reach the dialog.
        if (intent.getStringExtra("id") != null) {
            new NotificationDialog(this, intent.getStringExtra("title"), intent.getStringExtra("body"),
                    intent.getStringExtra("image")).show(getSupportFragmentManager(), "notification");
        }
    }

    /** A home tile: opens the first screen of its service with the logged-in credentials. */
    public void openService(View tile) {
        Intent intent;
        // Eleven category tiles open SecondListActivity. Landline and Sunfarmer go straight to
        // FormActivity with a fixed list_condition, and the rest open their own activity.
        switch (tile.getId()) {
            case R.id.tile_electricity:
            case R.id.tile_water:
            case R.id.tile_television:
            case R.id.tile_internet:
            case R.id.tile_recharge_pin:
            case R.id.tile_antivirus:
            case R.id.tile_money_transfer:
            case R.id.tile_bank_transfer:
            case R.id.tile_government_payment:
            case R.id.tile_insurance:
            case R.id.tile_capital_market:
                intent = new Intent(this, SecondListActivity.class);
                // The button's visible label is sent as Category, so renaming a label changes the
                // extra. These tiles must be Buttons or the cast throws.
                intent.putExtra("Category", ((Button) tile).getText().toString());
                break;
            case R.id.tile_landline:
                intent = new Intent(this, FormActivity.class);
                intent.putExtra("list_condition", Contracts.CAT_PHONE);
                break;
            case R.id.tile_sunfarmer:
                intent = new Intent(this, FormActivity.class);
                intent.putExtra("list_condition", Contracts.CAT_SUNFARMER);
                break;
            case R.id.tile_datapack:
                intent = new Intent(this, DatapackActivity.class);
                break;
            case R.id.tile_bus:
                intent = new Intent(this, BusActivity.class);
                break;
            case R.id.tile_flight:
                intent = new Intent(this, FlightActivity.class);
                break;
            case R.id.tile_movie:
                intent = new Intent(this, MovieActivity.class);
                break;
            case R.id.tile_cable_car:
                intent = new Intent(this, CableCarActivity.class);
                break;
            case R.id.tile_load_fund:
                intent = new Intent(this, LoadFundActivity.class);
                break;
            case R.id.tile_wallet_transfer:
                intent = new Intent(this, WalletTransferActivity.class);
                break;
            case R.id.tile_credit_card:
                intent = new Intent(this, CreditCardActivity.class);
                break;
            case R.id.tile_financial_literacy:
                intent = new Intent(this, FinancialLiteracyActivity.class);
                break;
            // Any tile id not listed above, not only a registration tile, opens
            // KYCRegistrationActivity.
            default:
                intent = new Intent(this, KYCRegistrationActivity.class);
                break;
        }
        // Every branch gets the credentials as UserCore holds them at the moment of the tap.
        intent.putExtra("username", UserCore.userName);
        intent.putExtra("password", UserCore.password);
        intent.putExtra("xtoken", UserCore.xToken);
        startActivity(intent);
    }

    /**
     * Position 1 is Statement and 2 is Me; any other value, 0 included, is Services. Each call
     * builds a new fragment.
     */
    private void showTab(int position) {
        Fragment fragment;
        if (position == 1) {
            fragment = new FragmentTransaction();
        } else if (position == 2) {
            fragment = new FragmentMe();
        } else {
            fragment = new FragmentPayment();
        }
        // Replace without addToBackStack, so switching tabs leaves nothing for back to undo.
        getSupportFragmentManager().beginTransaction().replace(R.id.landing_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_landing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the notifications item is handled here; other items go to the default handling.
        if (item.getItemId() == R.id.action_notifications) {
            startActivity(new Intent(this, NotificationActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and every activity under it in the task instead of returning to
        // them.
        finishAffinity();
    }
}
