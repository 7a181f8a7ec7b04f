/*
 * Pays insurance premiums, broker and demat fees, revenue vouchers and traffic fines through the
 * app's forms against the test server, then checks the merchant's balance and the server's stored
 * dues. Each paying test logs in, opens a service from a home tile and fills its form. It then
 * hands the detail screen to pay, which accepts the bottom sheet through confirm, waits for the
 * result message and returns home. choose and message work on whichever dialog Robolectric records
 * as the latest. The other tests check that lookups with unknown or incomplete input stop without
 * a payment, and that leaving during a request starts no screen.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bralaren.prabhupaymerchant.activities.DematRenewalActivity;
import com.bralaren.prabhupaymerchant.customerView.DropDownView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Insurance premiums, broker payments and demat renewals, revenue vouchers and traffic fines. */
public class InsuranceCapitalGovTest extends AppTest {

    @Test
    public void payPremiumsAfterPolicyAndAcceptanceLookups() {
        // This insurer's lookup needs both a policy number and a date of birth.
        FormActivity life = openService(login("merchant1", "pass1234"), R.id.tile_insurance, "Life Insurer 20");
        type(life, R.id.et_insurance_policy_no, "NL-200145");
        click(life, R.id.et_date_of_birth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 3 is April.
        picker.updateDate(1985, 3, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(life, R.id.btn_pay_prabhuinsu);
        LandingActivity home = pay(follow(life, PaymentDetailActivity.class), R.id.btn_paynow_prabhu, "Payment of NPR 4500.00");
        // 25000 - 4500 = 20500: the premium is taken with nothing added.
        assertEquals(20500, balance("merchant1"), 0.001);

        FormActivity premier = openService(home, R.id.tile_insurance, "Premier Insurance");
        type(premier, R.id.et_insurance_acceptance_no, "PA-59001");
        click(premier, R.id.btn_pay_prabhuinsu);
        pay(follow(premier, PaymentDetailActivity.class), R.id.btn_paynow_prabhu, "Payment of NPR 2750.00");
        // 20500 - 2750 = 17750. The store's policy at index 3 must then have nothing due.
        assertEquals(17750, balance("merchant1"), 0.001);
        assertEquals(0, server.db.getAsJsonArray("policies").get(3).getAsJsonObject().get("DueAmount").getAsDouble(), 0);
    }

    @Test
    public void payBrokerThenRenewDemat() {
        FormActivity broker = brokerForm(login("merchant1", "pass1234"));
        click(broker, R.id.submit_broker);
        LandingActivity home = pay(follow(broker, PaymentDetailActivity.class), R.id.submit_broker_detail,
                "Payment of NPR 5000.00 to Imperial Securities");
        // The payment plus 25 on top: 25000 - 5000 - 25 = 19975.
        assertEquals(25000 - 5000 - 25, balance("merchant1"), 0.001);

        click(home, R.id.tile_capital_market);
        SecondListActivity list = follow(home, SecondListActivity.class);
        DematRenewalActivity demat = tapService(list, R.id.commonListView, "Demat/Meroshare Renewal", DematRenewalActivity.class);
        FormActivity renew = tapService(demat, R.id.commonListView_01, "Demat Renewal", FormActivity.class);
        // The renewal form fills its total from the server. The test waits until the total reads
        // 110 before typing, so the submit uses the fetched amount.
        waitFor(() -> "110".equals(((TextView) renew.findViewById(R.id.totalAmountText)).getText().toString()));
        type(renew, R.id.capital_clientid, "00012345");
        type(renew, R.id.capital_fullname, "Hari Prasad Adhikari");
        type(renew, R.id.capital_mobile, "9841234567");
        click(renew, R.id.submit_capital);
        confirm();
        waitFor(() -> message() != null && message().contains("valid until"));
        // 19975 - 110 = 19865 after both payments.
        assertEquals(25000 - 5025 - 110, balance("merchant1"), 0.001);
        JsonObject account = server.db.getAsJsonObject("demat").getAsJsonObject("98").getAsJsonObject("Accounts")
                .getAsJsonObject("1301540000012345");
        // A renewal sets the account's DEMAT expiry to one year from today.
        assertEquals(LocalDate.now().plusYears(1).toString(), account.getAsJsonObject("Expiry").get("DEMAT").getAsString());
    }

    @Test
    public void payRevenueVoucher() {
        FormActivity form = openService(login("merchant1", "pass1234"), R.id.tile_government_payment, "Revenue Payment");
        type(form, R.id.et_EBP, "80120456");
        type(form, R.id.et_Voucher_Amount, "2500");
        click(form, R.id.btn_Get_Details);
        pay(follow(form, PaymentDetailActivity.class), R.id.btn_paynow_traffic, "Payment of NPR 2510.00");
        // A 2500 voucher costs 2510: 25000 - 2510 = 22490. The voucher's due must then be zero.
        assertPaid("Revenue", "80120456", 22490);
    }

    @Test
    public void payTrafficFine() {
        FormActivity form = openService(login("merchant1", "pass1234"), R.id.tile_government_payment, "Traffic Fine");
        type(form, R.id.et_ChitNumber, "TF-10234");
        choose(form.findViewById(R.id.dropdown_FiscalYear), "2081/82");
        click(form, R.id.btn_Fine_Details);
        pay(follow(form, PaymentDetailActivity.class), R.id.btn_paynow_traffic, "Payment of NPR 1010.00");
        // A fine paid as 1010 leaves 25000 - 1010 = 23990.
        assertPaid("TrafficFine", "TF-10234", 23990);
    }

    @Test
    public void leavingBeforeTheBrokerChargeOrFineAnswersDoesNotCrash() {
        LandingActivity home = login("merchant1", "pass1234");
        FormActivity broker = brokerForm(home);
        // Taps through the view's own performClick, so the broker request is still running when
        // leave destroys the screen.
        broker.findViewById(R.id.submit_broker).performClick();
        leave(broker);

        FormActivity fine = openService(home, R.id.tile_government_payment, "Traffic Fine");
        type(fine, R.id.et_ChitNumber, "TF-10234");
        choose(fine.findViewById(R.id.dropdown_FiscalYear), "2081/82");
        fine.findViewById(R.id.btn_Fine_Details).performClick();
        leave(fine);
        // Neither destroyed screen started a detail screen when its answer came back.
        assertNull(nextStarted(broker));
        assertNull(nextStarted(fine));
    }

    /** The broker payment form, filled for NPR 5000 to Imperial Securities. */
    private static FormActivity brokerForm(LandingActivity home) {
        FormActivity broker = openService(home, R.id.tile_capital_market, "Broker Payment");
        choose(broker.findViewById(R.id.dropdown_broker), "Imperial Securities");
        type(broker, R.id.client_name_edittext, "Ram Bahadur Thapa");
        type(broker, R.id.client_id_edittext, "IMP-0042");
        type(broker, R.id.client_mobile_edittext, "9841234567");
        type(broker, R.id.client_remarks_edittext, "Share purchase");
        type(broker, R.id.client_amount_edittext, "5000");
        return broker;
    }

    /** The user goes back while the screen's request runs; waits until its progress dialog closes. */
    private static void leave(Activity screen) {
        // Takes the progress dialog before the lifecycle calls. After destruction, the latest
        // dialog can no longer be used to find it.
        Dialog progress = ShadowDialog.getLatestDialog();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are called in the order Android uses when the user backs out.
        host.callActivityOnPause(screen);
        host.callActivityOnStop(screen);
        host.callActivityOnDestroy(screen);
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void unknownPolicyOrVoucherShowsServerMessage() {
        LandingActivity home = login("merchant1", "pass1234");
        FormActivity premier = openService(home, R.id.tile_insurance, "Premier Insurance");
        type(premier, R.id.et_insurance_acceptance_no, "PA-00000");
        click(premier, R.id.btn_pay_prabhuinsu);
        // An unknown acceptance number brings back the server's message and no detail screen.
        waitFor(() -> "No policy found with number PA-00000".equals(message()));

        FormActivity revenue = openService(home, R.id.tile_government_payment, "Revenue Payment");
        type(revenue, R.id.et_EBP, "999");
        type(revenue, R.id.et_Voucher_Amount, "100");
        click(revenue, R.id.btn_Get_Details);
        waitFor(() -> "No revenue voucher found with code 999".equals(message()));
        // Neither failed lookup charged anything, so the balance is still the starting 25000.
        assertEquals(25000, balance("merchant1"), 0.001);
    }

    @Test
    public void emptyPolicyOrMissingBirthDateStopsTheLookup() {
        LandingActivity home = login("merchant1", "pass1234");
        // Only the document number is typed, so the form is missing a required value and must
        // refuse the lookup locally.
        FormActivity prabhu = openService(home, R.id.tile_insurance, "Prabhu Insurance");
        type(prabhu, R.id.et_insurance_doc_no, "DOC-7781");
        click(prabhu, R.id.btn_pay_prabhuinsu);
        assertEquals("Please fill the required fields", latestToast());

        FormActivity life = openService(home, R.id.tile_insurance, "Life Insurer 20");
        type(life, R.id.et_insurance_policy_no, "NL-200145");
        click(life, R.id.btn_pay_prabhuinsu);
        // The policy number alone is not enough without the date of birth.
        assertEquals("Please fill the required fields", latestToast());
        idle();
        // After idling, neither form has started a screen, so no lookup went on.
        assertNull(nextStarted(prabhu));
        assertNull(nextStarted(life));
    }



    /** Opens a drop-down and picks the named item, once its items have arrived. */
    private static void choose(DropDownView drop, String name) {
        // Clicking repeats until an AlertDialog is showing, because the drop-down opens only after
        // its items have loaded.
        waitFor(() -> drop.performClick() && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        android.widget.ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int at = 0;
        while (!name.equals(items.getAdapter().getItem(at).toString())) at++;
        items.performItemClick(null, at, at);
        idle();
    }

    /** Pays on a detail screen: pay button, confirm sheet, the result's message, OK, back home. */
    private static LandingActivity pay(Activity detail, int button, String messageStart) {
        click(detail, button);
        confirm();
        // Waits for the result dialog whose message starts with the expected text. The amount in
        // that text is the one the server charged.
        waitFor(() -> message() != null && message().startsWith(messageStart));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result dialog's OK leads back to the home screen, which later steps reuse.
        return follow(detail, LandingActivity.class);
    }

    private static void confirm() {
        // The confirm bottom sheet appears after a request, so this waits for a dialog holding
        // bottomsheet_ok before tapping it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        idle();
    }

    /** The message of the dialog showing now, or null. */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, when it is hidden, or when it has no standard message
        // view.
        TextView text = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** The merchant's balance and the bill's due after paying it. */
    private static void assertPaid(String service, String id, double balance) {
        assertEquals(balance, balance("merchant1"), 0.001);
        // The bill's account in the server ledger must have nothing left due.
        assertEquals(0, server.ledger.account(service, id).get("DueAmount").getAsDouble(), 0);
    }
}
