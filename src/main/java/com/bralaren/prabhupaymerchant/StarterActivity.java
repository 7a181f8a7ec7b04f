/*
 * Runs the app's launch sequence: it shows a splash fragment, checks connectivity, and then signs
 * in again with stored credentials, either straight away or after a fingerprint prompt, or falls
 * back to the login fragment. The login fragment calls login(), which stores the credentials,
 * verifies them with UserAPI.login and then loads the wallet profile. A successful profile load
 * fills the static UserCore fields and calls startNextActivity. That method queries the
 * app-version list and either forces an update or opens LandingActivity. The stored
 * "xUser"/"xPassword" preferences and the fingerprint-enabled flag decide which branch join()
 * takes on the next start.
 */
package com.bralaren.prabhupaymerchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.APIcall.apis.UserAPI;
import com.bralaren.prabhupaymerchant.fragments.starter.LoginFragment;
import com.bralaren.prabhupaymerchant.fragments.starter.SplashFragment;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.BasicResponseCallback;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;
import com.bralaren.prabhupaymerchant.utils.ProgressHelper;
import com.bralaren.prabhupaymerchant.utils.ProgressTrigger;
import com.bralaren.prabhupaymerchant.utils.biometric.BiometricCallback;
import com.bralaren.prabhupaymerchant.utils.biometric.BiometricManager;
import com.bralaren.prabhupaymerchant.utils.prefs.PreferencesManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StarterActivity extends AppCompatActivity implements ProgressTrigger {

    private static final String TAG = "StarterActivity";
    SharedPreferences mPreferences;
    private ProgressHelper mProgressHelper;
    public static boolean isInAppUpdateShown;
    /**
     * Intent extra key read by autoLogin with a default of true, so only a launcher that
     * explicitly passes false skips the silent sign-in.
     */
    public static final String AUTO_LOGIN = "AUTO_LOGIN";
    public static final String INTENT_NOTIFICATION_ACTION = "";
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    /**
     * Filled by checkForceUpdate just before the version-list call is built.
     */
    public String appListBaseUrl = "";

    /**
     * join() runs on every start, not only on first creation, so returning to this activity
     * repeats the connectivity check and the sign-in attempt.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setupFirebase();
        join();
    }

    private void setupFirebase() {
        Log.i(TAG, "setupFirebase: ");
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_starter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        progressBar = findViewById(R.id.progress_bar);
        // Hidden until a login, profile or version request starts, and hidden again on each
        // failure path.
        progressBar.setVisibility(View.GONE);

        // Holds the "xUser" and "xPassword" values written by requestLogin and read by join,
        // autoLogin and reloadActivity.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        transitionFragment(SplashFragment.__(), false);
    }

    /**
     * Posts the transaction to the UI thread so Retrofit and biometric callbacks can call it
     * directly. replace() keeps only one fragment in the container, and the back stack is used
     * only when addToBackStack is true.
     */
    public void transitionFragment(final Fragment fragment, final boolean addToBackStack) {
        runOnUiThread(() -> {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.starter_fragment, fragment);
            if (addToBackStack)
                fragmentTransaction.addToBackStack(null);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.commit();
        });
    }

    /**
     * Entry point after a successful profile load. The version check decides whether the user
     * reaches LandingActivity or ForceUpdateActivity.
     */
    public void startNextActivity() {
        checkForceUpdate();
    }

    /**
     * Fetches the version list with its own Retrofit instance. Every failure path still ends in
     * goToLandingActivity, so only a forced update can stop the user from moving on.
     */
    public void checkForceUpdate() {
        progressBar.setVisibility(View.VISIBLE);
        appListBaseUrl = ApiUrls.server("https://sys.merchantwallet.example/");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(appListBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        EPrabhuApi api = retrofit.create(EPrabhuApi.class);
        Call<JsonObject> call = api.getAppVersionList();
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A null body, a missing "data" key or a non-array value throws here, and the
                    // catch below treats that like "no update required".
                    JsonArray appList = response.body().get("data").getAsJsonArray();
                    for (JsonElement it : appList) {
                        JsonObject app = it.getAsJsonObject();
                        String platform = JsonUtils.safeString(app.get("platform"), "");
                        // Only the entry whose platform is "and_ppm" is acted on. Any other entry
                        // is skipped with continue.
                        if (platform.equals("and_ppm")) {
                            int versionCode = app.get("versionCode").getAsInt();
                            Boolean isForce = app.get("isForce").getAsBoolean();
                            String message = JsonUtils.safeString(app.get("message"), "");
                            // The build number compiled into this code is compared with the
                            // server's versionCode. With versionCode 70 and isForce true the user
                            // is sent to ForceUpdateActivity. With 70 and isForce false, or with
                            // 68 or lower, the loop continues and the user ends in
                            // LandingActivity.
                            int currentVersion = 68;
                            if (currentVersion < versionCode) {
                                if (isForce) {
                                    progressBar.setVisibility(View.GONE);
                                    Intent intent = new Intent(StarterActivity.this, ForceUpdateActivity.class);
                                    intent.putExtra("isForce", isForce);
                                    intent.putExtra("versionCode", versionCode);
                                    intent.putExtra("versionMessage", message);
                                    startActivity(intent);
                                    // finish() drops this activity so Back cannot return to it,
                                    // and return skips the goToLandingActivity call after the
                                    // loop.
                                    finish();
                                    return;
                                } else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                    // Reached when no entry forced an update, including when the list is empty.
                    goToLandingActivity();
                } catch (Exception e) {
                    goToLandingActivity();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure on the version check does not block sign-in.
                goToLandingActivity();
            }
        });
    }

    /**
     * Passes the launching intent's "id", "title", "body" and "image" extras on to
     * LandingActivity. Extras that are absent are passed as null. The activity then finishes so
     * Back does not return here.
     */
    private void goToLandingActivity() {
        Intent intent = new Intent(StarterActivity.this, LandingActivity.class);
        Intent getIntent = getIntent();
        if (getIntent != null) {
            intent.putExtra("id", getIntent.getStringExtra("id"));
            intent.putExtra("title", getIntent.getStringExtra("title"));
            intent.putExtra("body", getIntent.getStringExtra("body"));
            try {
                intent.putExtra("image", getIntent.getStringExtra("image"));
            } catch (ClassCastException e) {
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Offline leads to the retry dialog. Online with the fingerprint flag set and both stored
     * credentials non-empty leads to the biometric prompt. In every other case autoLogin decides
     * between a silent sign-in and the login fragment.
     */
    private synchronized void join() {
        if (ping()) {
            String username = mPreferences.getString("xUser", "");
            String password = mPreferences.getString("xPassword", "");
            if (PreferencesManager.getFingerprintEnabledStatus(StarterActivity.this) && (!username.isEmpty() && !(password.isEmpty()))) {
                showBiometricDialog();
            } else {
                autoLogin();
            }
        } else {
            noConnectivityDialog();
        }

    }

    private void noConnectivityDialog() {
        new AlertDialog.Builder(StarterActivity.this)
                .setMessage("Please connect to internet and try again")
                .setPositiveButton("Try Again", (dialog, which) -> {
                    // Re-runs the whole check, so if the device is still offline another dialog is
                    // shown.
                    join();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It does not
     * test whether any server can be reached.
     */
    public synchronized boolean ping() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * A false AUTO_LOGIN extra goes straight to an empty login fragment. Otherwise the stored
     * credentials are sent to getProfile without a separate login call. Success continues to the
     * version check, and a failure or missing credentials opens the login fragment.
     */
    private void autoLogin() {
        if (!getIntent().getBooleanExtra(AUTO_LOGIN, true)) {
            transitionFragment(LoginFragment.__(""), false);
            return;
        }
        String username = mPreferences.getString("xUser", "");
        String password = mPreferences.getString("xPassword", "");
        if (!username.isEmpty() && !password.isEmpty()) {
            getProfile(username, password, new BasicResponseCallback() {
                @Override
                public void onSuccess() {
                    startNextActivity();
                }

                @Override
                public void onFailure() {
                    transitLoginFragment();
                }
            });
        } else {
            transitLoginFragment();
        }
    }

    private void showBiometricDialog() {
        // Single-element arrays let the anonymous callback below change these counters, since
        // captured locals must be effectively final.
        final int[] attemptCount = {0};
        final boolean[] isAutoLogin = new boolean[1];
        BiometricManager biometricManager =
                new BiometricManager.BiometricBuilder(StarterActivity.this)
                        .setTitle("Fingerprint")
                        .setSubtitle("Use your fingerprint to login")
                        .setDescription("Place your finger on the fingerprint sensor to continue")
                        .setNegativeButtonText("Login With Password")
                        .build();

        biometricManager.authenticate(new BiometricCallback() {
            @Override
            public void onSdkVersionNotSupported() {
                // Every "biometrics unusable" outcome falls back to the login fragment pre-filled
                // with the stored username.
                reloadActivity(biometricManager);
            }

            @Override
            public void onBiometricAuthenticationNotSupported() {
                reloadActivity(biometricManager);
            }

            @Override
            public void onBiometricAuthenticationNotAvailable() {
                reloadActivity(biometricManager);
            }

            @Override
            public void onBiometricAuthenticationPermissionNotGranted() {
                reloadActivity(biometricManager);
            }

            @Override
            public void onBiometricAuthenticationInternalError(String error) {
                reloadActivity(biometricManager);
            }

            @Override
            public void onAuthenticationFailed() {
                // Counts failed scans. On the third one, shown as "3/3 attempt", the prompt is
                // cancelled and the password login fragment opens.
                attemptCount[0] += 1;
                Toast.makeText(StarterActivity.this, attemptCount[0] + "/3 attempt", Toast.LENGTH_SHORT).show();
                if (attemptCount[0] >= 3) {
                    reloadActivity(biometricManager);
                }
            }

            @Override
            public void onAuthenticationCancelled() {
                // Once a successful scan has set isAutoLogin, a later cancel callback runs
                // autoLogin again instead of showing the login fragment.
                if (isAutoLogin[0]) {
                    autoLogin();
                } else {
                    reloadActivity(biometricManager);
                }
            }

            @Override
            public void onAuthenticationSuccessful() {
                autoLogin();
                isAutoLogin[0] = true;
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {

            }
        });
    }

    /**
     * Cancels the prompt first so it does not stay on screen over the login fragment. Unlike
     * transitLoginFragment, it pre-fills the stored username.
     */
    private void reloadActivity(BiometricManager biometricManager) {
        biometricManager.cancelAuthentication();
        transitionFragment(LoginFragment.__(mPreferences.getString("xUser","")), false);
    }

    private void transitLoginFragment() {
        transitionFragment(LoginFragment.__(""), false);
    }

    @Override
    public void setBusy(String message, boolean isBusy) {
    }

    /**
     * Both values must be non-null and non-empty, or only a toast is shown. The server reply
     * counts as accepted only when its Code equals "000", and then getProfile continues the flow
     * with the same callback. On the success path the progress bar stays visible because
     * getProfile and the version check keep it shown.
     */
    public void login(final String username, final String password, final BasicResponseCallback responseCallback) {

        if (username != null && password != null && !username.isEmpty() && !password.isEmpty()) {

            setBusy("requesting login", true);
            progressBar.setVisibility(View.VISIBLE);

            requestLogin(username, password, new Callback<UserAPI.LoginResponse>() {
                @Override
                public void onResponse(Call<UserAPI.LoginResponse> call, Response<UserAPI.LoginResponse> response) {
                    Log.i("responseData", response.toString());
                    if (response.body() != null && response.body().Code.equals("000")) {
                        getProfile(username, password, responseCallback);
                    } else {
                        Toast.makeText(StarterActivity.this, "Invalid Username or Password", Toast.LENGTH_SHORT).show();
                        // Turning off the fingerprint flag means the next join() will not offer
                        // the biometric prompt with stored credentials the server has rejected.
                        PreferencesManager.setFingerprintEnabledStatus(StarterActivity.this, false);
                        responseCallback.onFailure();
                        progressBar.setVisibility(View.GONE);

                    }
                    setBusy("requesting login", false);
                }

                @Override
                public void onFailure(Call<UserAPI.LoginResponse> call, Throwable t) {
                    Toast.makeText(StarterActivity.this, "Failed to Login", Toast.LENGTH_SHORT).show();
                    PreferencesManager.setFingerprintEnabledStatus(StarterActivity.this, false);
                    Log.e(TAG, "onFailure: ", t);
                    responseCallback.onFailure();
                    setBusy("requesting login", false);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else
            Toast.makeText(this, "Please fill required fields", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the wallet profile for the given credentials. A reply whose Code is "000" fills
     * UserCore before callback.onSuccess, so later screens can read the user and merchant fields.
     * Any other reply, a null body or a transport failure calls callback.onFailure and hides the
     * progress bar.
     */
    private void getProfile(final String username, final String password, final BasicResponseCallback callback) {
        setBusy("requesting profile", true);
        progressBar.setVisibility(View.VISIBLE);

        requestProfile(username, password, new Callback<UserAPI.WalletProfileResponse>() {
            @Override
            public void onResponse(Call<UserAPI.WalletProfileResponse> call, Response<UserAPI.WalletProfileResponse> response) {
                UserAPI.WalletProfileResponse data = response.body();
                if (data != null && data.Code.equals("000")) {
                    assignUserCoreData(data, username, password);
                    Toast.makeText(StarterActivity.this, "Welcome back " + data.UserFullName, Toast.LENGTH_LONG).show();
                    callback.onSuccess();
                } else {
                    Toast.makeText(StarterActivity.this, "Unable to fetch your profile", Toast.LENGTH_SHORT).show();
                    callback.onFailure();
                    progressBar.setVisibility(View.GONE);
                }
                setBusy("requesting profile", false);
            }

            @Override
            public void onFailure(Call<UserAPI.WalletProfileResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                Toast.makeText(StarterActivity.this, "Unable to login", Toast.LENGTH_SHORT).show();
                callback.onFailure();
                setBusy("requesting profile", false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void requestProfile(String username, String password, Callback<UserAPI.WalletProfileResponse> callback) {
        UserAPI.GetProfileRequestBody requestBody = new UserAPI.GetProfileRequestBody();
        requestBody.UserName = (username);
        requestBody.Password = (password);

        UserAPI.getProfile(requestBody, callback);
    }


    /**
     * The credentials are saved to preferences before the server answers, so rejected values are
     * also stored and are read by join and autoLogin on the next start.
     */
    private void requestLogin(String username, String password, Callback<UserAPI.LoginResponse> callback) {
        UserAPI.LoginRequestBody requestBody = new UserAPI.LoginRequestBody();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        requestBody.UserName = (username);
        editor.putString("xUser", username);

        requestBody.Password = (password);
        editor.putString("xPassword", password);
        editor.apply();

        UserAPI.login(requestBody, callback);
    }

    /**
     * Copies the profile and the typed credentials into static UserCore fields shared with the
     * rest of the app. It is called only after a "000" profile reply.
     */
    private void assignUserCoreData(UserAPI.WalletProfileResponse data, String username, String password) {
        UserCore.userFullName = data.UserFullName;
        UserCore.merchantName = data.MerchantName;
        UserCore.merchantId = data.MerchantId;
        UserCore.merchantQRCode = data.MerchantQRCode;
        UserCore.merchantMobile = data.MerchantMobile;
        UserCore.userName = username;
        UserCore.password = password;
    }

}
