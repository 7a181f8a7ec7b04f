/*
 * Builds the merchant's account screen from two sources: the wallet profile, fetched with the
 * credentials stored in default shared preferences, and the name, mobile and balance held in
 * UserCore. onAttach keeps the context, onCreateView binds the profile views and starts the
 * profile request, and onViewCreated binds the settings entries and starts the balance request.
 * Both requests answer asynchronously and write straight into views bound earlier, so those views
 * must be found before each request starts. walletProfile is filled only by the profile response,
 * and the QR dialog reads it. Logout erases the stored credentials and restarts the app at
 * StarterActivity.
 */
package com.bralaren.prabhupaymerchant.main_fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.APIcall.apis.UserAPI;
import com.bralaren.prabhupaymerchant.APIcall.apis.wallet.UserWalletAPI;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.SettingsActivity;
import com.bralaren.prabhupaymerchant.StarterActivity;
import com.bralaren.prabhupaymerchant.activities.AboutusActivity;
import com.bralaren.prabhupaymerchant.fragments.wallet_registration.kyc_details.KYCViewDetailsActivity;
import com.bralaren.prabhupaymerchant.network.models.WalletProfile;
import com.bralaren.prabhupaymerchant.utils.biometric.BiometricUtils;
import com.bralaren.prabhupaymerchant.utils.prefs.PreferencesManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMe extends Fragment {

    /**
     * Used as the log tag when the profile response is logged.
     */
    public static final String TAG = "FragmentMe";

    /**
     * Bound in onCreateView and opens a yes/no confirmation before logging out.
     */
    View btn_logout;

    /**
     * Assigned in onCreateView and used again by logoutUser, which clears credentials through this
     * same instance.
     */
    SharedPreferences mPreferences;
    /**
     * Hold the values stored under "xUser" and "xPassword", the same keys that getProfile reads
     * and logoutUser blanks.
     */
    String username_x, password_x;
    /**
     * Stays null until a profile response arrives with a body, and stays null if the request
     * fails, so readers must check it first.
     */
    WalletProfile walletProfile;
    /**
     * The tv_merchant_* views show the wallet profile, while tvName, tvMobileNumber and tvBalance
     * show UserCore values and the balance response.
     */
    TextView tv_merchant_name,tv_merchant_phone,tvName,tvMobileNumber,tvBalance;
    ImageView img_merchantQr;
    String merchant_name,merchant_phone,merchant_qr;

    /**
     * Kept from onAttach so the profile callback and logoutUser have a context; both depend on
     * onAttach having already run.
     */
    Context context;

    // Transfer data to Settings Activity for different categories of user settings
    public static final String CATEGORY = "Category";
    public static final String SUPPORT = "Support";
    public static final String CONTACTUS = "Contact Us";
    public static final String ABOUTUS = "About Us";
    public static final String ACCOUNT_SETTINGS = "Account Settings";

    // Button Definition, Layout and Listener
    TextView set_view_kyc, set_qr_code, set_account,
            set_support, set_faqs, set_aboutUs, set_contactUs, set_checkUpdate;
    /**
     * One listener serves every settings entry, choosing its action by the clicked view's id, so a
     * new entry needs both a setOnClickListener call and a case here.
     */
    View.OnClickListener clickListener = view -> {

        // Built on every click, but started only by the support and account cases, which differ
        // only in the CATEGORY extra they add.
        Intent intent = new Intent(getContext(), SettingsActivity.class);
        switch (view.getId()) {

            case R.id.settings_about_us:
                Intent startToAbout = new Intent(getContext(), AboutusActivity.class);
                startActivity(startToAbout);

                break;

            case R.id.settings_contact_us:
                openContactDialog();
                break;

            case R.id.settings_support:
                intent.putExtra(CATEGORY, SUPPORT);
                startActivity(intent);
                break;

            case R.id.settings_account:
                intent.putExtra(CATEGORY, ACCOUNT_SETTINGS);
                startActivity(intent);
                break;

            case R.id.settings_qr_code:
                displayQRDialog();
                break;

            case R.id.settings_view_kyc:
                // The merchant's own wallet KYC; its mobile is its customer id there.
                Intent viewKyc = new Intent(getContext(), KYCViewDetailsActivity.class);
                viewKyc.putExtra(KYCViewDetailsActivity.CUSTOMER_ID_ARG, UserCore.merchantMobile);
                // Passes the merchant id alongside the customer id so the KYC screen receives
                // both.
                viewKyc.putExtra(KYCViewDetailsActivity.MERCHANT_ID_ARG, UserCore.merchantId);
                startActivity(viewKyc);
                break;
        }
    };



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here rather than fetched in each callback, so it is already set before
        // onCreateView starts any request.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_fragment_me, container, false);

        // These reads use the same default preferences file that logoutUser later clears.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        username_x = mPreferences.getString("xUser", "");
        password_x = mPreferences.getString("xPassword", "");
        tv_merchant_name = view.findViewById(R.id.tv_merchant_name);
        tv_merchant_phone = view.findViewById(R.id.tv_merchant_phone);
        img_merchantQr = view.findViewById(R.id.img_merchant_qr);
        // Started only after the three profile views above are bound, because the response writes
        // into them.
        getProfile();

        btn_logout = view.findViewById(R.id.logout);
        // Nothing is cleared until the user confirms with the positive button; the negative button
        // just closes the dialog.
        btn_logout.setOnClickListener(view1 ->
                new android.support.v7.app.AlertDialog.Builder(getContext())
                        .setTitle("Are you sure you want to logout?")
                        .setPositiveButton(R.string.yes, (dialog, which) -> logoutUser())
                        .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                        .show()
        );

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These three views must be bound before updateProfile runs at the end of this method,
        // because it writes to them.
        tvName = (TextView) view.findViewById(R.id.me_username);
        tvMobileNumber = (TextView)view.findViewById(R.id.me_number);
        tvBalance = (TextView)view.findViewById(R.id.me_balance);
        // Define Settings Objects
        set_view_kyc = (TextView) view.findViewById(R.id.settings_view_kyc);
        set_qr_code = (TextView) view.findViewById(R.id.settings_qr_code);
        set_account = (TextView) view.findViewById(R.id.settings_account);
        set_support = (TextView) view.findViewById(R.id.settings_support);
        set_faqs = (TextView) view.findViewById(R.id.settings_faqs);
        set_aboutUs = (TextView) view.findViewById(R.id.settings_about_us);
        set_contactUs = (TextView) view.findViewById(R.id.settings_contact_us);
        set_checkUpdate = (TextView) view.findViewById(R.id.settings_check_update);

        // Route all settings entries through a single click listener
        set_view_kyc.setOnClickListener(clickListener);
        set_qr_code.setOnClickListener(clickListener);
        set_account.setOnClickListener(clickListener);
        set_support.setOnClickListener(clickListener);
        set_faqs.setOnClickListener(clickListener);
        set_aboutUs.setOnClickListener(clickListener);
        set_contactUs.setOnClickListener(clickListener);
        set_checkUpdate.setOnClickListener(clickListener);
        // Tapping the balance asks the server again and refreshes all three UserCore-backed views.
        tvBalance.setOnClickListener((view1)->updateProfile());

        // The account settings entry appears only on devices that report biometric hardware; on
        // others it is GONE and takes no space.
        if (BiometricUtils.isHardwareSupported(getContext())) {

            set_account.setVisibility(View.VISIBLE);
        }else {
            set_account.setVisibility(View.GONE);
        }

        updateProfile();
    }

    /**
     * Sends the UserCore credentials to the balance endpoint and writes "NPR. " plus the returned
     * balance, so a Balance of "1500.00" shows "NPR. 1500.00". A missing body or any code other
     * than "000" shows "NPR. ???", and a network failure leaves the previous text in place. Name
     * and mobile are set synchronously from UserCore before any response arrives.
     */
    private void updateProfile()
    {
        UserAPI.BalanceRequestBody reqBody = new UserAPI.BalanceRequestBody();

        reqBody.UserName = UserCore.userName;
        reqBody.Password = UserCore.password;

        UserAPI.getBalance(reqBody, new Callback<UserAPI.BalanceResponse>() {
            @Override
            public void onResponse(Call<UserAPI.BalanceResponse> call, Response<UserAPI.BalanceResponse> response) {
                // The null check runs before Code is read, so an empty body goes to the "???"
                // branch.
                if(response.body() != null && response.body().Code.equals("000"))
                {
                    String balance = response.body().Balance;
                    tvBalance.setText(String.format("NPR. %s",balance));
                }
                else
                {
                    tvBalance.setText("NPR. ???");
                }
            }

            @Override
            public void onFailure(Call<UserAPI.BalanceResponse> call, Throwable t) {

            }
        });
        tvName.setText(UserCore.merchantName);
        tvMobileNumber.setText(UserCore.merchantMobile);
    }

    /**
     * Does nothing until the profile has loaded, so a tap made before the response arrives, or
     * after a failed request, opens no dialog.
     */
    private void displayQRDialog(){
        if (walletProfile == null) {
            return;
        }
        AlertDialog.Builder qrBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater dialogInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent because the dialog attaches it when setView is
        // called.
        View qrView = dialogInflater.inflate(R.layout.layout_qr_view,null);
        ImageView imageQR = qrView.findViewById(R.id.me_ivQRCode);

        // Glide loads the profile's QR code value into the dialog's image, just as getProfile does
        // for the inline image.
        Glide.with(getContext()).load(walletProfile.getMerchantQRCode()).into(imageQR);

        qrBuilder.setView(qrView);
        qrBuilder.show();
    }

    /**
     * Shows the contact layout in a plain Dialog that closes on back, on a tap outside it, or
     * through its close button.
     */
    private void openContactDialog() {
        LayoutInflater inflateDialog = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View Dialoglayout = inflateDialog.inflate(R.layout.login_contact_dialog, null);

        Dialog builder = new Dialog(getContext());

        Button dialog_btn = Dialoglayout.findViewById(R.id.login_dialog_close);

        builder.setContentView(Dialoglayout);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);

        builder.show();

        // The listener is attached after show, which still works because the button belongs to the
        // view already set on the dialog.
        dialog_btn.setOnClickListener(view -> builder.dismiss());
    }

    /**
     * Turns off the stored fingerprint flag first, then blanks the stored credentials, so nothing
     * is left for a later automatic login.
     */
    private void logoutUser() {
        PreferencesManager.setFingerprintEnabledStatus(getContext(), false);

        // To destroy the saved session data
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.putString("xUser", "");
        edit.putString("xPassword", "");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the new activity already reads the blank values.
        edit.apply();


        Intent intent = new Intent(context, StarterActivity.class);
        // The AUTO_LOGIN extra is set to false so StarterActivity receives an explicit
        // no-auto-login flag.
        intent.putExtra("AUTO_LOGIN", false);
        context.startActivity(intent);
        // finishAffinity closes this activity and every activity below it in the task, leaving
        // only the new StarterActivity.
        getActivity().finishAffinity();
    }

    /**
     * Posts the stored credentials to the wallet profile endpoint, falling back to "blank" when a
     * key is absent. A response with a body fills the name, mobile and QR views and sets
     * walletProfile. A failure shows a retry alert.
     */
    private void getProfile(){
        UserWalletAPI.GetProfileRequestBody profileRequestBody = new UserWalletAPI.GetProfileRequestBody();
        SharedPreferences preferences_ = PreferenceManager.getDefaultSharedPreferences(context);
        profileRequestBody.UserName = preferences_.getString("xUser","blank");
        profileRequestBody.Password = preferences_.getString("xPassword","blank");
        UserWalletAPI.getProfile(profileRequestBody, new Callback<WalletProfile>() {
            @Override
            public void onResponse(Call<WalletProfile> call, Response<WalletProfile> response) {
                // The body is stored even when it is null, so a bodiless response clears any
                // profile loaded earlier and disables the QR dialog.
                walletProfile = response.body();
                if (walletProfile == null) {
                    return;
                }

                merchant_name = walletProfile.getMerchantName();
                tv_merchant_name.setText(merchant_name);

                merchant_phone = walletProfile.getMerchantMobile();
                tv_merchant_phone.setText(merchant_phone);

                merchant_qr = walletProfile.getMerchantQRCode();
                // Uses the context kept from onAttach rather than getContext().
                Glide.with(context).load(merchant_qr).into(img_merchantQr);
                Log.i(TAG,"onResponse:" + merchant_name + "\n" + merchant_phone + "\n"
                        + merchant_qr);
            }

            @Override
            public void onFailure(Call<WalletProfile> call, Throwable t) {
                // Skips the alert when the fragment is already detached, since there is no context
                // to build it with.
                if (getContext() == null) {
                    return;
                }
                new android.support.v7.app.AlertDialog.Builder(getContext())
                        .setTitle("Opps!")
                        .setMessage("We are having some difficulties, please try again later.")
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                        })
                        .show();
            }
        });
    }


}
