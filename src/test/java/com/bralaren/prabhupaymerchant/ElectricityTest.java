/*
 * Pays electricity bills through the shared path of home tile, service list, office or form,
 * detail screen, confirm screen and result alert. tapRow() and pause() get past the list adapters'
 * 300 ms tap guard. neaForm() and lookUp() reach the bill detail. pay() ticks the amount box only
 * when the wanted amount differs from the prefilled one, then confirms. payNea() chains all of
 * this and, after paying, looks the bill up again to prove its due is now zero. The balance checks
 * depend on each test's merchant starting balance and on earlier payments made in the same test.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Electricity bills through the shared path: home tile, service list, form, detail, confirm. */
public class ElectricityTest extends AppTest {

    /** Waits for the list to fill, then taps the row (its view rowId) whose text view textId shows text. */
    private static void tapRow(Activity activity, int listId, int rowId, int textId, String text) {
        AdapterView<?> list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        pause(); // the row adapters drop taps within 300 ms of their creation
        // getView with a null convertView builds a new row for each position instead of reading
        // on-screen children, so every row of the adapter is checked for the text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                row.findViewById(rowId).performClick();
                return;
            }
        }
        // Reached only when no row's text matches, which fails the test with the name it looked
        // for.
        throw new AssertionError("no row " + text);
    }

    /**
     * Sleeps 350 ms, just past the 300 ms guard, then idles four times so that work queued during
     * the wait runs before the tap.
     */
    private static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < 4; i++) idle();
    }

    /** From the home tile to the form of one electricity service. */
    private static FormActivity service(LandingActivity home, String name) {
        return openService(home, R.id.tile_electricity, name);
    }

    /** NEA: the office list, then the bill form of one office. */
    private static FormActivity neaForm(LandingActivity home, String office) {
        FormActivity offices = service(home, "NEA");
        tapRow(offices, R.id.nea_office_list, R.id.nea_officeList, R.id.nea_office_name, office);
        return follow(offices, FormActivity.class);
    }

    private static PaymentDetailActivity lookUp(FormActivity form, String scNo, String customerId) {
        type(form, R.id.et_nea_scno, scNo);
        type(form, R.id.et_nea_customerid, customerId);
        click(form, R.id.btn_nea_getbill);
        return follow(form, PaymentDetailActivity.class);
    }

    private static AlertDialog waitForAlert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogShown());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Pays the amount on the detail screen (entered unless it is the prefilled due) and confirms it; returns the result alert. */
    private static AlertDialog pay(PaymentDetailActivity detail, String amount, ConfirmPaymentActivity[] confirm) {
        // Fails early if the pay button is hidden for this bill.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_paynow_nea).getVisibility()); // the rounded due is payable
        // The amount box is ticked and typed into only when the wanted amount differs from what
        // the field already shows, so a payment of the exact due leaves the field alone.
        if (!amount.equals(text(detail, R.id.paymentAmount))) {
            click(detail, R.id.checkBox);
            type(detail, R.id.paymentAmount, amount);
        }
        click(detail, R.id.btn_paynow_nea);
        // The one-element array hands the confirm screen back to the caller, which needs it to
        // follow the next activity or to check that none started.
        confirm[0] = follow(detail, ConfirmPaymentActivity.class);
        assertEquals("Rs." + amount, ((TextView) confirm[0].findViewById(R.id.confirm_amount_value)).getText().toString());
        click(confirm[0], R.id.confirmPayment);
        // The confirm step shows a bottom sheet whose OK must be pressed before the result alert
        // appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        return waitForAlert();
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Pays one NEA bill from the home screen and returns the home screen the success dialog opens. */
    private static LandingActivity payNea(LandingActivity home, String office, String scNo, String id, String name,
                                          String due, String amount, double left) {
        // Each lookup opens the office list again from the given home screen, so the flow never
        // reuses a stale activity.
        PaymentDetailActivity detail = lookUp(neaForm(home, office), scNo, id);
        assertEquals(name, text(detail, R.id.customerName));
        assertEquals(due + " NPR", text(detail, R.id.dueAmount));
        ConfirmPaymentActivity[] confirm = new ConfirmPaymentActivity[1];
        AlertDialog result = pay(detail, amount, confirm);
        // The success message begins with the amount exactly as it was typed, for example "Payment
        // of NPR 1300".
        assertTrue(message(result).startsWith("Payment of NPR " + amount));
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LandingActivity next = follow(confirm[0], LandingActivity.class);
        // left is the balance after this payment: 25000 - 1300 = 23700 for the first bill, then
        // 23700 - 480 = 23220 for the second.
        assertEquals(left, balance("merchant1"), 0.001);
        // A second lookup on a fresh form must show a due of 0.00, so the server cleared the bill
        // rather than only taking the money.
        assertEquals("0.00 NPR", text(lookUp(neaForm(next, office), scNo, id), R.id.dueAmount));
        return next;
    }

    @Test
    public void payNeaBillsOfTwoCustomers() {
        LandingActivity home = login("merchant1", "pass1234");
        // home is reassigned because each payment ends on a new home screen, and the second
        // payment must start from it.
        home = payNea(home, "Kathmandu Central", "012.01.001", "1001", "Hari Prasad Adhikari", "1250.50", "1300", 23700);
        payNea(home, "Lalitpur", "045.02.017", "1002", "Maya Gurung", "480.00", "480", 23220);
    }

    @Test
    public void unknownNeaCustomerShowsServerMessage() {
        FormActivity form = neaForm(login("merchant1", "pass1234"), "Kathmandu Central");
        type(form, R.id.et_nea_scno, "012.01.001");
        type(form, R.id.et_nea_customerid, "9999");
        click(form, R.id.btn_nea_getbill);
        assertEquals("No bill found for SC No 012.01.001 and Customer Id 9999 in this office", message(waitForAlert()));
        // An unknown customer only raises the alert, and no detail screen is started.
        assertNull(nextStarted(form));
    }

    @Test
    public void amountAboveBalanceIsRefused() {
        // merchant2 holds 500, so asking to pay 600 must be refused and the balance stays 500.
        PaymentDetailActivity detail = lookUp(neaForm(login("merchant2", "pass5678"), "Lalitpur"), "045.02.017", "1002");
        ConfirmPaymentActivity[] confirm = new ConfirmPaymentActivity[1];
        AlertDialog result = pay(detail, "600", confirm);
        assertEquals("Insufficient balance", message(result));
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(nextStarted(confirm[0]));
        assertEquals(500, balance("merchant2"), 0.001);
    }

    @Test
    public void emptyCustomerIdIsStoppedByTheForm() {
        FormActivity form = neaForm(login("merchant1", "pass1234"), "Pokhara");
        type(form, R.id.et_nea_scno, "012.01.001");
        // The customer id was left empty, so the form shows a toast instead of sending the lookup.
        click(form, R.id.btn_nea_getbill);
        assertEquals("Please enter all the details", latestToast());
        assertFalse(dialogShown());
        assertNull(nextStarted(form));
    }

    @Test
    public void paySlrecBill() {
        FormActivity form = service(login("merchant1", "pass1234"), "SLREC");
        // SLREC hides the SC No field, so only the customer id is typed.
        assertEquals(View.GONE, form.findViewById(R.id.et_nea_scno).getVisibility());
        type(form, R.id.et_nea_customerid, "5501");
        click(form, R.id.btn_nea_getbill);
        PaymentDetailActivity detail = follow(form, PaymentDetailActivity.class);
        assertEquals("Bishnu Tamang", text(detail, R.id.customerName));
        assertEquals("5501", text(detail, R.id.customerID));
        assertEquals("640.00 NPR", text(detail, R.id.dueAmount));
        // Paying 700 against a due of 640 leaves 25000 - 700 = 24300, and the stored due ends at
        // 0.
        AlertDialog result = pay(detail, "700", new ConfirmPaymentActivity[1]);
        assertTrue(message(result).startsWith("Payment of NPR 700.00 for SLREC (5501)"));
        assertEquals(24300, balance("merchant1"), 0.001);
        assertEquals(0, server.db.getAsJsonObject("accounts").getAsJsonObject("SLREC").getAsJsonObject("5501")
                .get("DueAmount").getAsDouble(), 0.001);
    }
}
