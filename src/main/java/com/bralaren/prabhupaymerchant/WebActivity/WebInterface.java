/*
 * Bridge object that the WebView page calls as "android". It parses the page's JSON request and
 * forwards it to the registered WebInterfaceCallback.
 */
package com.bralaren.prabhupaymerchant.WebActivity;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class WebInterface {

    private Context context;
    private Gson gson;
    private WebInterfaceCallback webInterfaceCallback;

    public WebInterface(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    /**
     * The annotation is what makes this method callable from page JavaScript on API 17 and later.
     * Calls arrive on the WebView's bridge thread, not the UI thread.
     */
    @JavascriptInterface
    public void showPayoutWall(String jsonData) {
        Log.d("TAG", "postMessage: "+jsonData);
        // The JSON must hold url, params, operatorName and showPayoutWall. If a key is missing,
        // get returns null and the call throws before the callback runs.
        JsonObject jsonObject = gson.fromJson(jsonData, JsonObject.class);
        String url = jsonObject.get("url").getAsString();
        JsonObject params = jsonObject.get("params").getAsJsonObject();
        String operatorName = jsonObject.get("operatorName").getAsString();
        boolean showPayoutWall = jsonObject.get("showPayoutWall").getAsBoolean();

        if (webInterfaceCallback != null) {
            webInterfaceCallback.showPayoutWall(params, url, operatorName, showPayoutWall);
        }
    }
    public void setWebInterfaceListener(WebInterfaceCallback callback) {
        this.webInterfaceCallback = callback;
    }
}
