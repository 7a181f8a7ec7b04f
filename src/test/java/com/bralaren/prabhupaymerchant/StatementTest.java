/*
 * Drives the Statement tab. statement selects the tab, picks both dates in DatePickerDialogs and
 * presses the button; the results open SecondListActivity, whose rows are read by building each
 * one from its adapter. Rows come from the server ledger. Some tests first add transactions
 * through CableCarTest's purchase helper, or through a direct HTTP BillPayment call that bypasses
 * the UI.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class StatementTest extends AppTest {

    /** Logs in as merchant1 and asks the Statement tab for a range, picked in its date dialogs. */
    private static LandingActivity statement(LocalDate from, LocalDate to) {
        return statement(login("merchant1", "pass1234"), from, to);
    }

    /**
     * Takes an existing home screen so tests arriving from another flow can reuse it without
     * logging in again.
     */
    private static LandingActivity statement(LandingActivity home, LocalDate from, LocalDate to) {
        ((TabLayout) home.findViewById(R.id.landing_tabs)).getTabAt(1).select();
        idle();
        pick(home, R.id.transaction_date_from, from);
        pick(home, R.id.transaction_date_to, to);
        click(home, R.id.transaction_btn);
        return home;
    }

    private static void pick(Activity activity, int field, LocalDate date) {
        click(activity, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate months from 1, so March is passed as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ListAdapter list(SecondListActivity screen) {
        idle();
        // idle lets pending list updates land. The adapter call throws if the layout has no list,
        // as on the empty result screen.
        return ((ListView) screen.findViewById(R.id.commonListViewVertical)).getAdapter();
    }

    /** "amount product" of each row, as the rows show them. */
    private static List<String> rows(SecondListActivity screen) {
        ListAdapter adapter = list(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView and parent inflate a fresh row each time, so every position can
            // be read whether or not it is on screen.
            android.view.View row = adapter.getView(i, null, null);
            rows.add(((TextView) row.findViewById(R.id.transaction_amount)).getText() + " "
                    + ((TextView) row.findViewById(R.id.transaction_product)).getText());
        }
        return rows;
    }

    private static void tapRow(SecondListActivity screen, int position) {
        list(screen).getView(position, null, null).findViewById(R.id.transaction_click).performClick();
    }

    @Test
    public void rangeListsItsTransactionsAndEmptyRangeShowsNotFound() {
        LandingActivity home = statement(LocalDate.of(2024, 3, 1), LocalDate.of(2024, 3, 6));
        SecondListActivity screen = follow(home, SecondListActivity.class);
        // The first row is the later transaction, which the next lines check for its time and date
        // labels.
        assertEquals(List.of("200.00 Prepaid Recharge Card", "1500.00 NEA"), rows(screen));
        View latest = list(screen).getView(0, null, null);
        assertEquals("02:40 PM", ((TextView) latest.findViewById(R.id.timeFormate)).getText().toString());
        assertEquals("Tue , Mar 2024", ((TextView) latest.findViewById(R.id.dateFormate)).getText().toString());

        pick(home, R.id.transaction_date_from, LocalDate.of(2024, 4, 1));
        pick(home, R.id.transaction_date_to, LocalDate.of(2024, 4, 10));
        click(home, R.id.transaction_btn);
        SecondListActivity empty = follow(home, SecondListActivity.class);
        idle();
        assertNotNull(empty.findViewById(R.id.transaction_back));
        // An empty range shows a different layout that has a back button but no list.
        assertNull(empty.findViewById(R.id.commonListViewVertical));
    }

    @Test
    public void rangeOverFortyDaysIsRefusedAndReversedRangeByTheServer() {
        // The picked range spans 65 days, over the 40-day limit, so the app shows a toast and
        // starts nothing.
        LandingActivity home = statement(LocalDate.of(2024, 1, 1), LocalDate.of(2024, 3, 6));
        assertEquals("Sorry Date Limit to 40 Days ", latestToast());
        assertNull(nextStarted(home));

        // Moving "from" past "to" leaves a range the app accepts; the server refuses it and the
        // app shows the server's message in a dialog.
        pick(home, R.id.transaction_date_from, LocalDate.of(2024, 3, 9));
        click(home, R.id.transaction_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("From date is after To date",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void rowShowsLoggedStatusAndDetailWithReceipt() {
        SecondListActivity screen = follow(statement(LocalDate.of(2024, 3, 1), LocalDate.of(2024, 3, 10)), SecondListActivity.class);
        // A failed transaction's row opens a status dialog instead of the detail screen.
        tapRow(screen, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Transaction 100003 is Failed: Payment failed at the provider",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        tapRow(screen, 2);
        PaymentDetailActivity detail = follow(screen, PaymentDetailActivity.class);
        idle();
        assertEquals("100001", ((TextView) detail.findViewById(R.id.tnx_id_value)).getText().toString());
        assertEquals("NEA", ((TextView) detail.findViewById(R.id.tnx_title)).getText().toString());
        click(detail, R.id.tnx_btn_print);
        DownloadManager dm = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        // Print enqueues a DownloadManager request for the transaction's DetailPdf URL.
        assertEquals(server.url() + "/Report/DetailPdf/100001", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void cableCarPurchaseDetailListsItsTicketsAndDownload() {
        Activity form = CableCarTest.buyTwoAdultsAndOneChild();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LandingActivity home = statement(follow(form, LandingActivity.class), LocalDate.now(), LocalDate.now());
        // The last ledger entry is the cable car purchase just made.
        String id = server.ledger.log().get(server.ledger.log().size() - 1).getAsJsonObject().get("TxnId").getAsString();
        SecondListActivity screen = follow(home, SecondListActivity.class);
        tapRow(screen, 0);
        PaymentDetailActivity detail = follow(screen, PaymentDetailActivity.class);
        RecyclerView tickets = detail.findViewById(R.id.additional_recycler_view);
        waitFor(() -> tickets.findViewHolderForAdapterPosition(0) != null);
        // Two adult tickets and one child ticket give three rows.
        assertEquals(3, tickets.getAdapter().getItemCount());
        assertEquals("Two Way ( Adult )", ((TextView) tickets.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ticket_way_tv)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tnx_btn_print).getVisibility());
        click(detail, R.id.tnx_btn_print);
        DownloadManager dm = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(server.url() + "/Report/DetailPdf/" + id, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void cableCarTicketWithoutPriceStillShowsInDetail() {
        Activity form = CableCarTest.buyTwoAdultsAndOneChild();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonObject logged = server.ledger.log().get(server.ledger.log().size() - 1).getAsJsonObject();
        // The log's Data field is JSON stored as a string, so it is parsed, stripped of each Price
        // and written back as a string.
        JsonObject data = new JsonParser().parse(logged.get("Data").getAsString()).getAsJsonObject();
        for (JsonElement ticket : data.getAsJsonArray("Tickets")) ticket.getAsJsonObject().remove("Price");
        logged.addProperty("Data", data.toString());
        LandingActivity home = statement(follow(form, LandingActivity.class), LocalDate.now(), LocalDate.now());
        SecondListActivity screen = follow(home, SecondListActivity.class);
        tapRow(screen, 0);
        RecyclerView tickets = follow(screen, PaymentDetailActivity.class).findViewById(R.id.additional_recycler_view);
        waitFor(() -> tickets.findViewHolderForAdapterPosition(0) != null);
        // A ticket with no price still shows, with nothing after the currency label.
        assertEquals("Rs. ", ((TextView) tickets.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ticket_price_tv)).getText().toString());
    }

    @Test
    public void paymentAppearsInNextStatement() throws Exception {
        String body = "{\"UserName\":\"merchant1\",\"Password\":\"pass1234\",\"OperatorCode\":\"5\","
                + "\"Subscriber\":\"9801234567\",\"Amount\":\"100\"}";
        // Posts BillPayment straight to the server without the app; close releases the response.
        new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "/ApiMobile/MobileService.svc/BillPayment")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
        LandingActivity home = statement(LocalDate.now(), LocalDate.now());
        // Operator 5 shows as Prepaid Recharge Card, and the amount 100 is shown with two
        // decimals.
        assertEquals(List.of("100.00 Prepaid Recharge Card"), rows(follow(home, SecondListActivity.class)));
    }
}
