/*
 * Pays water bills and TV accounts through the home tiles against the test server, then checks the
 * merchant's balance and the server ledger. lookUpWater and lookUpTv carry a service from its form
 * to a PaymentDetailActivity with the account loaded. pay then walks the confirm screen, the
 * confirm sheet and the result alert back to LandingActivity and returns the alert text. Form
 * checks are tested by asserting a toast and that nextStarted finds no activity started.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.network.models.SpinnerModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Water bills (NWSC, UBS) and TV renewals and top-ups, from the home tiles. */
public class WaterTvTest extends AppTest {

    @Test
    public void payNwscBillShowsRowsAndLowersDue() {
        PaymentDetailActivity detail = lookUpWater("NWSC", "KTM-BN", "7815");
        assertEquals("1250.50 NPR", text(detail, R.id.water_customerAmount));
        assertEquals("Krishna Maharjan", text(detail, R.id.water_customerName));
        click(detail, R.id.show_bill_details);
        RecyclerView rows = detail.findViewById(R.id.bill_detail_recycler);
        // The details list is filled after the click, so the test waits until both rows are
        // attached.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Poush 2080", text(rows.getChildAt(0), R.id.bill_of));
        assertEquals("625.25", text(rows.getChildAt(1), R.id.total_amount));
        type(detail, R.id.water_paymentAmount, "700");
        // Paying 700 of the 1250.50 due leaves 550.50 on the ledger and 25000 - 700 = 24300 for
        // the merchant.
        pay(detail, R.id.water_BillPayment, "Rs.700", "Payment of NPR 700.00 for NWSC (7815)");
        assertEquals(24300, balance("merchant1"), 0.001);
        assertEquals(550.50, server.ledger.account("NWSC", "7815").get("DueAmount").getAsDouble(), 0.001);
    }

    @Test
    public void payUbsBillWithServerCharge() {
        PaymentDetailActivity detail = lookUpWater("UBS Water", "501", "U-3301");
        assertEquals("800.00", text(detail, R.id.water_paymentAmount));
        // The returned alert text is kept so the service-charge suffix can be checked.
        String result = pay(detail, R.id.water_BillPayment, "Rs.800.00", "Payment of NPR 800.00 for UBS Water");
        assertTrue(result.endsWith("(service charge NPR 10.00)"));
        // The server adds the NPR 10.00 charge, so 810 leaves the merchant's balance and the
        // bill's due drops to 0.
        assertEquals(25000 - 810, balance("merchant1"), 0.001);
        assertEquals(0, server.ledger.account("UBS", "U-3301").get("DueAmount").getAsDouble(), 0);
    }

    @Test
    public void renewMeroTvWithChosenPlan() {
        PaymentDetailActivity detail = lookUpTv(login("merchant1", "pass1234"), "MeroTV", "7012345678");
        detail.findViewById(R.id.mero_tv_drop_down).performClick();
        AlertDialog plans = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the plan list is HD 3 Months; choosing it sets the total to 1500.00, which
        // leaves 25000 - 1500 = 23500.
        assertEquals("HD 3 Months", plans.getListView().getAdapter().getItem(1).toString());
        plans.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Total Amount: 1500.00", text(detail, R.id.amount1));
        pay(detail, R.id.tv_button, "Rs.1500.00", "Payment of NPR 1500.00 for MeroTV (7012345678)");
        assertEquals(23500, balance("merchant1"), 0.001);
    }

    @Test
    public void topUpPrabhuTvReturnsHome() {
        PaymentDetailActivity detail = lookUpTv(login("merchant1", "pass1234"), "Prabhu TV", "CHIP-47001");
        assertEquals("Anita Rai", text(detail, R.id.tv_customer_name));
        type(detail, R.id.tv_amount, "500");
        pay(detail, R.id.tv_button, "Rs.500", "Payment of NPR 500.00 for Prabhu TV (CHIP-47001)");
        assertEquals(24500, balance("merchant1"), 0.001);
    }

    @Test
    public void unknownTvAccountShowsServerMessage() {
        FormActivity form = openService(login("merchant1", "pass1234"), R.id.tile_television, "Prabhu TV");
        type(form, R.id.et_prabhutv_id, "CHIP-00000");
        click(form, R.id.btn_pay_prabhutv);
        waitFor(() -> "No Prabhu TV account found for CHIP-00000".equals(message()));
        // A refused lookup must not open the details page.
        assertNull(nextStarted(form));
    }

    @Test
    public void formChecksStopBeforeAnyRequest() {
        LandingActivity home = login("merchant1", "pass1234");
        FormActivity water = openService(home, R.id.tile_water, "NWSC");
        click(water, R.id.btn_getbill_nwsc);
        // Empty fields are refused with a toast before any page opens; the null nextStarted checks
        // below confirm it.
        assertEquals("Please enter valid customer detail", latestToast());
        FormActivity tv = openService(home, R.id.tile_television, "Prabhu TV");
        click(tv, R.id.btn_pay_prabhutv);
        assertEquals("Please enter valid identification number", latestToast());
        assertNull(nextStarted(water));
        assertNull(nextStarted(tv));

        PaymentDetailActivity prabhu = lookUpTv(home, "Prabhu TV", "CHIP-47001");
        type(prabhu, R.id.tv_amount, "100");
        click(prabhu, R.id.tv_button);
        // 100 is under Prabhu TV's Rs.350 floor and 20001 is over MoMo's Rs.20000 cap, so each is
        // refused on the details page.
        assertEquals("Amount should be from Rs.350 to Rs.30000", latestToast());
        PaymentDetailActivity momo = lookUpTv(home, "MoMo", "sagar.momo");
        type(momo, R.id.tv_amount, "20001");
        click(momo, R.id.tv_button);
        assertEquals("Amount should be between Rs.10 to Rs.20000", latestToast());
        assertNull(nextStarted(prabhu));
        assertNull(nextStarted(momo));
    }

    @Test
    public void ottPaymentRefusesNoNumberOrZeroThenPaysTheAmount() {
        PaymentDetailActivity ott = lookUpTv(login("merchant1", "pass1234"), "Prabhu TV OTT", "anita.rai@example.com");
        ((Spinner) ott.findViewById(R.id.spinnerSelection)).setSelection(1);
        // Neither "." nor "0" is a payable amount, so each must give the fill-the-amount toast and
        // start nothing.
        for (String amount : new String[] {".", "0"}) {
            type(ott, R.id.inputAmount, amount);
            click(ott, R.id.buttonPayment);
            assertEquals("Please fill the amount", latestToast());
        }
        assertNull(nextStarted(ott));
        type(ott, R.id.inputAmount, "499");
        pay(ott, R.id.buttonPayment, "Rs.499", "Payment of NPR 499.00 for Prabhu TV OTT (anita.rai@example.com)");
        // 25000 - 499 = 24501.
        assertEquals(24501, balance("merchant1"), 0.001);
    }

    private static PaymentDetailActivity lookUpTv(LandingActivity home, String service, String id) {
        FormActivity form = openService(home, R.id.tile_television, service);
        type(form, R.id.et_prabhutv_id, id);
        click(form, R.id.btn_pay_prabhutv);
        return follow(form, PaymentDetailActivity.class);
    }


    /** Picks the office in the water form, enters the customer id and opens the bill. */
    private static PaymentDetailActivity lookUpWater(String service, String officeCode, String id) {
        FormActivity form = openService(login("merchant1", "pass1234"), R.id.tile_water, service);
        Spinner offices = form.findViewById(R.id.spinner_nwsc_office);
        waitFor(() -> offices.getAdapter() != null);
        int at = 0;
        while (!officeCode.equals(((SpinnerModel) offices.getAdapter().getItem(at)).getOfficeCodes())) at++;
        offices.setSelection(at);
        // idle lets the selection's listener run before the id is typed.
        idle();
        type(form, R.id.et_nwsc_id, id);
        click(form, R.id.btn_getbill_nwsc);
        return follow(form, PaymentDetailActivity.class);
    }

    /** Pay button, the confirm screen's amount, the confirm sheet, the result's message, OK, back home. */
    private static String pay(Activity detail, int button, String shownAmount, String messageStart) {
        click(detail, button);
        ConfirmPaymentActivity confirm = follow(detail, ConfirmPaymentActivity.class);
        // This is a prefix match, so "Rs.700" would also accept a value such as "Rs.700.00".
        assertTrue(text(confirm, R.id.confirm_amount_value).startsWith(shownAmount));
        click(confirm, R.id.confirmPayment);
        // Waits for a dialog that carries the sheet's OK button before tapping it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        // message() returns null while no dialog is showing, so the null check keeps the wait from
        // throwing.
        waitFor(() -> message() != null && message().startsWith(messageStart));
        String shown = message();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(confirm, LandingActivity.class);
        return shown;
    }

    /** The message of the dialog showing now, or null. */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a stale alert cannot satisfy a wait.
        TextView text = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The View overload reads text inside a list row, as in the bill details.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

}
