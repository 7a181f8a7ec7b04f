/*
 * Hosts a bill-payment web page in a WebView and relays payment requests from that page to the
 * backend. On each start it sends the user to login if no password is stored. Otherwise it fetches
 * a config object once, loads its `web_render` URL and fills the page's login form after every
 * page load. The page calls back through `WebInterface` into `showPayoutWall`, which keeps only
 * URLs on the `ApiUrls.baseUrl` origin and stores the body and URL in `req` and `url`. It then
 * posts them either at once or after the confirm bottom sheet answers through `checkMethod`.
 * `hitApi` adds credentials and posts, and `showAlertResponse` shows the reply and returns to
 * `LandingActivity` on a success code.
 */
package com.bralaren.prabhupaymerchant.WebActivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.StarterActivity;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;

import org.json.JSONObject;

import java.net.URI;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebBillPayment extends AppCompatActivity implements WebInterfaceCallback, ConfirmSheetInterface {

    WebView webView;
    ProgressBar progressBar;
    WebInterface webInterface;
    JsonObject appServerResponse;
    EPrabhuApi ePrabhuApi;
    /**
     * Request body from the page, filled by `showPayoutWall` and sent later by `hitApi`, so a
     * second page call before confirmation replaces the pending one.
     */
    JsonObject req=new JsonObject();
    Toolbar toolbar;
    BottomsheetConfirm bottomsheetConfirm;
    /**
     * Target endpoint paired with `req`, set only after `isApiUrl` accepts it.
     */
    String url="";
    private ConfirmSheetInterface paymentWallCallback;
    ProgressDialog progressDialog;
    String webUrl="";
    String title="";
    private boolean isToolbarVisible = true;

    /**
     * Runs on every start, so the null check limits the config fetch to the first start; a failed
     * fetch leaves it null and is retried on the next start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isUserCoreEmpty()) {
            // The dialog can't be cancelled, so the only way out is OK, which replaces this screen
            // with `StarterActivity`.
            new AlertDialog.Builder(this)
                    .setTitle("Login")
                    .setMessage("Please login to view this page")
                    .setPositiveButton("Ok", (dialog, which) -> {
                        Intent intent = new Intent(this, StarterActivity.class);
                        startActivity(intent);
                        finish();
                    })
                    .setCancelable(false)
                    .show();
        } else if (appServerResponse == null) {
            getAppServerData();
        }
    }

    /**
     * Builds its own Retrofit for the config server rather than using `ApiUrls.baseUrl`; a non-2xx
     * reply gives a null body, which `loadUrl` reports as "Something went wrong."
     */
    private void getAppServerData() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.server("https://apps.wallet-provider.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        EPrabhuApi ePrabhuApi = retrofit.create(EPrabhuApi.class);

        ePrabhuApi.ncellDashApi("false", "false").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                appServerResponse = response.body();
                loadUrl();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(WebBillPayment.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects `data.render_android` as a boolean and `data.web_render` as a string; only when the
     * flag is false is the page loaded.
     */
    private void loadUrl() {
        if (appServerResponse != null) {
            JsonObject jData = appServerResponse.getAsJsonObject("data");
            boolean isFwa = jData.get("render_android").getAsBoolean();
            if(!isFwa) {
                webUrl=jData.get("web_render").getAsString();

                webView.loadUrl(webUrl);
                webInterface.setWebInterfaceListener(this);
                // Exposes `webInterface` to page JavaScript as the global `android`; its calls
                // reach this activity through the listener set just above.
                webView.addJavascriptInterface(webInterface, "android");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        progressBar.setVisibility(View.GONE);
                        // fills the login form of the loaded page
                        webView.loadUrl("javascript:(function() { " +
                                "document.getElementById('username').value=" + JSONObject.quote(UserCore.userName) + ";" +
                                "document.getElementById('password').value=" + JSONObject.quote(UserCore.password) + ";" +
                                "document.getElementById('platform').value='android';" +
                                "document.getElementById('unit').value='merchant';" +
                                "})()");
                    }
                });

            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "Needs FWA module", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Steps back through WebView history first and leaves for `LandingActivity` only when no
     * earlier page remains.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            exitWebView();
    }

    /**
     * Login counts as present only when a non-empty password is held; the user name isn't checked.
     */
    private boolean isUserCoreEmpty() {
        return UserCore.password == null || UserCore.password.isEmpty();
    }

    private void exitWebView() {
        Intent intent = new Intent(this, LandingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_bill_payment);

        // The bottom sheet reports the user's choice back to this activity through `checkMethod`.
        paymentWallCallback=this;
        bottomsheetConfirm = new BottomsheetConfirm(paymentWallCallback);

        webView = findViewById(R.id.webview_01);
        progressBar = findViewById(R.id.progressBar1);
        toolbar=findViewById(R.id.toolbar_01);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        // `title` is never assigned in this class, so the bar shows "WalletApp".
        if (isToolbarVisible) {
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setTitle(TextUtils.isEmpty(title) ? "WalletApp" : title);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(onBackPressedViaWeb);
        } else
            toolbar.setVisibility(View.GONE);


        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed both for the injected form script and for the page to call the
        // `android` interface.
        webSettings.setJavaScriptEnabled(true);

        webInterface = new WebInterface(this);


        webInterface.setWebInterfaceListener(this);



    }

    /**
     * The toolbar arrow walks WebView history the same way, falling back to `onBackPressed`, which
     * then exits.
     */
    private View.OnClickListener onBackPressedViaWeb = v -> {
        if (webView.canGoBack())
            webView.goBack();
        else
            onBackPressed();
    };

    @Override
    public void showPayoutWall(JsonObject souceObject, String url, String operatorName, boolean showPayoutWall) {
        // URLs off the API origin are dropped silently, leaving any earlier `req` and `url` in
        // place.
        if (!isApiUrl(url))
            return;
        this.req = new JsonObject();
        this.req = souceObject;
        this.url = url;

        if (showPayoutWall) {

            // Keeps repeated page calls from showing the same sheet fragment twice.
            if (bottomsheetConfirm.isAdded())
                return;
            bottomsheetConfirm.show(getSupportFragmentManager(), "WEBVIEW");
        } else
            hitApi();
    }


    private boolean isApiUrl(String target) {
        if (target == null)
            return false;
        try {
            URI base = new URI(ApiUrls.baseUrl);
            URI resolved = base.resolve(target);
            return base.getScheme() != null
                    && base.getScheme().equalsIgnoreCase(resolved.getScheme())
                    && base.getHost() != null
                    && base.getHost().equalsIgnoreCase(resolved.getHost())
                    && base.getPort() == resolved.getPort();
        } catch (Exception e) {
            // Malformed URIs make the `URI` constructor throw, so they count as not allowed.
            return false;
        }
    }

    @Override
    public void checkMethod(String check) {
        // Only the exact string "true" sends the request; any other answer just closes the sheet.
        if (check.equals("true")) {
            bottomsheetConfirm.dismiss();
            hitApi();
        } else {
            bottomsheetConfirm.dismiss();
        }
    }

    private void hitApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ePrabhuApi = retrofit.create(EPrabhuApi.class);
        // `addProperty` replaces any `UserName` or `Password` the page put in the body with the
        // stored values.
        req.addProperty("UserName", UserCore.userName);
        req.addProperty("Password", UserCore.password);
        // Posts to the page-supplied `url` as a dynamic endpoint along with `UserCore.xToken` and
        // the body.
        ePrabhuApi.webViewDynamicUrl(url, UserCore.xToken, req).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject res=response.body();
                if (res==null)
                {
                    Toast.makeText(WebBillPayment.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                String message = JsonUtils.safeString(res.get("Message"), "");
                String responseCode = JsonUtils.safeString(res.get("Code"), "");
                // Every branch shows the same dialog; the code is passed on so the OK button can
                // decide whether to leave.
                if (responseCode.equals("00") || responseCode.equals("0") || responseCode.equals("000")) {
                    showAlertResponse("Message!", message, responseCode);
                }
                else if (responseCode.equals("777") || responseCode.equals("77")){
                    showAlertResponse("Message!", message, responseCode);
                }
                else if(responseCode.equals("200")){
                    showAlertResponse("Message!", message, responseCode);
                }else {
                    showAlertResponse("Message!", message, responseCode);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(WebBillPayment.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For "00", "0" or "000", OK opens `LandingActivity` and `finishAffinity` closes this task's
     * activities below it; any other code only closes the dialog, leaving the user on the page.
     */
    private void showAlertResponse(String title, String message, String code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shown before the branch; the failure path dismisses it straight away, so
                        // it stays up only while leaving.
                        progressDialog.show();
                        if (code.equals("00") || code.equals("0") || code.equals("000")) {
                            Intent intent = new Intent(WebBillPayment.this, LandingActivity.class);
                            startActivity(intent);
                            finishAffinity();
                        } else {
                            progressDialog.dismiss();
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }
}
