/*
 * Shows the load-fund menu and sends each tapped option to another screen, to a bottom sheet, or
 * to a POST that fetches the list of payment gateways. onCreate copies the credentials from
 * UserCore into fields and wires six layout rows. Each active handler first checks for a connected
 * network and calls internetAlert when there is none. For the eBank and mBank rows,
 * onCallLoadBalanceApi posts the credentials. On code "000" it starts LoadFundList with the raw
 * Gateways array, the credentials and the chosen type, and LoadFundList filters the array by that
 * type.
 */
package com.bralaren.prabhupaymerchant.loadFund;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.PostRequest;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.TestActivityDeleteLater;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadFundActivity extends AppCompatActivity {
    /**
     * Filled from UserCore in onCreate before any listener can fire, then passed to
     * onCallLoadBalanceApi as the request body and the X-Token header.
     */
    String username, password, xtoken;
    public static final String TAG = "LoadFundActivity";
    /**
     * Written by a handler just before it is used; only the eBank and mBank values travel on,
     * where LoadFundList uses them as the gateway Type filter.
     */
    String type;
    Context context;
    /**
     * Menu rows of activity_load_fund; each one gets its own click handler in onCreate.
     */
    LinearLayout loadViaCard, eBanking, mobileBanking, connectISP, linkManage, loadCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fund);


        // Built once per onCreate with a fixed name, logo and gateway id, and declared final so
        // the connectIPS listener can capture it. That row shows this sheet directly and sends no
        // gateway-list request.
        final BottonsheetLFund bottonsheetLFund = new BottonsheetLFund("NHCL Connect IPS",ApiUrls.server("https://merchant.gateway.example/Images/GatewayLogo/ConnectIPS.jpg"),"39");
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_loadbalance);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Load Fund");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The toolbar arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Copied once here, so a later change to UserCore is not seen until the activity is
        // created again.
        username = UserCore.userName;
        password = UserCore.password;
        xtoken = UserCore.xToken;

        Log.i(TAG, "onCreate: username"+username);

        loadViaCard = (LinearLayout) findViewById(R.id.loadbalance_via_card);
        eBanking = (LinearLayout) findViewById(R.id.loadbalance_ebanking);
        mobileBanking = (LinearLayout) findViewById(R.id.loadbalance_mobile_banking);
        connectISP = (LinearLayout) findViewById(R.id.loadbalance_connect_ips);
        linkManage = (LinearLayout) findViewById(R.id.loadbalance_link_manage);
        loadCard = (LinearLayout) findViewById(R.id.loadbalance_card);

        // Both rows start hidden, so their click handlers can only run if something makes the rows
        // visible again.
        loadViaCard.setVisibility(View.GONE);
        linkManage.setVisibility(View.GONE);

        loadViaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check internet connection is available or not
                ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, so the null test
                // must come before isConnected; every handler below repeats this check.
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    type = "Card";
                    // The same screen opens for card loading and for link/manage, told apart only
                    // by the title extra.
                    Intent intent = new Intent(LoadFundActivity.this, TestActivityDeleteLater.class);
                    intent.putExtra("title", "Load via Card");
                    startActivity(intent);

                } else {
                    internetAlert();
                }
            }
        });

        eBanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check internet connection is available or not
                ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    type = "eBank";
                    // The eBank type goes to the next screen, which keeps only gateways whose Type
                    // equals it.
                    onCallLoadBalanceApi(username, password, xtoken, type);
                } else {
                    internetAlert();
                }
            }
        });

        mobileBanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check internet connection is available or not
                ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    type = "mBank";
                    onCallLoadBalanceApi(username, password, xtoken, type);
                } else {
                    internetAlert();
                }


            }
        });

        connectISP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check internet connection is available or not
                ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    type = "connectIPS";
                    // Shows the shared sheet built above, which already holds its gateway id.
                    bottonsheetLFund.show(getSupportFragmentManager(),bottonsheetLFund.getTag());
                } else {
                    internetAlert();
                }

            }
        });

        linkManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check internet connection is available or not
                ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    Intent intent1 = new Intent(LoadFundActivity.this, TestActivityDeleteLater.class);
                    intent1.putExtra("title", "Link / Manage Card");
                    startActivity(intent1);
                } else {
                    internetAlert();
                }

            }
        });

        loadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }//oncreate method

    //volley method to call api
    public void onCallLoadBalanceApi(final String username, final String password, final String xtoken,final String type) {
        // One RequestQueue is shared across calls.
        RequestQueue requestQueue = PostRequest.getQueue(LoadFundActivity.this);

        // One endpoint returns gateways of every type; the type filter is applied on the next
        // screen, not in this request.
        String URL = ApiUrls.baseUrl + "PaymentGatewayList";

        // Volley delivers the response on the main thread, so the listener can start an activity
        // directly. The Gateways array is passed as a string because an Intent cannot carry a
        // JSONArray.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.i("responsedata", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // get().toString() accepts Code as a string or a number. A numeric 0 would
                    // become "0" and fail the "000" test.
                    String code = jsonObject.get("Code").toString();

                    // Any other code is only logged, and the user sees no message.
                    if (code.equals("000")) {

                        Log.i("response", code);
                        JSONArray jsonArray = jsonObject.getJSONArray("Gateways");

                        Intent intent = new Intent(LoadFundActivity.this, LoadFundList.class);
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        intent.putExtra("xtoken", xtoken);
                        intent.putExtra("type", type);
                        intent.putExtra("gateway_list", jsonArray.toString());
                        startActivity(intent);

                    } else {
                        //handle error
                        Log.i("error", "Error response");
                    }
                } catch (Exception e) {
                    // A missing Code or Gateways key, or a body that is not JSON, lands here; it
                    // is logged and no screen opens.
                    Log.i("Error", "Error in load balance page ");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged.
                Log.i("APIcall", "Load fund: get payment gateways error!!!");
                Log.i("APIcall", error.toString());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The session token from UserCore authorises the gateway-list request.
                headers.put("X-Token", xtoken);
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public byte[] getBody() {
                // The body is rebuilt on each getBody call from the captured credentials, with
                // OperatorCode fixed at "0". If building it throws, null is returned and no body
                // is sent.
                JSONObject loadBalanceParam = new JSONObject();

                try {
                    // create the json body parameter to post
                    loadBalanceParam.put("UserName", username);
                    loadBalanceParam.put("Password", password);
                    loadBalanceParam.put("OperatorCode", "0");
                    // getBytes uses the platform default charset, which is UTF-8 on Android, and
                    // that matches the JSON content type.
                    return loadBalanceParam.toString().getBytes();

                } catch (JSONException e) {
                    Log.e("APICall", e.toString());
                }
                return null;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Shown whenever a row is tapped without a connection. The OK handler is empty, so the button
     * only closes the dialog.
     */
    public void internetAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoadFundActivity.this)
                .setTitle("Sorry")
                .setIcon(R.drawable.wifi_disconnect)
                .setMessage("Check the internet")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }


}//class
