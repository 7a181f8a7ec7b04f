/*
 * Binds gateway rows, with the name as text and the logo loaded by Picasso. A tap opens a
 * BottonsheetLFund for that gateway's name, logo and id. The adapter also holds a two-step payment
 * chain. getSCharge posts the amount, and on code "000" it passes the returned ServiceCharge and
 * TotalAmount to getTxnId. On its own "000" response, getTxnId hands the TransactionId to
 * openInWebView, which starts LFWebView. handleClick starts the chain and swaps the OK button for
 * the progress bar on the one Dialog built in the constructor. onBindViewHolder resets that pair
 * every time a row binds.
 */
package com.bralaren.prabhupaymerchant.loadFund;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.APIcall.PostRequest;
import com.bralaren.prabhupaymerchant.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadFundListAdapter extends RecyclerView.Adapter<LoadFundListAdapter.LoadFundListViewHolder> {

    private List<LoadFundListModel> loadFundList;
    Context con;
    String username,password,amount;
    /**
     * Looked up from the shared dialog in each bind, so handleClick needs at least one row to have
     * been bound before it can use them.
     */
    ProgressBar progressBar;
    Button  btn_ok;
    public  String TAG = "APIcall";
    Dialog dialog;


    public LoadFundListAdapter(List<LoadFundListModel> loadFundList, Context con,String username,String password) {
        //passed the data from LoadFundList activity
        this.loadFundList = loadFundList;
        this.con = con;
        this.username = username;
        this.password = password;
        this.amount = amount;

        // A single dialog per adapter, built from the context passed in. That context must be an
        // AppCompatActivity, because the row click listener casts it to one.
        dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loadfund_dialog);
    }

    @Override
    public LoadFundListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loadfund_recycler_row, parent, false);
        return new LoadFundListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LoadFundListViewHolder holder, final int position) {

        // Every bind puts the dialog back to its idle state: progress hidden and OK shown.
        progressBar = (ProgressBar) dialog.findViewById(R.id.loadfund_dialog_progress);
        progressBar.setVisibility(View.GONE);
        btn_ok = (Button) dialog.findViewById(R.id.btn_loadfund_ok);
        btn_ok.setVisibility(View.VISIBLE);

        holder.name.setText(loadFundList.get(position).getName());
        // Copied into finals so the click listener can use the values bound for this row.
        final String loadfundlist = loadFundList.get(position).getName();
        final String image = loadFundList.get(position).getLogo();
        // Picasso loads the logo asynchronously into the row's ImageView, including views being
        // reused for a new position.
        Picasso.with(con).load(loadFundList.get(position).getLogo()).into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position captured at bind time picks the entry, and its id is read when the
                // tap happens.
                String gatewayId = loadFundList.get(position).getGatewayId();

                // A new sheet is built for every tap, carrying this row's name, logo and gateway
                // id.
                BottonsheetLFund bottonsheetLFund = new BottonsheetLFund(loadfundlist,image,gatewayId);
                bottonsheetLFund.show(((AppCompatActivity)con).getSupportFragmentManager(),bottonsheetLFund.getTag());


            }
        });

    }

    @Override
    public int getItemCount() {
        return loadFundList.size();
    }

    public class LoadFundListViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView image;

        public LoadFundListViewHolder(View itemView) {

            super(itemView);
            name = (TextView) itemView.findViewById(R.id.gateway_name);
            image = (ImageView) itemView.findViewById(R.id.gateway_logo);
        }
    }

    /**
     * Shows the progress bar and hides OK before the request, so the user sees that work is
     * running until the response arrives.
     */
    private  void handleClick(View view, String gatewayId, String amount){
            progressBar.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.GONE);
            getSCharge(view,gatewayId,amount);
    }

    private void getSCharge(final View view, final String gatewayId, final String amount){
        RequestQueue queue = PostRequest.getQueue(con);
        String url = ApiUrls.baseUrl+"GetAddFundScharge";

        // The headers are built once and returned unchanged by every getHeaders call for this
        // request.
        final Map<String, String> h_params = new HashMap<>();
        h_params.put("X-Token", "YOUR_X_TOKEN");
        h_params.put("Content-Type", "application/json");

        // The body is filled before the request is queued, so getBody sends the same bytes on
        // every call.
        final JSONObject reqParams = new JSONObject();

        try {
            reqParams.put("UserName", username);
            reqParams.put("Password", password);
            reqParams.put("PaymetGatewayId",gatewayId);
            reqParams.put("Amount",amount);
            Log.i("amt",amount);

        } catch (JSONException je) {
            Log.i(TAG, "JSON expection" + je);
        }

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only code "000" moves on to getTxnId; any other code or a parse failure
                        // ends the chain with no message, and the progress bar stays visible.
                        try {
                            //convert the string into JSON Object
                            JSONObject responseJSONObject = new JSONObject(response);

                            //get the Code value from the responseJSONObject
                            String code = responseJSONObject.getString("Code");

                            //check the code is equal to 000 then the api is success;
                            if (code.equals("000")){
                                //call the api
                                getTxnId(view,gatewayId, amount,responseJSONObject.getString("ServiceCharge"),responseJSONObject.getString("TotalAmount"));

                            }
                        }catch (JSONException e){
                        }
                    }
                }, new Response.ErrorListener() {
            // Failures are only logged, so the dialog stays in its busy state.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("APIcall", "Error ON GetAddFundScharge" );
                Log.i("APIcall", error.toString() );

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return h_params;
            }
            @Override
            public byte[] getBody() {
                return reqParams.toString().getBytes();
            }
        };
        queue.add(request);
    }

    /**
     * Second step: it sends the same gateway and amount plus the service charge and total returned
     * by getSCharge, and those values must come from that first response.
     */
    private void getTxnId(final View view, final String gatewayId, final String amount, final String sCharge, final String totalAmount){

        RequestQueue queue = PostRequest.getQueue(con);

        String URL = ApiUrls.baseUrl+"GatewayAddFund";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A missing Code or TransactionId throws JSONException, which is caught,
                        // and then no web view opens.
                        try {

                            Log.i("loadresponse",response);
                            //convert the string into JSON Object
                            JSONObject responseJSONObject = new JSONObject(response);

                            //get the Code value from the responseJSONObject
                            String code = responseJSONObject.getString("Code");

                            //check the code is equal to 000 then the api is success;
                            if (code.equals("000")){
                                //load in web view with the txnId
                               openInWebView(view,responseJSONObject.getString("TransactionId"));

                            }
                        }catch (JSONException e){
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("APIcall", "Error ON GetAddFundScharge" );
                Log.i("APIcall", error.toString() );

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Token", "YOUR_X_TOKEN");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public byte[] getBody() {
                // The body is rebuilt on each getBody call from the captured step-one values; null
                // is returned only if building the JSON throws.
                JSONObject printSlipParam = new JSONObject();
                try {

                    printSlipParam.put("UserName",username);
                    printSlipParam.put("Password", password);
                    printSlipParam.put("PaymetGatewayId",gatewayId);
                    printSlipParam.put("Amount",amount);
                    printSlipParam.put("ServiceCharge", sCharge);
                    printSlipParam.put("TotalAmount",totalAmount);

                    return  printSlipParam.toString().getBytes();

                } catch (JSONException je) {
                    Log.i("APIcall", "JSON expection" + je);
                }

                return null;

            }
        };
        queue.add(stringRequest);
    }

    /**
     * Only the transaction id is passed on, under the key txnID; the view argument is not read.
     */
    private void openInWebView(View view, String txnId){
        Intent intent = new Intent(con,LFWebView.class);
        //pass the txnId to the next activity
        intent.putExtra("txnID",txnId);
        con.startActivity(intent);
    }


}
