package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bralaren.prabhupaymerchant.APIcall.PostRequest;
import com.bralaren.prabhupaymerchant.WebActivity.WebBillPayment;
import com.bralaren.prabhupaymerchant.WebActivity.WebInterface;
import com.bralaren.prabhupaymerchant.fragments.starter.WebViewTermsActivity;
import com.bralaren.prabhupaymerchant.loadFund.LFWebView;
import com.bralaren.prabhupaymerchant.loadFund.LoadFundActivity;
import com.bralaren.prabhupaymerchant.loadFund.LoadFundList;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tests loading funds through payment gateways, and web pages run inside WebViews. A gateway load
 * goes home, Load Fund, an option, an amount sheet and then a WebView page. The test completes the
 * payment by posting to the server as the page would, then reads the new balance on the home
 * screen's third tab. Other tests cover the amount sheet's failure paths and its rebuilding after
 * a restart. They also cover a web bill paid through the page's JavaScript bridge, the web bill
 * keeping its page across a restart, and the terms page. The last test checks that having no
 * network or no amount sends nothing to the server.
 */
public class LoadFundTest extends AppTest {


    /**
     * Selects the tab at index 2 and waits until its balance view exists and shows text starting
     * with NPR. The tab's views are created when the tab is selected, and its text is filled when
     * the balance answer arrives.
     */
    private static String meBalance(LandingActivity home) {
        ((TabLayout) home.findViewById(R.id.landing_tabs)).getTabAt(2).select();
        waitFor(() -> home.findViewById(R.id.me_balance) != null
                && ((TextView) home.findViewById(R.id.me_balance)).getText().toString().startsWith("NPR. "));
        return ((TextView) home.findViewById(R.id.me_balance)).getText().toString();
    }

    private static JsonObject transaction(String id) {
        // Scans the ledger log for the entry with this TxnId. Returns null if there is none.
        for (com.google.gson.JsonElement t : server.ledger.log())
            if (t.getAsJsonObject().get("TxnId").getAsString().equals(id)) return t.getAsJsonObject();
        return null;
    }

    @Test
    public void loadFundThroughGatewayCreditsBalanceAfterThePage() throws Exception {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_load_fund);
        LoadFundActivity options = follow(home, LoadFundActivity.class);
        click(options, R.id.loadbalance_ebanking);
        LoadFundList gateways = follow(options, LoadFundList.class);
        RecyclerView list = gateways.findViewById(R.id.recyclerList);
        // Waits until both gateways have arrived and been laid out before tapping the first row.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_loadfund_amtX)).setText("500");
        sheet.findViewById(R.id.btn_loadfund_okX).performClick();
        LFWebView page = follow(gateways, LFWebView.class);
        // The page's intent carries the transaction id. The URL it loads must end in that same id.
        String txnId = page.getIntent().getStringExtra("txnID");
        assertEquals(server.url() + "/Mobile/GetPayment/" + txnId,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("5.00", transaction(txnId).get("Charge").getAsString());
        // The server records the load as Pending with its charge, and credits nothing until the
        // payment completes.
        assertEquals("Pending", transaction(txnId).get("Status").getAsString());

        // The gateway page's Pay button, as a browser would send it.
        HttpURLConnection pay = (HttpURLConnection) new URL(server.url() + "/Mobile/CompletePayment/" + txnId).openConnection();
        pay.setRequestMethod("POST");
        assertEquals(200, pay.getResponseCode());
        // 25000 plus the 500 loaded gives 25500.00, so the 5.00 charge is not taken from the
        // credited amount.
        assertEquals("NPR. 25500.00", meBalance(home));
    }

    /** Home → Load Fund → Connect IPS; returns the amount sheet with this amount typed. */
    private static Dialog connectIpsSheet(String amount) {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_load_fund);
        click(follow(home, LoadFundActivity.class), R.id.loadbalance_connect_ips);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_loadfund_amtX)).setText(amount);
        return sheet;
    }

    @Test
    public void refusedAmountClosesTheProgressDialogAndSaysWhy() {
        // "00" is not empty, so it gets past the empty check seen in the last test. The refusal
        // reaches the app as the toast checked below.
        Dialog sheet = connectIpsSheet("00");
        sheet.findViewById(R.id.btn_loadfund_okX).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> toastShown("Invalid amount, it must be greater than zero"));
        // The progress dialog shown for the request must be closed by the time the refusal is
        // reported.
        assertFalse(progress.isShowing());
    }

    @Test
    public void closingTheSheetBeforeTheFundRequestAnswersDoesNotCrash() {
        Dialog sheet = connectIpsSheet("500");
        int[] answered = {0};
        // Counts the requests that finish on the app's shared queue, whatever their outcome.
        PostRequest.getQueue(sheet.getContext()).addRequestFinishedListener(request -> answered[0]++);
        sheet.findViewById(R.id.btn_loadfund_okX).performClick();
        // Cancels the progress dialog and then the sheet while the request is still in flight. The
        // test then waits for two requests to finish, so any crash in their handling would
        // surface.
        ShadowDialog.getLatestDialog().cancel();
        sheet.cancel();
        waitFor(() -> answered[0] == 2);
    }

    @Test
    public void amountSheetRebuiltAfterARestartStillLoadsThroughItsGateway() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_load_fund);
        LoadFundActivity options = follow(home, LoadFundActivity.class);
        click(options, R.id.loadbalance_connect_ips);
        Bundle state = new Bundle();
        // The Connect IPS amount sheet is showing when the state is saved.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(options, state);

        // Rebuilds the activity from the saved state. The sheet comes back as a restored
        // DialogFragment, not through another tap.
        LoadFundActivity again = Robolectric.buildActivity(LoadFundActivity.class, options.getIntent()).setup(state).get();
        idle();
        Dialog sheet = ((DialogFragment) again.getSupportFragmentManager().getFragments().get(0)).getDialog();
        // The restored sheet still names the gateway it was opened for.
        assertEquals("NHCL Connect IPS", ((TextView) sheet.findViewById(R.id.bank_popup_fundX)).getText().toString());
        ((EditText) sheet.findViewById(R.id.et_loadfund_amtX)).setText("500");
        sheet.findViewById(R.id.btn_loadfund_okX).performClick();
        follow(again, LFWebView.class);
    }

    /** Home → Internet → Fixed Wireless Broadband; returns the web bill once its page has the app's bridge. */
    private static WebBillPayment webBill() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_internet);
        WebBillPayment web = tapService(follow(home, SecondListActivity.class), R.id.commonListView,
                "Fixed Wireless Broadband", WebBillPayment.class);
        WebView webView = web.findViewById(R.id.webview_01);
        // Waits until the page has registered its JavaScript interface under the name "android",
        // which showPayoutWall below uses.
        waitFor(() -> shadowOf(webView).getJavascriptInterface("android") != null);
        return web;
    }

    @Test
    public void webBillPaidThroughTheJavascriptBridge() throws Exception {
        WebBillPayment web = webBill();
        WebView webView = web.findViewById(R.id.webview_01);
        assertEquals(server.url() + "/fwa", shadowOf(webView).getLastLoadedUrl());

        ((WebInterface) shadowOf(webView).getJavascriptInterface("android")).showPayoutWall(
                "{\"url\":\"FwaPayment\",\"operatorName\":\"Web bill\",\"showPayoutWall\":true,"
                        + "\"params\":{\"CustomerId\":\"FWA-2001\",\"Amount\":\"750\"}}");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(web, LandingActivity.class);
        // The web bill charges exactly its amount: 25000 - 750 = 24250.
        assertEquals(24250.0, balance("merchant1"), 0.001);
    }

    @Test
    public void returningToTheWebBillKeepsTheUsersPage() {
        WebBillPayment web = webBill();
        WebView webView = web.findViewById(R.id.webview_01);
        // Moves the page to a URL the user reached, which the restart must not replace.
        webView.loadUrl(server.url() + "/fwa?customer=FWA-2001");

        InstrumentationRegistry.getInstrumentation().callActivityOnStop(web);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(web);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(web);
        long until = System.currentTimeMillis() + 2000;
        // Runs the looper for two seconds of wall time, so a reload started by onStart or
        // onRestart would have been recorded.
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(server.url() + "/fwa?customer=FWA-2001", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void termsLinkLoadsTheTermsPage() {
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        waitFor(() -> starter.findViewById(R.id.terms_and_conditions) != null);
        click(starter, R.id.terms_and_conditions);
        WebViewTermsActivity terms = follow(starter, WebViewTermsActivity.class);
        // The URL is read from whichever WebView the terms screen holds, found by searching its
        // views.
        assertEquals(server.url() + "/termsandconditions.html", lastLoadedUrl(terms));
    }

    private static String lastLoadedUrl(android.app.Activity activity) {
        return shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Depth-first search of the view tree. Returns the first WebView found, or null if there is
     * none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    @Test
    public void noNetworkAlertAndEmptyAmountAreStoppedBeforeAnyRequest() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_load_fund);
        LoadFundActivity options = follow(home, LoadFundActivity.class);
        int logged = server.ledger.log().size();

        click(options, R.id.loadbalance_connect_ips);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // No amount is typed, so the sheet refuses before making any request.
        sheet.findViewById(R.id.btn_loadfund_okX).performClick();
        assertEquals("Please enter valid amount", latestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(options, R.id.loadbalance_ebanking);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Check the internet", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // With no network, the e-banking option shows the alert and opens no screen.
        assertNull(nextStarted(options));
        // The ledger is unchanged, so neither refusal reached the server.
        assertEquals(logged, server.ledger.log().size());
    }
}
