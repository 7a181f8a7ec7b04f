/*
 * Drives the Me tab and the screens it opens under Robolectric, using the shared AppTest helpers
 * (login, click, follow, waitFor, idle) and the server fixture. Every test except the last starts
 * from meTab, which logs in and selects the Me tab. The tests change the server's data directly,
 * through ledger payments and app version entries, and then check that the screens show the
 * change. The PIN test must call HostKeyStore.install before any screen runs, so that AES key
 * generation and lookup under "AndroidKeyStore" reach the in-memory provider defined here.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.activities.AboutusActivity;
import com.bralaren.prabhupaymerchant.notification.NotificationActivity;
import com.bralaren.prabhupaymerchant.settings.AccountSettingsFragment;
import com.bralaren.prabhupaymerchant.settings.SupportFragment;
import com.bralaren.prabhupaymerchant.utils.prefs.PreferencesManager;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The Me tab, its settings pages, About and the home screen's notifications entry. */
public class MeTest extends AppTest {

    /**
     * Index 2 is the tab these tests treat as Me. idle lets the tab selection and its fragment run
     * before callers look up views on it.
     */
    private static LandingActivity meTab() {
        LandingActivity home = login("merchant1", "pass1234");
        ((TabLayout) home.findViewById(R.id.landing_tabs)).getTabAt(2).select();
        idle();
        return home;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is not in the current layout.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void balanceTapAsksTheServerAgain() {
        LandingActivity home = meTab();
        // The first balance arrives asynchronously after login, so the test polls for it instead
        // of reading it once.
        waitFor(() -> text(home, R.id.me_balance).equals("NPR. 25000.00"));
        JsonObject login = new JsonObject();
        login.addProperty("UserName", "merchant1");
        login.addProperty("Password", "pass1234");
        // Pays 1500 straight into the server ledger without going through the app. The shown
        // 25000.00 can only become 23500.00 if tapping the balance fetches it again.
        server.ledger.pay(login, "31", "012.001.001", 1500, 0, "Electricity", "NEA", null);
        click(home, R.id.me_balance);
        waitFor(() -> text(home, R.id.me_balance).equals("NPR. 23500.00"));
    }

    @Test
    public void qrRowShowsTheProfileQrAndContactRowOpensAndCloses() {
        LandingActivity home = meTab();
        waitFor(() -> text(home, R.id.tv_merchant_name).equals("Thapa General Store"));
        click(home, R.id.settings_qr_code);
        Dialog qr = ShadowDialog.getLatestDialog();
        ImageView image = qr.findViewById(R.id.me_ivQRCode);
        // The QR bitmap is produced after the dialog opens, so the ImageView holds a
        // BitmapDrawable only once that work has finished.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        click(home, R.id.settings_contact_us);
        // The contact dialog opens after the QR dialog, so getLatestDialog now returns the contact
        // dialog.
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        contact.findViewById(R.id.login_dialog_close).performClick();
        // Dismissal is processed on the main looper, so isShowing would still be true without
        // idle.
        idle();
        assertFalse(contact.isShowing());
    }

    @Test
    public void supportRowOpensSupport() {
        LandingActivity home = meTab();
        click(home, R.id.settings_support);
        // follow returns the activity that the click started, here the settings host showing the
        // support page.
        SettingsActivity support = follow(home, SettingsActivity.class);
        assertTrue(support.getSupportFragmentManager().findFragmentById(R.id.settings_content) instanceof SupportFragment);
    }

    /**
     * Types each PIN one digit per box: "1234" goes in as "1", "2", "3", "4". A null oldPin leaves
     * the old boxes blank for when no PIN is stored yet. newPin needs at least four characters or
     * substring throws.
     */
    private static Dialog resetPin(SettingsActivity settings, String oldPin, String newPin) {
        click(settings, R.id.settings_resetPin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] olds = {R.id.et_oldPin1, R.id.et_oldPin2, R.id.et_oldPin3, R.id.et_oldPin4};
        int[] news = {R.id.et_newPin1, R.id.et_newPin2, R.id.et_newPin3, R.id.et_newPin4};
        for (int i = 0; i < 4; i++) {
            if (oldPin != null) ((TextView) dialog.findViewById(olds[i])).setText(oldPin.substring(i, i + 1));
            ((TextView) dialog.findViewById(news[i])).setText(newPin.substring(i, i + 1));
        }
        dialog.findViewById(R.id.reset_btnSubmit).performClick();
        idle();
        return dialog;
    }

    /**
     * The device's part that Robolectric lacks: an "AndroidKeyStore" provider keeping AES keys in memory,
     * as the platform's keystore does for utils/encryption/AES.
     */
    static class HostKeyStore extends Provider {
        /**
         * Static, so every Store and Generator instance, and every later install in the same JVM,
         * sees the same keys. install replaces the provider but keeps this map.
         */
        static final Map<String, SecretKey> KEYS = new HashMap<>();

        HostKeyStore() {
            super("AndroidKeyStore", "1.0", "in-memory stand-in for the Android Keystore");
            // newInstance is overridden to return the engine directly, so nothing has to build it
            // by reflection from the class name.
            putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) { return new Store(); }
            });
            putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) { return new Generator(); }
            });
        }

        static void install() {
            // Security.addProvider does nothing and returns -1 when a provider of the same name is
            // already registered. Without the removal, a second install would keep the earlier
            // instance.
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new HostKeyStore());
        }

        static class Generator extends KeyGeneratorSpi {
            /**
             * Set only by the spec-taking init. A key generated after one of the other inits is
             * stored under a null alias, which HashMap accepts.
             */
            private String alias;

            @Override protected void engineInit(SecureRandom random) { }
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                // Any spec other than KeyGenParameterSpec fails here with ClassCastException.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            @Override protected void engineInit(int keysize, SecureRandom random) { }
            @Override protected SecretKey engineGenerateKey() {
                // 32 random bytes make a 256-bit AES key. Each call makes a fresh key and replaces
                // any earlier key under the same alias.
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        /**
         * Reads and deletes go to KEYS. setKeyEntry, certificate writes, load and store all do
         * nothing, so Generator is the only way a key gets in.
         */
        static class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
                // Returns null for an unknown alias, which KeyStore callers read as no entry.
                return KEYS.containsKey(alias) ? new KeyStore.SecretKeyEntry(KEYS.get(alias)) : null;
            }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] pw, Certificate[] chain) { }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }

    @Test
    public void resetPinStoresItAndAsksForTheOldOneNextTime() {
        HostKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        // Turns on the fingerprint feature, hardware detection, one enrolled fingerprint and the
        // permission, so the app offers fingerprint login once a PIN exists.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);

        LandingActivity home = meTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.settings_account).getVisibility());
        click(home, R.id.settings_account);
        SettingsActivity settings = follow(home, SettingsActivity.class);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.settings_content) instanceof AccountSettingsFragment);
        Switch fingerprint = settings.findViewById(R.id.settings_switchFingerprint);
        // The fingerprint switch stays disabled while no PIN is stored.
        assertFalse(fingerprint.isEnabled());

        // The first reset has no old PIN to enter, so the old boxes stay blank.
        Dialog first = resetPin(settings, null, "1234");
        assertEquals("PIN Changed", latestToast());
        assertEquals("1234", PreferencesManager.getMpin(settings));
        assertTrue(fingerprint.isEnabled());
        // Accepting the prompt starts authentication; the sensor's success must then turn the
        // switch on and close the dialog.
        first.findViewById(R.id.fingerprint_ok).performClick();
        idle();
        sensor.authenticationSucceeds();
        idle();
        assertTrue(fingerprint.isChecked());
        assertFalse(first.isShowing());

        // A wrong old PIN is refused and the stored PIN stays 1234.
        resetPin(settings, "9999", "5678");
        assertEquals("Old Pin doesn't match", latestToast());
        assertEquals("1234", PreferencesManager.getMpin(settings));
        resetPin(settings, "1234", "5678");
        assertEquals("5678", PreferencesManager.getMpin(settings));
        // A successful change also starts an SENDTO intent that carries an sms_body.
        Intent sms = nextStarted(settings);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertNotNull(sms.getStringExtra("sms_body"));
    }

    @Test
    public void aboutOpensTheUpdateScreenWhenTheServerHasANewerVersion() {
        LandingActivity home = meTab();
        // Setting the first version entry to 69, above the installed 68 shown as "1.2.11 (68)",
        // makes the update check open ForceUpdateActivity with the server's message.
        JsonObject entry = server.db.getAsJsonArray("appVersions").get(0).getAsJsonObject();
        entry.addProperty("versionCode", 69);
        entry.addProperty("message", "Version 69 is out");
        click(home, R.id.settings_about_us);
        AboutusActivity about = follow(home, AboutusActivity.class);
        assertEquals("1.2.11 (68)", text(about, R.id.app_version));
        click(about, R.id.check_for_update);
        ForceUpdateActivity update = follow(about, ForceUpdateActivity.class);
        assertEquals("Version 69 is out", text(update, R.id.update_message));
        click(update, R.id.update_later);
        // "Later" finishes only the update screen; About stays open underneath.
        assertTrue(update.isFinishing());
        assertFalse(about.isFinishing());
    }

    @Test
    public void toolbarNotificationsEntryOpensNotificationsAndBackReturnsHome() {
        LandingActivity home = login("merchant1", "pass1234");
        Toolbar toolbar = home.findViewById(R.id.landing_toolbar);
        // Fires the menu item as if it had been tapped, without inflating any UI for the overflow.
        toolbar.getMenu().performIdentifierAction(R.id.action_notifications, 0);
        NotificationActivity notifications = follow(home, NotificationActivity.class);
        click(notifications, R.id.notification_back);
        // Back does not just finish: it starts LandingActivity explicitly and then finishes
        // itself.
        assertEquals(LandingActivity.class.getName(), nextStarted(notifications).getComponent().getClassName());
        assertTrue(notifications.isFinishing());
    }
}
