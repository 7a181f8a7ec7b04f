/*
 * Sends a JSON POST through Volley and reports the raw response text or the VolleyError to a
 * RequestCallBack. The URL is the baseurl string resource, passed through ApiUrls.server, followed
 * by a relative path. All requests share one process-wide RequestQueue, created on first use.
 */
package com.bralaren.prabhupaymerchant.APIcall;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bralaren.prabhupaymerchant.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostRequest {
    private JSONObject reqParams;
    private String url;
    private String TAG = "APIcall";
    private Context context;


    public void makeRequest(Context context, String url, JSONObject paramsObj, RequestCallBack callBack){
        // One RequestQueue is shared across calls.
        final RequestQueue queue = getQueue(context);
        // Plain concatenation with no separator added, so the resource and the path must form the
        // full URL together. When the merchant.server system property is set, its scheme, host and
        // port replace those of the resource.
        final String URL = getBaseUrl(context) + url;
        final StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // By default Volley delivers both listeners on the main thread.
                        callBack.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    // Errors are logged and passed on to the callback.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.i(TAG, "API REQUEST ERROR FOR " + URL);
                        Log.i(TAG, error.toString());
                        callBack.onFailure(error);
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("X-Token", "YOUR_X_TOKEN");
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public byte[] getBody() {

                // The JSON text of paramsObj becomes the body, encoded with the platform default
                // charset, since getBytes is called with no argument.
                return paramsObj.toString().getBytes();
            }
        };
        queue.add(postRequest);
    }




    public interface RequestCallBack{
        void onSuccess(String response);
        void onFailure(VolleyError error);
    }

    private static RequestQueue sharedQueue;

    /**
     * synchronized so that two concurrent first calls cannot create two queues. The application
     * context is kept so the queue does not hold an Activity.
     */
    public static synchronized RequestQueue getQueue(Context context){
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    private String getBaseUrl(Context context){
        return ApiUrls.server(context.getResources().getString(R.string.baseurl));
    }


}
