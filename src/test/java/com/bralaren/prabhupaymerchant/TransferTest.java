/*
 * Exercises the money transfer, bank transfer, wallet transfer and credit card tiles end to end
 * against the test server, checking service charges, detail screens and the resulting balances.
 * Any field that opens the search screen is handled by pick, which builds that screen by hand and
 * delivers its result back to the form. Payments go through the bottom-sheet OK in confirmSheet
 * and end either on a detail screen or in an alert read by alertMessage. Refusals, whether from
 * the form or the server, must leave every balance untouched.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.activities.SearchActivity;
import com.bralaren.prabhupaymerchant.fragments.bank_transfer.BankTransferFormFragment;
import com.bralaren.prabhupaymerchant.fragments.creditcard.CreditCardActivity;
import com.bralaren.prabhupaymerchant.fragments.wallet_transfer.WalletTransferActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Money, bank and wallet transfers and credit card bills, from the home tiles. */
public class TransferTest extends AppTest {


    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    /** Picks a name in the SearchActivity the screen started and hands the result back to it. */
    private static void pick(Activity host, String name) {
        // A one-slot array lets the lambda keep the intent it peeked, since a lambda may only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Every start is logged for a result too, so wait for the search screen itself.
        waitFor(() -> (started[0] = shadowOf(host).peekNextStartedActivityForResult()) != null
                && SearchActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        // Both the for-result log and the plain started log are drained, so a later nextStarted
        // check on the host sees only starts made after the pick.
        shadowOf(host).getNextStartedActivityForResult();
        nextStarted(host);
        // The search screen is built by Robolectric from the captured intent, because the host's
        // start is only recorded and never run.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started[0].intent).setup().get();
        ListView list = search.findViewById(R.id.search_list);
        // Every item equal to the name is clicked; if none matches, nothing is picked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
        // The search screen's result code and data are handed back under the original intent, so
        // the host handles them as its own activity result.
        shadowOf(host).receiveResult(started[0].intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    private static void confirmSheet() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        idle();
    }

    private static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless the newest dialog is a showing AlertDialog, so waiting for a
        // non-null value waits for the result alert and passes over the bottom sheet.
        return d instanceof AlertDialog && d.isShowing()
                ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /**
     * The server charges 100 on 6000, and the detail screen shows 6100 in total; that sum is what
     * leaves the balance, taking it from 25000 to 18900.
     */
    @Test
    public void cashPickupShowsServerChargeAndDebitsAmountPlusCharge() {
        FormActivity form = openService(login("merchant1", "pass1234"), R.id.tile_money_transfer, "Cash Pickup");
        waitFor(() -> form.findViewById(R.id.et_select_location) != null);
        click(form, R.id.et_select_location);
        pick(form, "KASKI");
        type(form, R.id.et_amount_to_servicecharge, "6000");
        click(form, R.id.btn_get_service_charge);
        SecondListActivity detail = follow(form, SecondListActivity.class);
        idle();
        assertEquals("100", text(detail, R.id.mt_servicecharge));
        assertEquals("6100", text(detail, R.id.mt_totalamount));
        type(detail, R.id.mt_sender_name, "Ram Thapa");
        type(detail, R.id.mt_sender_number, "9801000001");
        type(detail, R.id.mt_sender_city, "Kathmandu");
        type(detail, R.id.mt_sender_address, "Baneshwor");
        type(detail, R.id.mt_sender_id, "27-01-123");
        type(detail, R.id.mt_receiver_name, "Sita Gurung");
        type(detail, R.id.mt_receiver_number, "9856000001");
        click(detail, R.id.mt_send_amount);
        confirmSheet();
        PaymentDetailActivity done = follow(detail, PaymentDetailActivity.class);
        idle();
        assertEquals("6100", text(done, R.id.mt_detail_sendamt));
        assertEquals(25000 - 6100, balance("merchant1"), 0.001);
    }

    /** Opens the bank transfer form from its tile and picks a bank once the list has loaded. */
    private static FormActivity bankForm(LandingActivity home, String bank) {
        FormActivity form = openService(home, R.id.tile_bank_transfer, "Send Money");
        idle();
        BankTransferFormFragment fragment = (BankTransferFormFragment) form.getSupportFragmentManager()
                .findFragmentById(R.id.payment_detail_frame);
        // The bank picker is opened only once the fragment's banks field is set.
        waitFor(() -> fragment.banks != null);
        click(form, R.id.bank_list);
        pick(form, bank);
        return form;
    }

    /** merchant1 fills the bank-transfer form for Prabhu Bank with this amount and proceeds. */
    private static FormActivity proceedWithBankTransfer(String amount) {
        FormActivity form = bankForm(login("merchant1", "pass1234"), "Prabhu Bank");
        type(form, R.id.bt_account_number, "00101017500001");
        type(form, R.id.bt_account_holder_name, "Sita Sharma");
        type(form, R.id.bt_amount, amount);
        type(form, R.id.bt_remarks, "Rent");
        click(form, R.id.bt_proceed);
        return form;
    }

    /**
     * The charge of 10 on 5000 is added to the debit, so 25000 - 5010 = 19990 remains, while the
     * alert shows the 5000.00 transferred.
     */
    @Test
    public void bankTransferPaysAmountPlusCharge() {
        FormActivity form = proceedWithBankTransfer("5000");
        PaymentDetailActivity detail = follow(form, PaymentDetailActivity.class);
        idle();
        assertEquals("10", text(detail, R.id.bt_service_charge_detail));
        click(detail, R.id.btn_bt_pay_now);
        confirmSheet();
        waitFor(() -> alertMessage() != null);
        assertTrue(alertMessage().contains("5000.00"));
        assertEquals(25000 - 5010, balance("merchant1"), 0.001);
    }

    /**
     * 50,000,000,000 is above Integer.MAX_VALUE (2,147,483,647); the form must flag the amount
     * field, start no screen and leave the balance at 25000.
     */
    @Test
    public void bankTransferAmountTooLargeForAnIntIsRefused() {
        FormActivity form = proceedWithBankTransfer("50000000000");
        TextInputLayout amount = form.findViewById(R.id.bt_amount_layout);
        waitFor(() -> amount.getError() != null);
        assertEquals("Enter a valid amount", amount.getError());
        assertNull(nextStarted(form));
        assertEquals(25000, balance("merchant1"), 0.001);
    }

    private static WalletTransferActivity walletTransfer(String user, String password) {
        LandingActivity home = login(user, password);
        click(home, R.id.tile_wallet_transfer);
        return follow(home, WalletTransferActivity.class);
    }

    private static void transfer(WalletTransferActivity wallet, String phone, String amount) {
        type(wallet, R.id.et_phone_wallettransfer, phone);
        type(wallet, R.id.et_amount_wallettransfer, amount);
        click(wallet, R.id.btn_wallettransfer);
    }

    /**
     * 1500 moves from the first merchant, 25000 to 23500, to the second, 500 to 2000, and the done
     * screen shows the receiver's number.
     */
    @Test
    public void walletTransferMovesMoneyToTheOtherMerchant() {
        WalletTransferActivity wallet = walletTransfer("merchant1", "pass1234");
        transfer(wallet, "9801000002", "1500");
        confirmSheet();
        PaymentDetailActivity done = follow(wallet, PaymentDetailActivity.class);
        idle();
        assertEquals("9801000002", text(done, R.id.wt_receiver_contact));
        assertEquals(25000 - 1500, balance("merchant1"), 0.001);
        assertEquals(500 + 1500, balance("merchant2"), 0.001);
    }

    /**
     * The issuer field's hint reading "Card Issuer" marks the form as ready. The second issuer is
     * then chosen, and the 2000 bill is debited with a charge of 20, leaving 25000 - 2020 = 22980.
     */
    @Test
    public void creditCardBillIsPaidWithItsCharge() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_credit_card);
        CreditCardActivity card = follow(home, CreditCardActivity.class);
        ViewGroup issuer = card.findViewById(R.id.card_issuer);
        waitFor(() -> "Card Issuer".contentEquals(((TextView) issuer.getChildAt(0)).getHint()));
        click(card, R.id.card_issuer);
        AlertDialog issuers = (AlertDialog) ShadowDialog.getLatestDialog();
        issuers.getListView().performItemClick(null, 1, 1);
        idle();
        type(card, R.id.card_number, "4111222233334444");
        type(card, R.id.card_holder, "Ram Thapa");
        type(card, R.id.bill_amount, "2000");
        click(card, R.id.credit_card_button);
        PaymentDetailActivity detail = follow(card, PaymentDetailActivity.class);
        idle();
        click(detail, R.id.submit_credit_card);
        confirmSheet();
        waitFor(() -> alertMessage() != null);
        assertEquals(25000 - 2020, balance("merchant1"), 0.001);
    }

    /**
     * A lone "." is no number; the form reports it with the same range error as an out-of-range
     * amount and starts nothing.
     */
    @Test
    public void creditCardBillAmountThatIsNoNumberIsRefused() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_credit_card);
        CreditCardActivity card = follow(home, CreditCardActivity.class);
        ViewGroup issuer = card.findViewById(R.id.card_issuer);
        waitFor(() -> "Card Issuer".contentEquals(((TextView) issuer.getChildAt(0)).getHint()));
        click(card, R.id.card_issuer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        type(card, R.id.card_number, "4111222233334444");
        type(card, R.id.card_holder, "Ram Thapa");
        type(card, R.id.bill_amount, ".");
        click(card, R.id.credit_card_button);
        assertEquals("Bill amount must be between 100 to 1000000",
                ((TextInputLayout) card.findViewById(R.id.bill_amount_layout)).getError());
        assertNull(nextStarted(card));
    }

    /**
     * The second merchant holds only 500, so a 1000 transfer is refused for balance, and an
     * unknown number is refused by the server with its own message; neither merchant's balance
     * changes.
     */
    @Test
    public void serverRefusalsShowItsMessageAndDebitNothing() {
        WalletTransferActivity wallet = walletTransfer("merchant2", "pass5678");
        transfer(wallet, "9801000001", "1000");
        confirmSheet();
        waitFor(() -> alertMessage() != null);
        assertEquals("Insufficient balance", alertMessage());
        // Dismissed so that the next wait for alertMessage cannot read this alert again.
        ShadowDialog.getLatestDialog().dismiss();
        transfer(wallet, "9800000099", "100");
        confirmSheet();
        waitFor(() -> alertMessage() != null);
        assertEquals("No wallet found for 9800000099", alertMessage());
        assertEquals(500, balance("merchant2"), 0.001);
        assertEquals(25000, balance("merchant1"), 0.001);
    }

    /**
     * An eight-digit phone and an empty amount each get a toast, and a bank transfer without an
     * account number gets a field error; none starts a screen and the balance stays at 25000.
     */
    @Test
    public void formChecksStopBeforeAnyRequest() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_wallet_transfer);
        WalletTransferActivity wallet = follow(home, WalletTransferActivity.class);
        transfer(wallet, "98010000", "100");
        assertEquals("Please fill the fields with valid details", latestToast());
        transfer(wallet, "9801000002", "");
        assertEquals("Please fill all the fields", latestToast());
        assertNull(nextStarted(wallet));

        // The same home screen is reused, so bankForm opens the bank tile without logging in
        // again.
        FormActivity form = bankForm(home, "Nabil Bank");
        type(form, R.id.bt_amount, "500");
        click(form, R.id.bt_proceed);
        assertEquals("Enter account number", ((TextInputLayout) form.findViewById(R.id.bt_account_no_layout)).getError());
        assertNull(nextStarted(form));
        assertEquals(25000, balance("merchant1"), 0.001);
    }
}
