package com.bralaren.prabhupaymerchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.helper.HelperCommonList;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Base of the app's tests: the stand-in server on a loopback port (reset before each test), the
 * host's part of starting Firebase, and waiting for replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    static {
        try {
            server = StandInServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("merchant.server", server.url());
    }

    @Before
    public void startHost() {
        server.reset();
        // A test class with another graphics mode runs in a sandbox of its own, with its own server.
        System.setProperty("merchant.server", server.url());
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.bralaren.prabhupaymerchant.firebaseinitprovider");
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper a little ahead. A plain idle() can spin for good while a view animation
     * asks for frames, since Robolectric's vsync moves its clock on.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean toastShown(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    protected static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** A merchant's balance as the server holds it. */
    protected static double balance(String user) {
        return server.db.getAsJsonObject("merchants").getAsJsonObject(user).get("Balance").getAsDouble();
    }

    protected static void saveLogin(String user, String password) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("xUser", user).putString("xPassword", password).commit();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** A finger's tap on the middle of a shown view, delivered through its window as a touch. */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || view.getHeight() == 0 || y > view.getRootView().getHeight())
            throw new AssertionError("not on screen");
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the row with the given name in a service grid and follows the screen it opens. */
    protected static <T extends Activity> T tapService(Activity from, int grid, String name, Class<T> screen) {
        GridView view = from.findViewById(grid);
        waitFor(() -> view.getAdapter() != null);
        int at = 0;
        while (!name.equals(((HelperCommonList) view.getAdapter().getItem(at)).Name)) at++;
        View row = view.getAdapter().getView(at, null, view).findViewById(R.id.allListData);
        // The list ignores taps in its first 300 ms.
        waitFor(() -> row.performClick() && shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, screen);
    }

    /** From the home tile, through the service list, to the service's form. */
    protected static FormActivity openService(LandingActivity home, int tile, String service) {
        click(home, tile);
        return tapService(follow(home, SecondListActivity.class), R.id.commonListView, service, FormActivity.class);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity starts the given screen, then runs that screen as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(from)) != null);
        if (!screen.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Logs in through the login screen and returns the home screen that opens. */
    protected static LandingActivity login(String user, String password) {
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        waitFor(() -> starter.findViewById(R.id.login) != null);
        type(starter, R.id.email, user);
        type(starter, R.id.password, password);
        click(starter, R.id.login);
        return follow(starter, LandingActivity.class);
    }
}
