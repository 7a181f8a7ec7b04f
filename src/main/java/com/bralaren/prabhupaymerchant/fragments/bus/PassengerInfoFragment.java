/*
 * Collects the contact and boarding details for a held bus booking and hands them to the host
 * BusActivity. onCreateView captures the activity. onViewCreated binds the widgets and refills
 * them from the activity's ticketBookResponse and passengerModel, so returning to the page shows
 * earlier choices. It also starts the hold countdown once per ticket serial through the activity's
 * startTimer. The activity then pushes the remaining time back through setTimeoutLeft, which
 * caches it so a view created later shows the latest value at once. proceed validates the fields,
 * writes them into the shared passengerModel and asks the activity for page 5.
 */
package com.bralaren.prabhupaymerchant.fragments.bus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.activities.BusActivity;
import com.bralaren.prabhupaymerchant.customerView.DropDownView;
import com.bralaren.prabhupaymerchant.models.IPassenger;
import com.bralaren.prabhupaymerchant.models.ITicketBookResponse;
import com.bralaren.prabhupaymerchant.utils.Validator;
import com.bralaren.prabhupaymerchant.utils.helpers.MiscHelper;

import java.util.List;

/**
 * Page 4 of the bus flow: shows the seat hold countdown, takes the contact person's name, mobile
 * and email and the boarding and dropping points of the booked trip, writes them to the
 * activity's passenger model and moves on to the confirm page.
 */
public class PassengerInfoFragment extends Fragment {
    private static final String TAG = "PassengerInfoFragment";

    /**
     * Set in onCreateView by casting getActivity(), so this page can only be hosted by
     * BusActivity. Every later step reads the booking and the passenger model through it.
     */
    private BusActivity parentActivity;
    private TextView timeoutLeft;
    private EditText fullName, mobile, email;
    private DropDownView boarding, dropping;
    private Button proceed;
    /**
     * Last text from the hold timer; the timer also ticks while this page has no view.
     */
    private String timeoutText = "";
    /**
     * Ticket serial whose hold timer was started, so coming back to this page does not start a
     * second timer for the same booking.
     */
    private String timedTicketSrlNo;

    public PassengerInfoFragment() {
    }

    /**
     * Returns an instance with no arguments. All state is read from the host BusActivity.
     */
    public static PassengerInfoFragment __() {
        return new PassengerInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentActivity = (BusActivity) getActivity();
        return inflater.inflate(R.layout.fragment_bus_passenger_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeoutLeft = view.findViewById(R.id.passenger_timeout);
        fullName = view.findViewById(R.id.passenger_full_name);
        mobile = view.findViewById(R.id.passenger_mobile);
        email = view.findViewById(R.id.passenger_email);
        boarding = view.findViewById(R.id.passenger_boarding);
        dropping = view.findViewById(R.id.passenger_dropping);
        proceed = view.findViewById(R.id.passenger_proceed);

        // Shows the cached countdown text right away, so a page recreated during the hold does not
        // wait for the next tick; on the first visit the text is still empty.
        timeoutLeft.setText(timeoutText);
        ITicketBookResponse booking = parentActivity.ticketBookResponse;
        IPassenger passenger = parentActivity.passengerModel;
        boarding.setupHint("Boarding Point");
        dropping.setupHint("Dropping Point");
        // Passing the stored name reselects the earlier point when the user comes back from a
        // later page.
        fillPoints(boarding, booking.BoardingPoints, passenger.BoardingPointName);
        fillPoints(dropping, booking.DroppingPoints, passenger.DroppingPointName);

        proceed.setOnClickListener(v -> proceed());
        // Called on every view creation, but startHoldTimer returns early for a serial already
        // timed, so only the first visit for a booking starts a timer.
        startHoldTimer(booking);
    }

    /**
     * Shows the trip's points and picks the one chosen before, or else the first.
     */
    private void fillPoints(DropDownView view, List<DropDownView.NameValue> points, String chosenName) {
        // setData always receives the list, even a null or empty one, and in that case no
        // selection is attempted.
        view.setData(points);
        if (points == null || points.isEmpty()) return;
        if (chosenName != null) view.setSelection(chosenName);
        // isEmpty is checked after the first setSelection, so the first point is the fallback both
        // when nothing was chosen and when the earlier name left the view without a selection.
        if (view.isEmpty()) view.setSelection(points.get(0).Name);
    }

    /**
     * TimeOut is the seat hold in minutes, like the movie hold time (e.g. "10" gives 600000 ms).
     * Without a numeric TimeOut no countdown is started.
     */
    private void startHoldTimer(ITicketBookResponse booking) {
        // A null serial leaves nothing to hold, and a serial equal to timedTicketSrlNo already has
        // a timer.
        if (booking.TicketSrlNo == null || booking.TicketSrlNo.equals(timedTicketSrlNo)) return;
        try {
            // Parsed as a double so fractional minutes work: "2.5" gives 150000 ms. A null TimeOut
            // makes parseDouble throw NullPointerException and a non-numeric one
            // NumberFormatException; both land in the catch.
            long millis = (long) (Double.parseDouble(booking.TimeOut) * 60 * 1000);
            // Recorded only after the parse succeeds, so a bad TimeOut leaves the serial unmarked
            // and the next onViewCreated tries again.
            timedTicketSrlNo = booking.TicketSrlNo;
            parentActivity.startTimer(booking.TicketSrlNo, millis);
        } catch (NumberFormatException | NullPointerException e) {
            Log.e(TAG, "startHoldTimer: no usable TimeOut " + booking.TimeOut);
        }
    }

    /**
     * Stops at the first bad field: an empty name or a mobile number that is not a 10-digit
     * Nepali number.
     */
    private void proceed() {
        // Trimmed, so a name made only of spaces counts as empty.
        String name = fullName.getText().toString().trim();
        String phone = mobile.getText().toString().trim();
        if (name.isEmpty()) {
            fullName.setError("Enter Name");
            return;
        }
        if (!Validator.checkPhone(phone)) {
            mobile.setError("Enter valid mobile number");
            return;
        }
        IPassenger passenger = parentActivity.passengerModel;
        passenger.FullName = name;
        passenger.MobileNo = phone;
        // Email is not validated and may be stored as an empty string.
        passenger.Email = email.getText().toString().trim();
        DropDownView.NameValue board = boarding.getSelectedItem();
        DropDownView.NameValue drop = dropping.getSelectedItem();
        // A drop-down with no selection stores null for both the point value and its name.
        passenger.BoardingPoint = board == null ? null : board.Value;
        passenger.BoardingPointName = board == null ? null : board.Name;
        passenger.DroppingPoint = drop == null ? null : drop.Value;
        passenger.DroppingPointName = drop == null ? null : drop.Name;

        // The keyboard is hidden before page 5 is swapped in.
        MiscHelper.hideKeyboard(parentActivity);
        parentActivity.swapFrament(5);
    }

    /**
     * Called every second by the activity's hold timer, also while this page has no view.
     */
    public void setTimeoutLeft(String timeLeft) {
        timeoutText = timeLeft;
        // timeoutLeft stays null until onViewCreated first runs, so early ticks only update the
        // cache.
        if (timeoutLeft != null) {
            timeoutLeft.setText(timeLeft);
        }
    }
}
