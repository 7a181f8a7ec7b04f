/*
 * Drives the domestic flight flow through the app's screens against the test server, then checks
 * the result page, the server's transaction log and the merchant's balance. search fills the
 * flight form from the home tile and uses pick for each place. passengers builds on search to book
 * the first result and reach the passengers' screen, and confirm submits that screen and reads the
 * result message. The remaining tests stop at earlier points: the server's no-flights message, the
 * duration on a result card, the hidden book button, or the balance check after the balance
 * request was refused.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.activities.SearchActivity;
import com.bralaren.prabhupaymerchant.fragments.flight.FlightActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/** Domestic flights from the home tile: search, pick a flight, passengers, confirmation. */
public class FlightTest extends AppTest {


    /**
     * The server's stored transactions. The last element is the entry written by the latest
     * booking, which lastMessage and the tests read.
     */
    private static JsonArray log() {
        return server.db.getAsJsonArray("transactions");
    }

    /** Picks a place for a From/To field through the search screen it opens. */
    private static void pick(FlightActivity flight, int field, String place) {
        click(flight, field);
        SearchActivity search = follow(flight, SearchActivity.class);
        ListView list = search.findViewById(R.id.search_list);
        // Taps each row whose item equals the place, passing the row index as both position and
        // id. If no row matches, nothing is tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(place)) list.performItemClick(null, i, i);
        // Robolectric does not hand a finished activity's result back by itself. So the search
        // screen's result code and intent are passed to the flight screen here, and idling lets
        // that screen fill the field.
        shadowOf(flight).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    /** Fills the flight search from the home tile and taps Search. */
    private static FlightActivity search(String from, String to, LocalDate date, int adults, int children) {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_flight);
        FlightActivity flight = follow(home, FlightActivity.class);
        pick(flight, R.id.address_from, from);
        pick(flight, R.id.address_to, to);
        // DatePickerDialog listeners take a zero-based month, hence getMonthValue() - 1.
        flight.onDateSet(null, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        ((Spinner) flight.findViewById(R.id.spinner_adult_flight)).setSelection(adults - 1);
        ((Spinner) flight.findViewById(R.id.spinner_child_flight)).setSelection(children);
        // The spinner calls just above use positions, not counts: adults - 1 and children. So
        // position 0 is one adult in the adult list and no child in the child list. Idling lets
        // both selections settle before Search is tapped.
        idle();
        click(flight, R.id.btn_search_flight);
        return flight;
    }

    /** Books the first flight found and returns the passengers' screen. */
    private static SecondListActivity passengers(int adults, int children) throws Exception {
        // Always tomorrow, so the date is never in the past on whatever day the test runs.
        FlightActivity flight = search("Kathmandu", "Pokhara", LocalDate.now().plusDays(1), adults, children);
        SecondListActivity results = follow(flight, SecondListActivity.class);
        Fragment list = results.getSupportFragmentManager().findFragmentById(R.id.secondFrame);
        // Reads the results fragment's private balance field by reflection. Booking waits until
        // that field is set, because when no balance is known the book button ends in Insufficient
        // Balance, as the last test shows.
        java.lang.reflect.Field balance = list.getClass().getDeclaredField("balance");
        balance.setAccessible(true);
        waitFor(() -> { try { return balance.get(list) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        RecyclerView recycler = results.findViewById(R.id.flight_recycler_new);
        // Cards bind only after the search response arrives, so this waits for position 0 to have
        // a holder. Tapping it then opens the fare dialog, whose book button leads on to the
        // passengers' screen.
        waitFor(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.flight_book_btn_dialog).performClick();
        return follow(results, SecondListActivity.class);
    }

    /** Confirms the passengers and returns the message of the result page. */
    private static String confirm(SecondListActivity details) {
        // The bookConfirm tap shows an AlertDialog, and its positive button submits the booking.
        click(details, R.id.bookConfirm);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PaymentDetailActivity result = follow(details, PaymentDetailActivity.class);
        return ((TextView) result.findViewById(R.id.flight_detail_msg)).getText().toString();
    }

    private static String lastMessage() {
        // The Message of the newest log entry. The tests compare it with the text the result page
        // shows.
        return log().get(log().size() - 1).getAsJsonObject().get("Message").getAsString();
    }

    @Test
    public void oneAdultFlightIsTicketedAndDebited() throws Exception {
        SecondListActivity details = passengers(1, 0);
        type(details, R.id.user_fname_one, "Ram");
        type(details, R.id.user_lname_one, "Thapa");
        String shown = confirm(details);
        assertEquals(lastMessage(), shown);
        // For one adult: 25000 - 4500 - 200 - 800 = 19500.
        assertEquals(25000 - 4500 - 200 - 800, balance("merchant1"), 0.001);
    }

    @Test
    public void twoAdultsAndAChildPayForAllThree() throws Exception {
        SecondListActivity details = passengers(2, 1);
        type(details, R.id.user_fname_one, "Ram");
        type(details, R.id.user_lname_one, "Thapa");
        type(details, R.id.user_fname_two, "Sita");
        type(details, R.id.user_lname_two, "Thapa");
        type(details, R.id.child_fname_one, "Hari");
        type(details, R.id.child_lname_one, "Thapa");
        String shown = confirm(details);
        assertEquals(lastMessage(), shown);
        // Two adult fares, one child fare, and 200 + 800 for each of the three passengers: 25000 -
        // 9000 - 3000 - 3000 = 10000.
        assertEquals(25000 - 2 * 4500 - 3000 - 3 * (200 + 800), balance("merchant1"), 0.001);
        // The child is recorded in the transaction's Data string with the title Mr.
        assertTrue(log().get(log().size() - 1).getAsJsonObject().get("Data").getAsString().contains("Mr Hari Thapa"));
    }

    @Test
    public void dateWithoutFlightsShowsTheServersMessage() {
        // Kathmandu-Biratnagar flies on Mondays, Wednesdays and Fridays only
        search("Kathmandu", "Biratnagar", LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.TUESDAY)), 1, 0);
        // No results screen opens here. The server's message arrives in an AlertDialog, so the
        // test waits for one to be showing before reading its text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogShown());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("No flights from Kathmandu to Biratnagar"));
    }

    @Test
    public void overnightFlightShowsItsDurationAcrossMidnight() {
        // Edits the first stored schedule before searching, so the first card shows these times.
        JsonObject late = server.db.getAsJsonObject("flights").getAsJsonArray("Schedules").get(0).getAsJsonObject();
        late.addProperty("DepartureTime", "23:50");
        late.addProperty("ArrivalTime", "00:30");
        FlightActivity flight = search("Kathmandu", "Pokhara", LocalDate.now().plusDays(1), 1, 0);
        RecyclerView recycler = follow(flight, SecondListActivity.class).findViewById(R.id.flight_recycler_new);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        // Read as times on the same day, 23:50 to 00:30 is minus 23h20m. durationText adds one
        // day, which leaves 40 minutes.
        assertEquals("40 mins", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.flight_card_duration)).getText().toString());
    }

    @Test
    public void emptyLastNameKeepsTheBookButtonHidden() throws Exception {
        SecondListActivity details = passengers(1, 0);
        type(details, R.id.user_fname_one, "Ram");
        // The book button stays GONE until both the first and last name of the adult are typed.
        assertEquals(View.GONE, details.findViewById(R.id.bookConfirm).getVisibility());
        type(details, R.id.user_lname_one, "Thapa");
        assertEquals(View.VISIBLE, details.findViewById(R.id.bookConfirm).getVisibility());
    }

    @Test
    public void bookingWithoutABalanceSaysInsufficientBalance() {
        FlightActivity flight = search("Kathmandu", "Pokhara", LocalDate.now().plusDays(1), 1, 0);
        // Waits until the results screen has been started, so the search itself ran with the right
        // password. Changing the password afterwards makes only the results screen's own balance
        // request fail.
        waitFor(() -> shadowOf(flight).peekNextStartedActivity() != null);
        // The results screen's balance request is then refused, so no balance is known
        server.db.getAsJsonObject("merchants").getAsJsonObject("merchant1").addProperty("Password", "changed");
        SecondListActivity results = follow(flight, SecondListActivity.class);
        RecyclerView recycler = results.findViewById(R.id.flight_recycler_new);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.flight_book_btn_dialog).performClick();
        idle();
        // With no balance known, the fare dialog's book button shows this alert instead of opening
        // the passengers' screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogShown());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Insufficient Balance", message.getText().toString());
    }
}
