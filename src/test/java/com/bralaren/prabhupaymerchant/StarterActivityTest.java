/*
 * Checks StarterActivity's opening paths: splash then an empty login, a dialog when there is no
 * network, the empty-field check on login, and the version check that sends a saved login to the
 * forced update screen. Each test builds the activity itself and sets up server data or shadows
 * beforehand where it needs them.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.bralaren.prabhupaymerchant.fragments.starter.LoginFragment;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StarterActivityTest extends AppTest {

    private static Fragment shown(StarterActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.starter_fragment);
    }

    @Test
    public void startWithoutSavedLoginShowsSplashThenEmptyLogin() {
        ActivityController<StarterActivity> controller = Robolectric.buildActivity(StarterActivity.class).create();
        StarterActivity activity = controller.get();
        List<String> shownFragments = new ArrayList<>();
        // Registered after create but before start, so the splash fragment's view creation is
        // recorded too. false limits the callbacks to top-level fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        shownFragments.add(f.getClass().getSimpleName());
                    }
                }, false);
        controller.start().resume().visible();
        waitFor(() -> shown(activity) instanceof LoginFragment);
        assertEquals(Arrays.asList("SplashFragment", "LoginFragment"), shownFragments);
        assertEquals("", ((EditText) activity.findViewById(R.id.email)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void startWithoutNetworkAsksToConnect() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // setup runs create, start, resume and visible; the connect dialog appears during that.
        Robolectric.buildActivity(StarterActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please connect to internet and try again",
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void loginWithAnEmptyFieldAsksToFillIt() {
        StarterActivity activity = Robolectric.buildActivity(StarterActivity.class).setup().get();
        waitFor(() -> shown(activity) instanceof LoginFragment);
        type(activity, R.id.email, "merchant1");
        // Only the email is typed, so the blank password triggers the check.
        click(activity, R.id.login);
        assertEquals("Please fill required fields", latestToast());
    }

    @Test
    public void forcedUpdateListedAfterAnotherPlatformOpensOnlyTheUpdateScreen() {
        // Replaces appVersions with two entries where the ios entry comes first. The and_ppm
        // entry, forced at 69, must still be found by platform and not by position.
        server.db.add("appVersions", new JsonParser().parse("["
                + "{\"platform\": \"ios_ppm\", \"versionCode\": 12, \"isForce\": false, \"message\": \"\"},"
                + "{\"platform\": \"and_ppm\", \"versionCode\": 69, \"isForce\": true, \"message\": \"Please update.\"}]"));
        saveLogin("merchant1", "pass1234");
        StarterActivity activity = Robolectric.buildActivity(StarterActivity.class).setup().get();
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        assertEquals(ForceUpdateActivity.class.getName(), started[0].getComponent().getClassName());
        // Only the update screen starts, not LandingActivity as well, even though a login is
        // saved.
        assertNull(nextStarted(activity));
    }
}
