/*
 * Lists the payment gateways of one type and lets the user pick one. onCreate reads the type extra
 * for the title and attaches an adapter that holds this activity's loadFundList. initLoadFundList
 * then parses the gateway_list JSON string sent by LoadFundActivity and appends each entry whose
 * Type equals that type. All of this runs inside onCreate, before the first layout pass, so the
 * adapter sees the full list without a change notification.
 */
package com.bralaren.prabhupaymerchant.loadFund;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadFundList extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter mAdapter;
    private String TAG = "APIcall";
    private String username, password, type,amount;
    /**
     * All extras are kept so initLoadFundList can read gateway_list after onCreate has set up the
     * views.
     */
    Bundle loadFundListFromIntent;

    private List<LoadFundListModel> loadFundList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fund_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_selectflight);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        //get the intent data
        Intent i = getIntent();
        loadFundListFromIntent = i.getExtras();

        // Credentials come from UserCore, not from the username and password extras, and are
        // handed to the adapter for its requests.
        username = UserCore.userName;
        password = UserCore.password;

        // Serves as both the toolbar title and the filter. If the extra is absent, type is null,
        // the title is empty, and no entry passes the equals test.
        type = i.getStringExtra("type");

        //set the title
        getSupportActionBar().setTitle(type);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same list reference, so entries added by initLoadFundList show up
        // in the rows.
        mAdapter = new LoadFundListAdapter(loadFundList, LoadFundList.this,username,password);
        recyclerView.setAdapter(mAdapter);
        //call the initLoadFundList
        initLoadFundList(type);
    }

    private void initLoadFundList(String type) {
        Log.i(TAG, "initLoadFundList: " + loadFundListFromIntent.toString());

        //get the string from the bundle
        String gateway = loadFundListFromIntent.getString("gateway_list");

        try {
            //parse the string into a JSONArray to read the gateways as a list
            JSONArray loadfundArray = new JSONArray(gateway);
            for (int j = 0; j < loadfundArray.length(); j++) {
                JSONObject loadfundObject = loadfundArray.getJSONObject(j);

                //get the type from the loadFundObject
                String type1 = loadfundObject.getString("Type");
                // Exact, case-sensitive match: with type "eBank", an entry with Type "eBank" is
                // kept and one with "ebank" is skipped.
                if (type1.equals(type)) {

                    //pass this json object in model to set values
                    LoadFundListModel loadFundListModel = new LoadFundListModel(
                            loadfundObject.getString("GatewayId"),
                            loadfundObject.getString("Name"),
                            loadfundObject.getString("Logo")

                    );
                    // Each kept entry must have GatewayId, Name and Logo; the first entry without
                    // one throws and ends the loop.
                    loadFundList.add(loadFundListModel);
                }
            }
        } catch (JSONException je) {
            // Entries added before the failing one stay in the list; the rest are dropped, and the
            // user gets no message.
            Log.i(TAG, "initLoadFundList: JSON Exception");
        }

    }
}
