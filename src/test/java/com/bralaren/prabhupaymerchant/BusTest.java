package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.activities.BusActivity;
import com.bralaren.prabhupaymerchant.activities.FilterActivity;
import com.bralaren.prabhupaymerchant.activities.SearchActivity;
import com.bralaren.prabhupaymerchant.models.ISeat;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class BusTest extends AppTest {

    private static BusActivity openBus() {
        return openBus(login("merchant1", "pass1234"));
    }

    private static BusActivity openBus(LandingActivity home) {
        click(home, R.id.tile_bus);
        BusActivity bus = follow(home, BusActivity.class);
        waitFor(() -> !bus.routes.isEmpty());
        return bus;
    }

    /** Searches (Kathmandu to Pokhara unless picked) and waits for the given number of trips. */
    private static RecyclerView search(BusActivity bus, int trips) {
        click(bus, R.id.submit);
        RecyclerView list = bus.findViewById(R.id.bus_search_results);
        waitFor(() -> list.getAdapter().getItemCount() == trips && list.getChildCount() > 0
                && list.getChildAt(0).getId() == R.id.bus_book_card);
        return list;
    }

    /** The row of an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapSeat(BusActivity bus, String label) {
        List<ISeat> seats = bus.selectedBusModel.SeatLayout.SeatLayout;
        int position = -1;
        for (int i = 0; i < seats.size(); i++) if (seats.get(i).DisplayName.equals(label)) position = i;
        row(bus.findViewById(R.id.seat_layout), position).findViewById(R.id.seat).performClick();
        idle();
    }

    /** Picks the trip in the given row and books the seats, waiting for the passenger page. */
    private static void book(BusActivity bus, RecyclerView list, int trip, String... seats) {
        row(list, trip).performClick();
        waitFor(() -> bus.findViewById(R.id.seat_layout) != null
                && ((RecyclerView) bus.findViewById(R.id.seat_layout)).getChildCount() > 0);
        for (String seat : seats) tapSeat(bus, seat);
        click(bus, R.id.submit);
        waitFor(() -> bus.findViewById(R.id.passenger_full_name) != null);
    }

    private static JsonObject holds() {
        JsonObject bus = server.db.getAsJsonObject("bus");
        return bus.has("Holds") ? bus.getAsJsonObject("Holds") : new JsonObject();
    }


    @Test
    public void bookTwoSeatsIssuesTicketDebitsTwoFaresAndTakesTheSeats() {
        BusActivity bus = openBus();
        bus.findViewById(R.id.bus_address_to).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(bus).getNextStartedActivityForResult();
        SearchActivity places = Robolectric.buildActivity(SearchActivity.class, pick.intent).setup().get();
        ListView placeList = places.findViewById(R.id.search_list);
        int chitwan = java.util.Arrays.asList(pick.intent.getStringArrayExtra("search_location")).indexOf("Chitwan");
        placeList.performItemClick(null, chitwan, 0);
        shadowOf(bus).receiveResult(pick.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        waitFor(() -> !bus.routes.isEmpty());

        RecyclerView list = search(bus, 1);
        book(bus, list, 0, "A2", "A3");
        type(bus, R.id.passenger_full_name, "Hari Shrestha");
        type(bus, R.id.passenger_mobile, "9841234567");
        type(bus, R.id.passenger_email, "hari@example.com");
        click(bus, R.id.passenger_proceed);
        waitFor(() -> bus.findViewById(R.id.submit_confirm) != null);
        click(bus, R.id.submit_confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .getMessage().toString().contains("issued for seats A2, A3"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LandingActivity home = follow(bus, LandingActivity.class);
        assertEquals(25000 - 2 * 800, balance("merchant1"), 0.001);

        BusActivity next = openBus(home);
        ((EditText) next.findViewById(R.id.bus_address_to)).setText("Chitwan");
        RecyclerView again = search(next, 1);
        row(again, 0).performClick();
        waitFor(() -> next.findViewById(R.id.seat_layout) != null);
        for (ISeat seat : next.selectedBusModel.SeatLayout.SeatLayout)
            if (seat.DisplayName.equals("A2") || seat.DisplayName.equals("A3")) assertEquals("Yes", seat.BookingStatus);
        assertEquals("3", next.selectedBusModel.availableSeat);
    }

    @Test
    public void filterByOperatorBooksTheChosenBus() {
        BusActivity bus = openBus();
        search(bus, 2);
        shadowOf(bus).clickMenuItem(R.id.action_filter);
        ShadowActivity.IntentForResult open = shadowOf(bus).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, open.intent).setup().get();
        ViewGroup companies = filter.findViewById(R.id.bus_company_layout);
        assertEquals(View.GONE, companies.getVisibility());
        TextView busType = filter.findViewById(R.id.bus_type_tv);
        assertEquals("Bus type", busType.getText().toString());
        tap(busType);
        idle();
        for (int i = 0; i < companies.getChildCount(); i++) {
            CheckBox box = (CheckBox) companies.getChildAt(i);
            if (box.getText().toString().equals("Sajha Yatayat")) tap(box);
        }
        click(filter, R.id.apply_filter);
        shadowOf(bus).receiveResult(open.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        RecyclerView list = bus.findViewById(R.id.bus_search_results);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        book(bus, list, 0, "A2");
        JsonObject hold = holds().entrySet().iterator().next().getValue().getAsJsonObject();
        assertTrue(hold.get("BusId").getAsString().startsWith("SY21-"));
    }

    @Test
    public void leavingThePassengerPageReleasesTheSeats() {
        BusActivity bus = openBus();
        book(bus, search(bus, 2), 0, "A2", "B1");
        assertEquals(1, holds().size());
        bus.onBackPressed();
        waitFor(() -> holds().size() == 0);
        Intent restarted = shadowOf(bus).getNextStartedActivity();
        assertEquals(BusActivity.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void takenSeatAndBadPassengerStopBeforeTheTicket() {
        BusActivity bus = openBus();
        RecyclerView list = search(bus, 2);
        row(list, 0).performClick();
        waitFor(() -> bus.findViewById(R.id.seat_layout) != null
                && ((RecyclerView) bus.findViewById(R.id.seat_layout)).getChildCount() > 0);
        tapSeat(bus, "A1");
        assertEquals("Seat Already reserved", latestToast());
        assertTrue(bus.selectedSeat.isEmpty());
        tapSeat(bus, "A2");
        click(bus, R.id.submit);
        waitFor(() -> bus.findViewById(R.id.passenger_full_name) != null);

        type(bus, R.id.passenger_mobile, "9841234567");
        click(bus, R.id.passenger_proceed);
        assertEquals("Enter Name", ((EditText) bus.findViewById(R.id.passenger_full_name)).getError().toString());
        type(bus, R.id.passenger_full_name, "Hari Shrestha");
        type(bus, R.id.passenger_mobile, "12345");
        click(bus, R.id.passenger_proceed);
        assertEquals("Enter valid mobile number", ((EditText) bus.findViewById(R.id.passenger_mobile)).getError().toString());
        assertNull(bus.findViewById(R.id.submit_confirm));
        assertEquals(25000, balance("merchant1"), 0.001);
    }

    @Test
    public void closingTheScreenDuringTheSeatHoldStopsItsTimer() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_bus);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(home)) != null);
        ActivityController<BusActivity> screen = Robolectric.buildActivity(BusActivity.class, started[0]).setup();
        BusActivity bus = screen.get();
        waitFor(() -> !bus.routes.isEmpty());
        book(bus, search(bus, 2), 0, "A2");
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedRouteListLeavesTheSearchPageOpen() {
        LandingActivity home = login("merchant1", "pass1234");
        server.db.getAsJsonObject("merchants").getAsJsonObject("merchant1").addProperty("Password", "changed99");
        click(home, R.id.tile_bus);
        BusActivity bus = follow(home, BusActivity.class);
        waitFor(() -> bus.findViewById(R.id.submit).isEnabled());
        assertTrue(bus.routes.isEmpty());
    }
}
