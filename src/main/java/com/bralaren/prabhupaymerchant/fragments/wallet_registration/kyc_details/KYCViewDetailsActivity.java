/*
 * Screen that fetches one customer's KYC record from the server and shows it in two tabs. onCreate
 * reads the customer and merchant ids from the intent extras, sets up the toolbar, tabs and pager,
 * and links tabs and pager in both directions. It then starts the request, whose callback stores
 * the result in the static details field and only then attaches the adapter. That static field is
 * the shared state: the pages read it through getKYCDetails, or directly, when they build their
 * views.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_details;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.KYCDetails;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.KYCDetailsGetter;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.KYCDetailsResponse;

import retrofit2.Call;
import retrofit2.Response;

public class KYCViewDetailsActivity extends AppCompatActivity implements KYCDetailsGetter {

    /**
     * Intent extra keys under which callers put the ids sent with the KYC request.
     */
    public static final String CUSTOMER_ID_ARG = "customerId";
    public static final String MERCHANT_ID_ARG = "merchantId";

    public static final String TAG = "KYCDetailsRegisterActivity";

    private String customerId;

    private String merchantId;

    /**
     * Static, so shared by every instance and read by the pages; it starts as an empty record
     * rather than null.
     */
    public static KYCDetails details = new KYCDetails();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kycview);

        Bundle b = getIntent().getExtras();

        // A missing key gives an empty string, which is then sent in the request as is.
        customerId = b.getString(CUSTOMER_ID_ARG, "");
        merchantId = b.getString(MERCHANT_ID_ARG, "");

        Toolbar toolbar = findViewById(R.id.kycViewToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("View KYC");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // These tab titles are set by hand and separate from the adapter's getPageTitle.
        tabLayout.addTab(tabLayout.newTab().setText("Details"));
        tabLayout.addTab(tabLayout.newTab().setText("Documents"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = findViewById(R.id.kyc_view_viewpager);
        // tabLayout.getTabCount() is 2 here, from the two tabs just added.
        final KYCDetailsViewPagerAdapter adapter = new KYCDetailsViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        // Swiping the pager moves the tab selection; the listener below does the reverse, moving
        // the pager when a tab is tapped.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The pages read the details once, when built, so the adapter is attached when the request
        // ends.
        requestKYCDetails(viewPager, adapter);
    }

    private void requestKYCDetails(final ViewPager viewPager, final KYCDetailsViewPagerAdapter adapter) {
        // Built from the ids read in onCreate, so this must run after they are set.
        UserWalletAPI.GetKYCDetailsRequestBody requestBody = new UserWalletAPI.GetKYCDetailsRequestBody();
        requestBody.customerId = customerId;
        requestBody.merchantId = merchantId;
        UserWalletAPI.getKYCDetails(requestBody, new retrofit2.Callback<KYCDetailsResponse>() {
            @Override
            public void onResponse(Call<KYCDetailsResponse> call, Response<KYCDetailsResponse> response) {
                Log.i(TAG, "onResponse: KYCDetailsResponse");
                Log.i(TAG, response.toString());
                // Retrofit gives a null body for an unsuccessful HTTP status, among other cases.
                // An empty record is stored so the pages show blank fields, and a toast reports
                // the error.
                if (response.body() == null) {
                    KYCViewDetailsActivity.details = new KYCDetails();
                    Toast.makeText(KYCViewDetailsActivity.this, "Server Response Error", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(TAG, response.body().toString());
                    // getData may itself be null; the pages then take their null-record branch and
                    // keep the layout text.
                    KYCViewDetailsActivity.details = response.body().getData();
                }
                // Attached in both branches so the pages always appear once the request ends;
                // until then the pager has no adapter and shows nothing.
                viewPager.setAdapter(adapter);
            }

            // On failure, details are cleared and the user is told the request failed.
            @Override
            public void onFailure(Call<KYCDetailsResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: KYCDetailsResponse", t);
                KYCViewDetailsActivity.details = new KYCDetails();
                Toast.makeText(KYCViewDetailsActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
                // The adapter is still attached, so the user sees both pages with empty fields.
                viewPager.setAdapter(adapter);
            }
        });
    }

    /**
     * Returns the static field, so every caller sees whatever the last response stored, including
     * a record from an earlier instance of this screen.
     */
    @Override
    public KYCDetails getKYCDetails() {
        return details;
    }
}
