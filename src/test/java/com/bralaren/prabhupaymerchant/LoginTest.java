/*
 * Covers sign-in and sign-out under Robolectric against the server's merchant data. It tests
 * password login for two merchants, a wrong password, a saved login, a forced update, logout and
 * fingerprint login. Saved credentials persist between steps, so saveLogin sets or clears them
 * before a StarterActivity is built. The starter chooses where to go from them, the version data
 * and the fingerprint state.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.fragments.starter.LoginFragment;
import com.bralaren.prabhupaymerchant.utils.prefs.PreferencesManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

public class LoginTest extends AppTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static LandingActivity openMeTab(LandingActivity home) {
        ((TabLayout) home.findViewById(R.id.landing_tabs)).getTabAt(2).select();
        // Profile and balance arrive in separate replies, so the wait needs both the balance
        // prefix and a phone number starting "98".
        waitFor(() -> home.findViewById(R.id.me_balance) != null && text(home, R.id.me_balance).startsWith("NPR. ")
                && text(home, R.id.tv_merchant_phone).startsWith("98"));
        // The same activity is returned so that a login call can be chained straight into it.
        return home;
    }

    @Test
    public void loginShowsEachMerchantsProfileAndBalance() {
        LandingActivity home = openMeTab(login("merchant1", "pass1234"));
        // The toast greets the merchant by full name.
        assertEquals("Welcome back Ram Bahadur Thapa", latestToast());
        assertEquals("Thapa General Store", text(home, R.id.tv_merchant_name));
        assertEquals("9801000001", text(home, R.id.tv_merchant_phone));
        assertEquals("NPR. 25000.00", text(home, R.id.me_balance));

        // Clearing the saved login stops the next login from going straight home as the first
        // merchant, which savedLoginGoesStraightHome shows it would.
        saveLogin("", "");
        home = openMeTab(login("merchant2", "pass5678"));
        assertEquals("Karki Pharmacy", text(home, R.id.tv_merchant_name));
        // Each merchant sees its own balance.
        assertEquals("NPR. 500.00", text(home, R.id.me_balance));
    }

    @Test
    public void wrongPasswordIsRefusedAndLoginStays() {
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        // The login fragment is added after setup, so the wait is for its button.
        waitFor(() -> starter.findViewById(R.id.login) != null);
        type(starter, R.id.email, "merchant1");
        type(starter, R.id.password, "wrong");
        click(starter, R.id.login);
        // The refusal toast arrives after the reply; no screen is started and the login fragment
        // stays.
        waitFor(() -> "Invalid Username or Password".equals(latestToast()));
        assertNull(nextStarted(starter));
        assertTrue(starter.getSupportFragmentManager().findFragmentById(R.id.starter_fragment) instanceof LoginFragment);
    }

    @Test
    public void savedLoginGoesStraightHome() {
        saveLogin("merchant1", "pass1234");
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        // The only check is that follow finds the home screen started.
        follow(starter, LandingActivity.class);
    }

    @Test
    public void forcedNewerVersionOpensUpdateScreenOnly() {
        // The first version entry becomes a forced update with version code 70 and its own
        // message.
        JsonObject version = server.db.getAsJsonArray("appVersions").get(0).getAsJsonObject();
        version.addProperty("versionCode", 70);
        version.addProperty("isForce", true);
        version.addProperty("message", "Please update to continue");
        // A saved login is present, yet the update screen is the only one started.
        saveLogin("merchant1", "pass1234");
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        ForceUpdateActivity update = follow(starter, ForceUpdateActivity.class);
        assertEquals("Please update to continue", text(update, R.id.update_message));
        assertNull(nextStarted(starter));
    }

    @Test
    public void logoutReturnsToLoginAndClearsSavedLogin() {
        LandingActivity home = openMeTab(login("merchant1", "pass1234"));
        // The logout row's first child is its label, and the tap goes to that label.
        TextView label = (TextView) ((ViewGroup) home.findViewById(R.id.logout)).getChildAt(0);
        assertEquals("Log out", label.getText().toString());
        tap(label);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts the starter screen, which then shows the login fragment.
        StarterActivity starter = follow(home, StarterActivity.class);
        waitFor(() -> starter.getSupportFragmentManager().findFragmentById(R.id.starter_fragment) instanceof LoginFragment);
        // Both keys are read with "x" as the default, so a removed key would fail here; logout
        // writes them as empty strings.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(home).getString("xUser", "x"));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(home).getString("xPassword", "x"));
    }

    private static ShadowFingerprintManager fingerprintLogin() {
        // Sets everything the starter checks for fingerprint login before it is built: the
        // permission, the system feature, a detected sensor with one enrolled fingerprint, a saved
        // login and the app's enabled flag.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        saveLogin("merchant1", "pass1234");
        PreferencesManager.setFingerprintEnabledStatus(app, true);
        return sensor;
    }

    @Test
    public void fingerprintLogsInAndThreeFailuresFallBackToLogin() {
        ShadowFingerprintManager sensor = fingerprintLogin();
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        // idle lets the starter begin listening before the sensor reports.
        idle();
        sensor.authenticationSucceeds();
        follow(starter, LandingActivity.class);

        // A second starter with the same saved state.
        StarterActivity again = Robolectric.buildActivity(StarterActivity.class).setup().get();
        idle();
        // Each failure is reported and idled through; after the third, the starter falls back to
        // the login form.
        for (int i = 0; i < 3; i++) {
            sensor.authenticationFails();
            idle();
        }
        waitFor(() -> again.getSupportFragmentManager().findFragmentById(R.id.starter_fragment) instanceof LoginFragment);
        // The email field is prefilled with the saved user name, and no screen was started.
        assertEquals("merchant1", ((EditText) again.findViewById(R.id.email)).getText().toString());
        assertNull(nextStarted(again));
    }
}
