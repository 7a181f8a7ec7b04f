/*
 * Chooses which fragment to show in the secondFrame container, based on the "Category" extra. The
 * credentials arrive as extras, and each one goes into a single Bundle that every branch passes as
 * fragment arguments. A branch then adds its own keys: the list categories add "Category" for
 * CommonListFragment, while the flight, transaction and money-transfer branches copy extras of the
 * same names for their detail fragments. A category that matches no branch leaves the container
 * empty, while the toolbar still shows the title.
 */
package com.bralaren.prabhupaymerchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.bralaren.prabhupaymerchant.fragments.CommonFragment.CommonListFragment;
import com.bralaren.prabhupaymerchant.fragments.flight.FlightBookingFragment;
import com.bralaren.prabhupaymerchant.fragments.flight.FlightConfirm;
import com.bralaren.prabhupaymerchant.fragments.money_transfer.MoneyTransferDetail;
import com.bralaren.prabhupaymerchant.transactions.TransactionDetail;

public class SecondListActivity extends AppCompatActivity {

    /**
     * Only category and bundle are assigned in this class; bundle is rebuilt on each onCreate and
     * becomes the arguments of whichever fragment is chosen.
     */
    String category,username,password,xtoken;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_list);
        Intent intent=getIntent();
        // The comparisons below call equals on this value, so the "Category" extra must be
        // present.
        category=intent.getStringExtra("Category");
        // Log.i does not accept a null message, so this line also requires the "username" extra.
        Log.i("secondusername",intent.getStringExtra("username"));
        final Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar_second);//gets the toolbar
        setSupportActionBar(toolbar);//sets the toolbar
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);//sets navigation icon next to title
        getSupportActionBar().setTitle(category);//sets toolbar title to category value
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent1 = getIntent();
        // The credentials go in before the branch is chosen, so every fragment below receives
        // "username", "password" and "xtoken" whatever else is added.
        bundle = new Bundle();
        bundle.putString("username",intent1.getStringExtra("username"));
        bundle.putString("password",intent1.getStringExtra("password"));
        bundle.putString("xtoken",intent1.getStringExtra("xtoken"));
        // Electricity, Water, Television, Internet, Recharge Pin, Antivirus, the money-transfer
        // pair, Government Payment, Insurance and Capital Market all open CommonListFragment. The
        // only argument that differs between them is the category string under "Category".
        if(category.equals("Electricity")) {
            Fragment fragment = new CommonListFragment();
            bundle.putString("Category",category);
            fragment.setArguments(bundle);
            // replace drops whatever fragment the container held, so only one fragment is shown.
            // The commit runs asynchronously after onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();
        }
        else if(category.equals("Water")){
            Fragment fragment = new CommonListFragment();
            bundle.putString("Category",category);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();
        }
        else if(category.equals("Television")){
            Fragment fragment = new CommonListFragment();
            bundle.putString("Category",category);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();

        }
        else if(category.equals("Internet")) {
            Fragment fragment = new CommonListFragment();
            bundle.putString("Category",category);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();

        }
        else if(category.equals("Recharge Pin")) {
            Fragment fragment = new CommonListFragment();
            bundle.putString("Category",category);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();

        }
        else if(category.equals("Antivirus")) {
            Fragment fragment = new CommonListFragment();
            bundle.putString("Category",category);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();

        }
        else if(category.equals("Money Transfer") || category.equals(FormActivity.BANK_TRANSFER)) {
            Fragment fragment = new CommonListFragment();
            bundle.putString("Category",category);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();

        }
        else if(category.equals("Government Payment")) {
            Fragment fragment = new CommonListFragment();
            bundle.putString("Category",category);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();

        }
        else if(category.equals("Flight")){

            Fragment fragment = new FlightBookingFragment();

            // Flight search values are copied under unchanged keys, so the sender's spelling, for
            // example "DepatureDate", is the key FlightBookingFragment receives. No "Category" key
            // is added in this branch.
            bundle.putString("Adult",intent1.getStringExtra("Adult"));
            bundle.putString("Child",intent1.getStringExtra("Child"));
            bundle.putString("DepatureDate",intent1.getStringExtra("DepatureDate"));
            bundle.putString("SectorFrom",intent1.getStringExtra("SectorFrom"));
            bundle.putString("SectorTo",intent1.getStringExtra("SectorTo"));
            bundle.putString("Outbound",intent1.getStringExtra("Outbound"));
            bundle.putString("FullFlightNameFrom",intent1.getStringExtra("FullFlightNameFrom"));
            bundle.putString("FullFlightNameTo",intent1.getStringExtra("FullFlightNameTo"));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();

        }
        else if(category.equals("Flight Details")){

            Fragment fragment = new FlightConfirm();
            // Each fare and schedule value is copied as a string under its incoming key, so
            // amounts such as "TotalAmount" stay text here.
            bundle.putString("FlightName",intent1.getStringExtra("FlightName"));
            bundle.putString("Adult",intent1.getStringExtra("Adult"));
            bundle.putString("Child",intent1.getStringExtra("Child"));
            bundle.putString("flightId",intent1.getStringExtra("flightId"));
            bundle.putString("FlightClass",intent1.getStringExtra("FlightClass"));
            bundle.putString("AdultFare",intent1.getStringExtra("AdultFare"));
            bundle.putString("ChildFare",intent1.getStringExtra("ChildFare"));
            bundle.putString("DepartTime",intent1.getStringExtra("DepartTime"));
            bundle.putString("ArrivalTime",intent1.getStringExtra("ArrivalTime"));
            bundle.putString("TotalAmount",intent1.getStringExtra("TotalAmount"));
            bundle.putString("Tax",intent1.getStringExtra("Tax"));
            bundle.putString("Fuel",intent1.getStringExtra("Fuel"));
            bundle.putString("FlightNo",intent1.getStringExtra("FlightNo"));
            bundle.putString("FlightBaggage",intent1.getStringExtra("FlightBaggage"));
            bundle.putString("AdultTotal",intent1.getStringExtra("AdultTotal"));
            bundle.putString("ChildTotal",intent1.getStringExtra("ChildTotal"));
            // Logging flightId needs that extra to be non-null, since Log.i does not accept a null
            // message.
            Log.i("outbound",intent1.getStringExtra("flightId"));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();
        }
        else if(category.equals("Transaction")) {
            Fragment fragment = new TransactionDetail();
            // The transaction is passed on as one string under "transaction", in the same form it
            // arrived in.
            bundle.putString("transaction",intent1.getStringExtra("transaction"));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();

        }
        else if(category.equals("Insurance")) {
                    Fragment fragment = new CommonListFragment();
                    bundle.putString("Category",category);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.secondFrame,fragment)
                            .commit();

            }
        else if(category.equals("Send Money") || category.equals("COOP")  || category.equals("Cash Pickup")) {
                    // Three categories, "Send Money", "COOP" and "Cash Pickup", share
                    // MoneyTransferDetail. None of them puts "Category" in the bundle, so the
                    // fragment cannot tell from its arguments which of the three it came from.
                    Fragment fragment = new MoneyTransferDetail();

                    // These two logs need the "opcode" and "amount" extras to be non-null, because
                    // Log.i does not accept a null message.
                    Log.i("opcode", intent1.getStringExtra("opcode"));
                    Log.i("amount", intent1.getStringExtra("amount"));
                    bundle.putString("location", intent1.getStringExtra("location"));
                    bundle.putString("branch", intent1.getStringExtra("branch"));
                    bundle.putString("branchID", intent1.getStringExtra("branchID"));
                    bundle.putString("amount", intent1.getStringExtra("amount"));
                    bundle.putString("opcode", intent1.getStringExtra("opcode"));
                    bundle.putString("servicecharge", intent1.getStringExtra("servicecharge"));
                    bundle.putString("locationID",intent1.getStringExtra("locationID"));
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.secondFrame, fragment)
                            .commit();

            }else if(category.equals("Capital Market")){
            Fragment fragment = new CommonListFragment();
            bundle.putString("Category", category);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondFrame,fragment)
                    .commit();

        }
    }
}
