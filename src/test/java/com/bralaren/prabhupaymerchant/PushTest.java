/*
 * Drives the app's Firebase messaging service with hand-built push messages inside Robolectric and
 * checks what the notification manager holds afterwards. The first test reads the saved tap intent
 * of a posted notification, replays it through StarterActivity to LandingActivity and reads the
 * dialog it shows there. The second checks that a message without notification keys posts nothing.
 * The third saves LandingActivity's state and rebuilds it to see the dialog come back. Each test
 * that reaches the home screen stores a login first.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.Service.FirebaseService;
import com.bralaren.prabhupaymerchant.utils.NotificationDialog;
import com.google.firebase.messaging.RemoteMessage;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push message as the host hands it to the app's messaging service, then the tap on its notification. */
public class PushTest extends AppTest {

    @Test
    public void pushPostsANotificationWhoseTapShowsItOnTheHomeScreen() {
        Bundle bundle = new Bundle();
        // The gcm.n.* keys are the ones RemoteMessage reads as its notification part; without them
        // the message counts as data only, as in the second test.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Festival offer");
        bundle.putString("gcm.n.body", "Pay your bills and win");
        bundle.putString("image", server.url() + "/logo/offer.png");
        Robolectric.buildService(FirebaseService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting on Android 8 and later needs a channel, so the service must have created the one
        // named "all" before posting.
        assertNotNull(manager.getNotificationChannel("all"));
        // get(0) fails with an index error if nothing was posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Festival offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pay your bills and win", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // getSavedIntent reads the Intent the PendingIntent wraps without sending it, so the tap
        // can be replayed below as a launch intent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StarterActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("111", tap.getStringExtra("id"));
        assertEquals(server.url() + "/logo/offer.png", tap.getStringExtra("image"));

        saveLogin("merchant1", "pass1234");
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class, tap).setup().get();
        LandingActivity home = follow(starter, LandingActivity.class);
        // The fragment is looked up only once, so it must already be added when follow returns;
        // only its view is waited for, and the lambda would throw on a null fragment.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("notification");
        waitFor(() -> dialog.getView() != null);
        assertEquals("Festival offer", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("Pay your bills and win", ((TextView) dialog.getView().findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void pushWithOnlyADataPartPostsNothing() {
        Bundle bundle = new Bundle();
        bundle.putString("image", server.url() + "/logo/offer.png");
        Robolectric.buildService(FirebaseService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationShownOnTheHomeScreenSurvivesARestart() {
        saveLogin("merchant1", "pass1234");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), StarterActivity.class)
                .putExtra("id", "111").putExtra("title", "Festival offer").putExtra("body", "Pay your bills and win");
        LandingActivity home = follow(Robolectric.buildActivity(StarterActivity.class, tap).setup().get(), LandingActivity.class);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("notification") != null);
        Bundle state = new Bundle();
        // Saving through the instrumentation runs the same save path a restart would, filling
        // state with the fragment manager's records.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);

        // setup(state) hands the bundle to onCreate, as a relaunch after the process was killed
        // would, with the same intent as before.
        LandingActivity again = Robolectric.buildActivity(LandingActivity.class, home.getIntent()).setup(state).get();
        // The restored fragment is found by type rather than by tag; get() throws if no
        // NotificationDialog was restored.
        Fragment restored = again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotificationDialog).findFirst().get();
        waitFor(() -> restored.getView() != null);
        assertEquals("Festival offer", ((TextView) restored.getView().findViewById(R.id.title)).getText().toString());
    }
}
