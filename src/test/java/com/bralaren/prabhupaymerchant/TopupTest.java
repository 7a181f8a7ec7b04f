/*
 * Runs the recharge-PIN, data-pack, landline and SunFarmer flows end to end against the test
 * server, starting from a logged-in home screen. Each purchase goes from a form to the confirm
 * bottom sheet and then to a result alert. confirm and alertWith wait for those dialogs through
 * ShadowDialog, and confirmAndCheck then reads the merchant's balance back from the server. Two
 * tests press back on the data-pack screen at awkward moments, and one checks both a form-side and
 * a server-side refusal.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.activities.DatapackActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Recharge PINs, data packs, landline top-up and SunFarmer, from the home tiles. */
public class TopupTest extends AppTest {


    /** The message of the alert on top once it shows the given text. */
    private static String alertWith(String text) {
        // The instanceof check runs first, so message() is only read once the latest dialog is an
        // AlertDialog; message() gives "" when the message view is missing, so the wait goes on
        // rather than failing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogShown()
                && message().contains(text));
        return message();
    }

    private static String message() {
        TextView m = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }

    /** Waits for the confirm bottom sheet and taps its OK. */
    private static void confirm() {
        // A later dialog without the OK button, such as a spinner popup, keeps the wait going.
        waitFor(() -> dialogShown() && ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        // idle runs the work the click posted before the caller moves on.
        idle();
    }

    /** Confirms, waits for the result alert showing the text and checks the balance left. */
    private static void confirmAndCheck(String shown, String user, double left) {
        confirm();
        alertWith(shown);
        // The balance is a double, so it is compared within 0.001.
        assertEquals(left, balance(user), 0.001);
    }


    private static FormActivity openForm(LandingActivity home, int tile) {
        click(home, tile);
        return follow(home, FormActivity.class);
    }

    private static void topUpLandline(FormActivity form, String number, String amount) {
        type(form, R.id.et_landline_number, number);
        type(form, R.id.et_landline_amount, amount);
        click(form, R.id.btn_landline_topup);
    }

    @Test
    public void buyTwoRechargePinsOfOneDenomination() throws Exception {
        FormActivity form = openService(login("merchant1", "pass1234"), R.id.tile_recharge_pin, "Prepaid Recharge Card");
        // Waits for the label to switch to "Plans" before touching the plan spinners.
        waitFor(() -> "Plans".equals(((TextView) form.findViewById(R.id.selectionOption)).getText().toString()));
        // A spinner in dialog mode opens its choices as an AlertDialog, so the click is followed
        // by idle and the item at position 1 is picked from that dialog's list.
        form.findViewById(R.id.spinner_rc_ntc).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((Spinner) form.findViewById(R.id.spinner_rc_quantity)).setSelection(1);
        // Quantity index 1 gives two PINs; at 200 each the cost label reads Rs. 400.0, matching
        // the 25000 - 400 balance checked at the end.
        waitFor(() -> ((TextView) form.findViewById(R.id.planCost)).getText().toString().equals("Rs. 400.0"));
        click(form, R.id.btn_rc_nt);
        confirm();

        // The PINs come back in one alert separated by blank lines; waiting for "\n\n" ensures at
        // least two are there, trim drops the outer line breaks and split yields one PIN per
        // entry.
        String[] pins = alertWith("\n\n").trim().split("\n\n");
        assertEquals(2, pins.length);
        assertTrue(pins[0].matches("\\d{16}") && pins[1].matches("\\d{16}"));
        assertNotEquals(pins[0], pins[1]);
        assertEquals(25000 - 2 * 200, balance("merchant1"), 0.001);
    }

    /** The first tab's pack list, once it shows packs. */
    private static RecyclerView packList(DatapackActivity packs) {
        // More than one child is needed because the tests use position 1, the second row.
        waitFor(() -> packs.findViewById(R.id.recycler) != null
                && ((RecyclerView) packs.findViewById(R.id.recycler)).getChildCount() > 1);
        return packs.findViewById(R.id.recycler);
    }

    private static View pack(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // scroll or wait first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void buyDataPackForMobileNumber() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_datapack);
        DatapackActivity packs = follow(home, DatapackActivity.class);
        RecyclerView list = packList(packs);
        assertEquals("5 GB Data", ((TextView) pack(list, 1).findViewById(R.id.title)).getText().toString());
        // The description stays hidden until see_more is tapped.
        assertEquals(View.GONE, pack(list, 1).findViewById(R.id.see_more_text).getVisibility());
        list.scrollToPosition(1);
        idle();
        tap(pack(list, 1).findViewById(R.id.see_more));
        waitFor(() -> pack(list, 1).findViewById(R.id.see_more_text).isShown());
        assertEquals("5 GB of data at any time of day.",
                ((TextView) pack(list, 1).findViewById(R.id.see_more_text)).getText().toString());
        pack(list, 1).findViewById(R.id.buy).performClick();
        // Opening a pack's buy form, going back and opening it again checks that the list survives
        // the round trip; packList is called again so the list is waited for afresh.
        waitFor(() -> packs.findViewById(R.id.phone) != null);
        packs.onBackPressed();
        pack(packList(packs), 1).findViewById(R.id.buy).performClick();
        waitFor(() -> packs.findViewById(R.id.phone) != null);
        // The amount is filled in from the chosen pack, here 399.
        assertEquals("399", ((TextView) packs.findViewById(R.id.amount)).getText().toString());

        type(packs, R.id.phone, "9841234567");
        click(packs, R.id.buy);
        // The first number is refused on the client with a toast; the second passes and leads on
        // to the confirm sheet.
        assertEquals("Enter valid Ncell number", latestToast());
        type(packs, R.id.phone, "9812345678");
        click(packs, R.id.buy);
        // The result alert names the pack, and 25000 - 399 leaves 24601.
        confirmAndCheck("5 GB Data", "merchant1", 25000 - 399);
    }

    @Test
    public void goingBackRightAfterOpeningPacksDoesNotCrash() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_datapack);
        // The activity is built from the intent home started and kept as a controller, so the test
        // can itself drive pause, stop and destroy right after back.
        ActivityController<DatapackActivity> packs = Robolectric.buildActivity(DatapackActivity.class, nextStarted(home)).setup();
        packs.get().onBackPressed();
        assertTrue(packs.get().isFinishing());
        packs.pause().stop().destroy();
        // Running 300 ms of posted main-looper work after destroy lets delayed callbacks fire; the
        // test passes if none of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void goingBackWhileADataPackTopUpIsPendingKeepsThePackList() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_datapack);
        DatapackActivity packs = follow(home, DatapackActivity.class);
        pack(packList(packs), 1).findViewById(R.id.buy).performClick();
        waitFor(() -> packs.findViewById(R.id.phone) != null);
        type(packs, R.id.phone, "9812345678");
        click(packs, R.id.buy);
        waitFor(() -> dialogShown() && ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok) != null);
        // OK is tapped and back is pressed with no idle between them, so the top-up is still in
        // flight when the page changes.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        packs.onBackPressed();
        // The server balance dropping by 399 shows the request was handled.
        waitFor(() -> balance("merchant1") == 25000 - 399);
        // The reply reaches the page that is no longer shown; give it time to be handled.
        long replied = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > replied);
        // After the late reply, the pack list must be visible and the activity must still be open.
        assertTrue(packs.findViewById(R.id.recycler).isShown());
        assertFalse(packs.isFinishing());
    }

    @Test
    public void topUpLandline() {
        FormActivity form = openForm(login("merchant1", "pass1234"), R.id.tile_landline);
        topUpLandline(form, "014123456", "500");
        // The provider label is set from the number typed, before anything is confirmed.
        assertEquals("NTC PSTN", ((TextView) form.findViewById(R.id.btn_landline_provider)).getText().toString());
        // The result alert names the number, and 25000 - 500 leaves 24500.
        confirmAndCheck("014123456", "merchant1", 25000 - 500);
    }

    @Test
    public void paySunfarmerAccountAfterItsDetails() {
        FormActivity form = openForm(login("merchant1", "pass1234"), R.id.tile_sunfarmer);
        type(form, R.id.et_sunfarmer_number, "9841234567");
        click(form, R.id.btn_sunfamer_details);
        PaymentDetailActivity detail = follow(form, PaymentDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.customer_name_sunfarmer) != null);
        assertEquals("Kamala Shrestha", ((TextView) detail.findViewById(R.id.customer_name_sunfarmer)).getText().toString());
        // Paying 1200 must leave DueAmount at 2400 in the server's stored account and the
        // merchant's balance at 23800.
        assertEquals("3600.00", ((TextView) detail.findViewById(R.id.quarterly_amount_sunfarmer)).getText().toString());
        type(detail, R.id.sunfarmer_amount_edittext, "1200");
        click(detail, R.id.btn_sunfarmer_payment);
        confirmAndCheck("successful", "merchant1", 25000 - 1200);
        JsonObject account = server.db.getAsJsonObject("accounts").getAsJsonObject("Sunfarmer").getAsJsonObject("9841234567");
        assertEquals(2400, account.get("DueAmount").getAsDouble(), 0.001);
    }

    @Test
    public void invalidLandlineIsRefusedByFormAndServerRefusalShowsMessage() {
        FormActivity form = openForm(login("merchant2", "pass5678"), R.id.tile_landline);
        // An eight-digit number is refused by the form with a toast and no confirm sheet; the
        // nine-digit one goes through to the server.
        topUpLandline(form, "01412345", "900");
        assertEquals("Please fill the fields properly", latestToast());
        topUpLandline(form, "014123456", "900");
        // The server refuses the 900 top-up, and the balance must still read 500.
        confirmAndCheck("Insufficient balance", "merchant2", 500);
    }
}
