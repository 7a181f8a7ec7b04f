/*
 * Shows the terms and conditions page in a JavaScript-enabled WebView under a titled toolbar,
 * whose back arrow acts like the system back button.
 */
package com.bralaren.prabhupaymerchant.fragments.starter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.R;

public class WebViewTermsActivity extends AppCompatActivity {

    private WebView webViewTermsCondtion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_terms);

        Toolbar toolbar = (Toolbar)  findViewById(R.id.toolbar_termscondition);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was just installed as the support
        // action bar.
        this.getSupportActionBar().setTitle("Terms and Conditions");

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        webViewTermsCondtion = (WebView)findViewById(R.id.webViewTermsCondition);
        webViewTermsCondtion.getSettings().setJavaScriptEnabled(true);
        // The page address is passed through ApiUrls.server before loading, so the final URL
        // depends on that method.
        webViewTermsCondtion.loadUrl(ApiUrls.server("https://terms.example/termsandconditions.html"));

    }
}
