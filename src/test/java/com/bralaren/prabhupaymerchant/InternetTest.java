/*
 * Drives the internet-bill screens under Robolectric, from a logged-in home screen through to each
 * payment's result. Lookup operators go from the form to a detail screen, a confirm screen, a
 * bottom sheet and then a result alert. Direct operators go from the form straight to the bottom
 * sheet. The helpers chain in that order, each following the activity the previous click started.
 * Results are checked on the alert text and on the merchant's balance, which starts at 25000 in
 * every test here.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InternetTest extends AppTest {

    /** Home → Internet tile → the operator's row; returns the list screen. */
    private static SecondListActivity internetList() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_internet);
        SecondListActivity list = follow(home, SecondListActivity.class);
        // The grid gets its adapter some time after the screen opens, so waitFor polls until it is
        // set; tapping earlier would find no operator row.
        waitFor(() -> ((GridView) list.findViewById(R.id.commonListView)).getAdapter() != null);
        return list;
    }

    private static FormActivity open(SecondListActivity list, String operator) {
        // Both kinds of operator open FormActivity; the fields it shows decide whether a test
        // types an account id or a user name and amount.
        return tapService(list, R.id.commonListView, operator, FormActivity.class);
    }

    /** Checks the account on the operator's form; the detail screen opens with the customer's name. */
    private static PaymentDetailActivity lookUp(String operator, String id, String name) throws InterruptedException {
        FormActivity form = open(internetList(), operator);
        type(form, R.id.et_internet_id, id);
        click(form, R.id.btn_pay_internet);
        PaymentDetailActivity detail = follow(form, PaymentDetailActivity.class);
        // Asserting the customer's name here means every caller starts from a lookup that really
        // succeeded.
        assertEquals(name, ((TextView) detail.findViewById(R.id.internet_cus_name)).getText().toString());
        return detail;
    }

    private static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog counts, so while the bottom sheet or any other dialog is
        // latest this returns null and waitFor keeps polling.
        if (!(d instanceof AlertDialog) || !d.isShowing()) return null;
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /** Confirms in the bottom sheet and waits for the payment's result alert. */
    private static String confirmInSheet() {
        // The sheet is recognised by its OK button, because the latest dialog may still be an
        // earlier one when this starts.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        // The result alert appears only after the payment reply, so its message is read once it
        // exists.
        waitFor(() -> alertMessage() != null);
        return alertMessage();
    }

    /**
     * button picks the payment path on the detail screen: the plan button or the entered-amount
     * button.
     */
    private static String pay(Activity detail, int button) {
        click(detail, button);
        ConfirmPaymentActivity confirm = follow(detail, ConfirmPaymentActivity.class);
        click(confirm, R.id.confirmPayment);
        return confirmInSheet();
    }


    private static JsonObject account(String service, String id) {
        // Gson returns null for a missing member, so an unknown service or id fails here with a
        // NullPointerException rather than returning null.
        return server.db.getAsJsonObject("accounts").getAsJsonObject(service).getAsJsonObject(id);
    }

    @Test
    public void renewVianetByChoosingAPlan() throws InterruptedException {
        PaymentDetailActivity detail = lookUp("Vianet", "VN1001", "Ramesh Karki");
        detail.findViewById(R.id.dropdown_plans).performClick();
        ListView plans = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the second plan. The row view comes from the adapter, so the click
        // listener gets a real item.
        plans.performItemClick(plans.getAdapter().getView(1, null, plans), 1, 1);
        // idle runs the work the click posted before the amount field is read.
        idle();
        assertEquals("Rs.6600.00", ((TextView) detail.findViewById(R.id.drop_down_amount)).getText().toString());
        assertTrue(pay(detail, R.id.buttonPayment_by_plans).contains("6600.00"));
        // 25000 - 6600 leaves 18400; the 0.001 delta absorbs double rounding.
        assertEquals(25000 - 6600, balance("merchant1"), 0.001);
    }

    @Test
    public void payAnEnteredAmountToACheckedReliantAccount() throws InterruptedException {
        PaymentDetailActivity detail = lookUp("Reliant", "rel_anil", "Anil Basnet");
        type(detail, R.id.inputAmount, "1800");
        assertTrue(pay(detail, R.id.buttonPayment).contains("1800.00"));
        assertEquals(25000 - 1800, balance("merchant1"), 0.001);
        // After paying 1800 the account's DueAmount reads 0, so the payment reached the account as
        // well as the balance.
        assertEquals(0, account("Reliant", "rel_anil").get("DueAmount").getAsDouble(), 0.001);
    }

    @Test
    public void payAdslDirectlyAndReturnHome() throws InterruptedException {
        FormActivity form = open(internetList(), "ADSL Internet");
        type(form, R.id.internet_user_name, "014412345");
        type(form, R.id.internet_amount, "500");
        click(form, R.id.internet_bill_payment);
        // No detail or confirm screen here: the sheet opens straight from the form, and the alert
        // names the entered user number.
        assertTrue(confirmInSheet().contains("014412345"));
        assertEquals(25000 - 500, balance("merchant1"), 0.001);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on the alert starts the home screen and finishes the form; idle lets that run before
        // it is checked.
        idle();
        assertEquals(LandingActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void unknownWebsurferCustomerShowsTheServersMessage() throws InterruptedException {
        FormActivity form = open(internetList(), "Websurfer");
        type(form, R.id.et_internet_id, "WS999");
        click(form, R.id.btn_pay_internet);
        // The alert text comes from the server's reply, and no detail screen is started for the
        // unknown id.
        waitFor(() -> alertMessage() != null);
        assertEquals("No Websurfer customer found for WS999", alertMessage());
        assertNull(nextStarted(form));
    }

    @Test
    public void emptyFormsStopBeforeAnyRequest() throws InterruptedException {
        SecondListActivity list = internetList();
        FormActivity lookup = open(list, "Vianet");
        // Clearing earlier dialogs means that a null latest dialog after the click proves this
        // click opened none.
        ShadowDialog.reset();
        click(lookup, R.id.btn_pay_internet);
        assertEquals("Please provide valid detail", latestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no progress dialog: no lookup was sent
        // A direct operator's empty form is refused the same way.
        FormActivity direct = open(list, "FTTH Internet");
        ShadowDialog.reset();
        click(direct, R.id.internet_bill_payment);
        assertEquals("Please provide valid detail", latestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no confirmation sheet
    }
}
