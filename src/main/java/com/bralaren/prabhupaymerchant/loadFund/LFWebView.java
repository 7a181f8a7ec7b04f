/*
 * Shows the fund-load payment page for one transaction in a WebView. The URL is
 * ApiUrls.webRedirectUrl followed by the txnID extra of the starting intent, and JavaScript is
 * enabled before loading. A progress dialog covers the view until a page finishes, and load errors
 * appear in a single reusable alert dialog.
 */
package com.bralaren.prabhupaymerchant.loadFund;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.R;

public class LFWebView extends AppCompatActivity {

    private WebView webView;
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lfweb_view);

        // A missing extra makes txnId null, and the string concatenation below then appends the
        // text "null".
        String txnId = getIntent().getStringExtra("txnID");


        String url = ApiUrls.webRedirectUrl + txnId;

        webView = findViewById(R.id.webview);
        // Created once up front; each error overwrites its title and message and shows it again.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        progressBar = ProgressDialog.show(this, "Loading", "Loading...");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {
            public boolean shoudlOverrideUrlLoading(WebView view, String URL) {
                view.loadUrl(URL);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs for every page that loads, including redirects, so the
                // isShowing check skips the dismiss on later calls.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        });
        webView.loadUrl(url);


    }
}
