/*
 * Walks the movie ticket flow from the home tile through the movie list, show times, seat map,
 * confirmation and result. firstHall logs in and sets the movies field, which top, text and tap
 * read, so those helpers only work after it. openShow builds on firstHall to reach the seat map.
 * holds reads the server's seat holds so tests can check what the app held and released.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.movies.BookSeatFragment;
import com.bralaren.prabhupaymerchant.movies.MovieActivity;
import com.bralaren.prabhupaymerchant.movies.MovieConfirm;
import com.bralaren.prabhupaymerchant.movies.MovieConfirmResponseFragment;
import com.bralaren.prabhupaymerchant.movies.MovieEventSelectFragment;
import com.bralaren.prabhupaymerchant.movies.MovieSelectFragment;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Movie tickets from the home tile: shows, seat holds and release, ticket issue. */
public class MovieTest extends AppTest {

    private MovieActivity movies;

    /**
     * The fragment in the main container changes as the flow moves on, so it is looked up again on
     * every call.
     */
    private Fragment top() {
        return movies.getSupportFragmentManager().findFragmentById(R.id.movie_main_fragment);
    }

    private String text(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        top().getView().findViewById(id).performClick();
        idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null until that position has been laid out and
     * bound, hence the wait before reading it.
     */
    private static View item(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Seat id → booking process holding it, for the first show of the first movie. */
    private static JsonObject holds() {
        JsonObject all = server.db.getAsJsonObject("movies").getAsJsonObject("holds");
        // Returns an empty object when there is no holds map or show 5001 has no holds, so callers
        // can use has and size without null checks.
        return all == null || !all.has("5001") ? new JsonObject() : all.getAsJsonObject("5001");
    }

    /** Opens the first movie's show times and returns its first hall. */
    private View firstHall() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_movie);
        movies = follow(home, MovieActivity.class);
        item(movies.findViewById(R.id.movies_list), 0).findViewById(R.id.movie_image).performClick();
        // The event screen shows its halls in a child fragment whose view appears later, so the
        // wait covers the fragment switch, the child's creation and its view.
        waitFor(() -> top() instanceof MovieEventSelectFragment && !top().getChildFragmentManager().getFragments().isEmpty()
                && top().getChildFragmentManager().getFragments().get(0).getView() != null);
        RecyclerView halls = top().getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.movies_hall_location);
        View hall = item(halls, 0);
        assertEquals("QFX Civil Mall", ((TextView) hall.findViewById(R.id.movie_hall_name)).getText().toString());
        return hall;
    }

    /** Opens today's first show of the first movie in the seat screen. */
    private void openShow() {
        item(firstHall().findViewById(R.id.time_list), 0).findViewById(R.id.time).performClick();
        // The start time confirms that the seat screen has received the show's details and is not
        // just attached.
        waitFor(() -> top() instanceof BookSeatFragment && "01:00 PM".equals(text(R.id.start_time)));
    }

    /** Taps a seat of the map and waits until the selected seats read as given. */
    private void tapSeat(int position, String selected) {
        item(top().getView().findViewById(R.id.seats_container), position).performClick();
        // Selected seats are joined with ", " and read as empty when none are selected.
        waitFor(() -> text(R.id.selected_seats).equals(selected));
    }

    @Test
    public void buyTwoSeatsDebitsTheirPricesAndReturnsHome() {
        openShow();
        tapSeat(0, "A1");
        tapSeat(1, "A1, A2");
        // Two seats at 350 each give 700.0.
        assertEquals("700.0", text(R.id.final_cost));
        // Both seats must be held by the same booking process on the server.
        String process = holds().get("A1").getAsString();
        assertEquals(process, holds().get("A2").getAsString());

        tap(R.id.submit);
        waitFor(() -> top() instanceof MovieConfirm);
        assertEquals("A1, A2", text(R.id.movie_seat));
        tap(R.id.movie_buy);
        waitFor(() -> dialogShown() && ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        waitFor(() -> top() instanceof MovieConfirmResponseFragment);

        JsonObject txn = server.ledger.log().get(server.ledger.log().size() - 1).getAsJsonObject();
        assertEquals("Success!", text(R.id.flight_detail_title));
        assertEquals(txn.get("Message").getAsString(), text(R.id.flight_detail_msg));
        // 25000 minus 2 × 350 leaves 24300 on the server.
        assertEquals(25000 - 2 * 350, server.db.getAsJsonObject("merchants").getAsJsonObject("merchant1")
                .get("Balance").getAsDouble(), 0.001);
        // Issuing the ticket clears this show's holds.
        assertEquals(0, holds().size());
        tap(R.id.flight_detail_btn);
        assertEquals(LandingActivity.class.getName(), nextStarted(movies).getComponent().getClassName());
    }

    @Test
    public void tappingHeldSeatReleasesItAndProceedNeedsASeat() {
        openShow();
        tapSeat(2, "A3");
        assertTrue(holds().has("A3"));
        // Tapping a held seat again deselects it; the server's hold is released asynchronously,
        // hence waitFor.
        tapSeat(2, "");
        waitFor(() -> !holds().has("A3"));

        tap(R.id.submit);
        assertEquals("Please select seats first!", latestToast());
        assertTrue(top() instanceof BookSeatFragment);
        // No confirmation sheet may open when no seat is selected.
        assertFalse(dialogShown() && ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok) != null);
    }

    @Test
    public void expiredSessionAtTheSeatMapClosesTheLoadingDialog() {
        View hall = firstHall();
        // The server forgets the booking process, so the seat map is refused
        server.db.getAsJsonObject("movies").add("processes", new JsonObject());
        item(hall.findViewById(R.id.time_list), 0).findViewById(R.id.time).performClick();
        waitFor(() -> top() instanceof BookSeatFragment && toastShown("Your booking session has expired, please start again"));
        // The loading dialog shown for the seat map must be dismissed on the refusal.
        assertFalse(dialogShown());
    }

    @Test
    public void restartOnTheSeatMapStartsAgainFromTheMovieList() {
        openShow();
        Bundle state = new Bundle();
        // Saves state and rebuilds the activity from it. The flow restarts at the movie list with
        // an empty back stack instead of restoring the seat map.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(movies, state);
        movies = Robolectric.buildActivity(MovieActivity.class, movies.getIntent()).setup(state).get();
        idle();
        assertTrue(top() instanceof MovieSelectFragment);
        assertEquals(0, movies.getSupportFragmentManager().getBackStackEntryCount());
    }
}
