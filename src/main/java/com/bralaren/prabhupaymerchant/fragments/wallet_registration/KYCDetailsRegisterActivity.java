/*
 * Hosts a three-page KYC registration form: each page fragment changes the visible page through
 * swapFragment and reads or replaces one shared RegisterKYCDetailsRequestBody through getModel and
 * saveModel. onCreate seeds that body from the launching Intent and the merchant id, and
 * onPostCreate then shows page 0 without a back-stack entry. Back presses and the toolbar arrow
 * both pop one page at a time and, once no entries remain, ask before closing. setBusy lets pages
 * drive a shared progress bar by tag.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.utils.ProgressHelper;
import com.bralaren.prabhupaymerchant.utils.ProgressTrigger;
import com.bralaren.prabhupaymerchant.utils.anim.Balloon;

public class KYCDetailsRegisterActivity extends AppCompatActivity implements KYCDetailsActivityTransactioner, KYCDetailsActivityModelSaver, ProgressTrigger {

    public ProgressHelper mProgressHelper;
    /**
     * Both flags are overwritten in onCreate from the Intent, where editable defaults to true and
     * pullData to false.
     */
    private boolean editable = false;
    private boolean pullData = false;
    /**
     * Fresh page instances are made in every onPostCreate, so these references can differ from
     * fragments the manager restores after recreation.
     */
    private KYCDetailFragmentPage0 fragment0;
    private KYCDetailFragmentPage1 fragment1;
    private KYCDetailFragmentPage2 fragment2;
    private int currentFragmentPageNo = 0;
    private static final String TAG = "KYCDetailsRegisterActivity";

    /**
     * Shared form state, created here so that pages calling getModel get an object even before any
     * saveModel call.
     */
    private UserWalletAPI.RegisterKYCDetailsRequestBody kycDetails = new UserWalletAPI.RegisterKYCDetailsRequestBody();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kycdetails);
        ProgressBar pb = findViewById(R.id.progress_bar);
        // mProgressHelper is only created when the bar exists, and setBusy depends on it.
        if (pb != null) {
            mProgressHelper = ProgressHelper.__(TAG, this, pb);
            pb.startAnimation(Balloon.down(this));
        }
        setupToolbar();
        Intent intent = getIntent();
        kycDetails.CustomerId = intent.getStringExtra("CustomerId");
        // A missing id only shows a toast; the activity keeps running with CustomerId null or
        // empty.
        if (kycDetails.CustomerId == null || kycDetails.CustomerId.isEmpty()) {
            Toast.makeText(this, "SE: Customer Id was not found", Toast.LENGTH_SHORT).show();
        }
        String mobileNumber = intent.getStringExtra("MobileNumber");
        // MobileNumber falls back to empty text, while a missing Email is kept as null.
        if (mobileNumber == null){
            mobileNumber = "";
        }
        kycDetails.MobileNumber = mobileNumber;
        kycDetails.Email = intent.getStringExtra("Email");

        kycDetails.MerchantId = UserCore.merchantId;
        editable = intent.getBooleanExtra("editable", true);
        pullData = intent.getBooleanExtra("pullData", false);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_kycdetail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("KYC Detail");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackFragmentAction());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fragment0 = KYCDetailFragmentPage0.init();
        fragment1 = KYCDetailFragmentPage1.init();
        fragment2 = KYCDetailFragmentPage2.init();
        // On recreation no page is shown from here, leaving the screen to what the fragment
        // manager restores.
        if (savedInstanceState == null) {
            currentFragmentPageNo = 0;
            fragmentTransact(fragment0, false);
        }
    }

    @Override
    public void swapFragment(int fragmentPageNo) {
        // Every swap adds a back-stack entry; numbers other than 0, 1 or 2 change nothing.
        Boolean addToBackStakc = true;
        if (fragmentPageNo == 0) {
           currentFragmentPageNo = fragmentPageNo;
            fragmentTransact(fragment0, addToBackStakc);
        } else if (fragmentPageNo == 1) {
            currentFragmentPageNo = fragmentPageNo;
            fragmentTransact(fragment1, addToBackStakc);
        } else if (fragmentPageNo == 2) {
            currentFragmentPageNo = fragmentPageNo;
            fragmentTransact(fragment2, addToBackStakc);
        }
    }

    private void fragmentTransact(Fragment frag, Boolean addToBackStakc) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout_kycdetail, frag);
        if (addToBackStakc) {
            transaction.addToBackStack("TEST");
        }
        transaction.commit();
    }

    @Override
    public void saveModel(UserWalletAPI.RegisterKYCDetailsRequestBody kycDetails) {
        // Replaces the reference rather than copying fields, so later getModel calls return
        // exactly the object passed in.
        this.kycDetails = kycDetails;
    }

    @Override
    public UserWalletAPI.RegisterKYCDetailsRequestBody getModel() {
        return kycDetails;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isPullData() {
        return pullData;
    }

    @Override
    public void onBackPressed() {
        onBackFragmentAction();
    }

    private void showWarningOnExit() {
        // Discard sits on the negative button and finishes the activity; the positive Cancel only
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit? Form recovery is currently unavailable.")
                .setNegativeButton("Yes, Discard This Form", ((dialog, which) -> finish()))
                .setNegativeButtonIcon(getDrawable(android.R.drawable.stat_sys_warning))
                .setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void setBusy(String tag, boolean isBusy) {
        if (isBusy) {
            mProgressHelper.busy(tag);
        } else {
            mProgressHelper.free(tag);
        }
    }

    /**
     * With no entries the user is asked to discard; otherwise one page is popped. Example: going
     * from page 0 to 1 to 2 leaves two entries, so back returns to 1, then 0, then shows the
     * dialog.
     */
    private void onBackFragmentAction() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showWarningOnExit();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
