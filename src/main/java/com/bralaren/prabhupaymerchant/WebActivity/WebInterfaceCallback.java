/*
 * Receives payment requests that WebInterface parsed from the web page.
 */
package com.bralaren.prabhupaymerchant.WebActivity;

import com.google.gson.JsonObject;

public interface WebInterfaceCallback {
    void showPayoutWall(JsonObject params, String url, String operatorName, boolean showPayoutWall);

}
