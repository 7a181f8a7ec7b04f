/*
 * Drives the cable-car ticket purchase end to end and checks both the screen and the fake server's
 * records. open() and error() are small helpers. buyTwoAdultsAndOneChild() walks the whole
 * purchase and leaves the result alert showing, and the first test then reads that alert, the
 * ledger and the stored balance. The second test stays on the contact form and proves that missing
 * fields stop the flow before any request reaches the server.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.cablecar.CableCarActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Manakamana cable-car tickets from the home tile. */
public class CableCarTest extends AppTest {

    /**
     * Returns only once the passenger-number field is enabled, so callers always start from a form
     * that accepts input.
     */
    private static CableCarActivity open() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_cable_car);
        CableCarActivity form = follow(home, CableCarActivity.class);
        waitFor(() -> form.findViewById(R.id.editText_passenger_number).isEnabled());
        return form;
    }

    private static CharSequence error(CableCarActivity form, int layout) {
        return ((TextInputLayout) form.findViewById(layout)).getError();
    }

    /** Buys two adult and one child tickets from the home tile; returns the form showing the server's reply. */
    static CableCarActivity buyTwoAdultsAndOneChild() {
        CableCarActivity form = open();
        click(form, R.id.editText_passenger_number);
        RecyclerView rates = form.findViewById(R.id.passenger_type_recycle);
        // Tapping row 0 twice and row 1 once adds two adults and one child, and each row's label
        // is checked before its add button is pressed.
        for (int row : new int[]{0, 0, 1}) {
            // The recycler may not have laid out the row yet, so each tap waits for its view
            // holder.
            waitFor(() -> rates.findViewHolderForAdapterPosition(row) != null);
            View item = rates.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(row == 0 ? "Adult" : "Child", ((TextView) item.findViewById(R.id.textView50)).getText().toString());
            item.findViewById(R.id.imageButton).performClick();
        }
        click(form, R.id.proceed_passenger_details);
        // The total must already be shown before any contact details are typed.
        assertEquals("NPR 1850.00", ((TextView) form.findViewById(R.id.total_amount_tv)).getText().toString());

        type(form, R.id.passenger_name_et, "Ram Bahadur Thapa");
        type(form, R.id.email_et, "ram@example.com");
        type(form, R.id.mobile_et, "9841234567");
        click(form, R.id.proceed_cable_car);
        waitFor(() -> form.findViewById(R.id.confirm_cable_car) != null);
        click(form, R.id.confirm_cable_car);
        // Confirming opens a bottom sheet first, and its OK leads to the result alert that the
        // caller reads.
        waitFor(() -> dialogShown() && ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogShown());
        return form;
    }

    @Test
    public void twoAdultsAndOneChildPayTheServersRates() {
        CableCarActivity form = buyTwoAdultsAndOneChild();
        // The newest ledger entry is this purchase, and its Data field holds a JSON string that is
        // parsed again to reach TicketNo.
        JsonObject txn = server.ledger.log().get(server.ledger.log().size() - 1).getAsJsonObject();
        String ticket = new JsonParser().parse(txn.get("Data").getAsString()).getAsJsonObject().get("TicketNo").getAsString();
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.contains(ticket) && shown.contains("NPR 1850.00"));
        // The merchant starts at 25000, so one purchase of 1850 leaves 23150.
        assertEquals(25000 - 1850, server.db.getAsJsonObject("merchants").getAsJsonObject("merchant1")
                .get("Balance").getAsDouble(), 0.001);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Dismissing the result alert must start the home screen.
        assertEquals(LandingActivity.class.getName(), nextStarted(form).getComponent().getClassName());
    }

    @Test
    public void emptyContactNameOrMobileStopsTheForm() {
        CableCarActivity form = open();
        // The ledger size taken here is compared at the end, so any request the form sent would
        // make that check fail.
        int logged = server.ledger.log().size();
        click(form, R.id.proceed_cable_car);
        assertEquals("Enter Name", error(form, R.id.passenger_name_layout));
        type(form, R.id.passenger_name_et, "Sita Kumari Rai");
        type(form, R.id.email_et, "sita@example.com");
        click(form, R.id.proceed_cable_car);
        assertEquals("Enter mobile number", error(form, R.id.mobile_number_layout));
        // With no FRAG_DT fragment added, the form never moved to its next step.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("FRAG_DT"));
        assertEquals(logged, server.ledger.log().size());
    }
}
