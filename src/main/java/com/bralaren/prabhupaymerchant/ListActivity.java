/*
 * Shows the list of choices for the category named by the "condition" extra, and opens
 * FormActivity with the entry the user taps. Each known condition maps to one string-array
 * resource; that array is both the adapter's data and the lookup table for clicks, and the tapped
 * item is sent on as "list_condition". "Electricity" leaves the list empty, and any other
 * unmatched value shows an "invalid" toast over a list built from the blank array. Separately, an
 * authenticated POST is sent through Retrofit in the background, and the list setup does not wait
 * for its answer.
 */
package com.bralaren.prabhupaymerchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.network.models.Prabhu;
import com.bralaren.prabhupaymerchant.network.models.Service;
import com.bralaren.prabhupaymerchant.network.models.Services;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListActivity extends AppCompatActivity {
    ListView listView;
    TextView tv_test;


    private final String[] internet = {"16", "22", "30", "34", "39", "44", "45", "54", "55", "56", "57", "58"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Intent intent=getIntent();
        // The extra is required: every branch below compares it with equals, so a missing value
        // would throw there rather than reach the final else. The comparisons are exact and
        // case-sensitive, so "television" falls through to the "invalid" branch.
        final String condition=intent.getStringExtra("condition");
        final Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar_list);//gets the toolbar
        setSupportActionBar(toolbar);//sets the toolbar
        getSupportActionBar().setTitle(condition);//sets toolbar title to condition value
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);//sets navigation icon next to title
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);

        // A new Retrofit client is built on each creation of the activity, with Gson turning the
        // JSON body into the Prabhu model.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EPrabhuApi ePrabhuApi=retrofit.create(EPrabhuApi.class);

        Prabhu prabhu=new Prabhu("YOUR_USERNAME","YOUR_PASSWORD");

        // The API key goes in as the first argument and the credentials object as the request body
        // of creatPostApi.
        Call<Prabhu> call=ePrabhuApi.creatPostApi("YOUR_API_KEY",prabhu);

        // enqueue returns at once and Retrofit calls back later on Android's main thread, so the
        // condition branches below always run before any response is handled.
        call.enqueue(new retrofit2.Callback<Prabhu>() {
            @Override
            public void onResponse(Call<Prabhu> call, Response<Prabhu> response) {
                // Non-2xx responses end here without touching the screen.
                if(!response.isSuccessful())
                {
                    return;
                }
                Prabhu p=response.body();
                // Walks the returned service groups and picks those whose category is exactly
                // "Bill Payment".
                ArrayList<Services> s=p.getServices();
                for(int i=0;i<s.size();i++)
                {
                    if(s.get(i).getCategory().equals("Bill Payment"))
                    {
                        ArrayList<Service> s1=s.get(i).getService();
                        for(int k=0; k<s1.size(); k++)
                        {

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Prabhu> call, Throwable t) {

            }
        });
        // Every branch from here repeats one pattern: load a string array, bind it to the ListView
        // with the platform's one-line row layout, then map clicks back into that same array.
        if(condition.equals("Television")) {
            final String[] categoryarray = getResources().getStringArray(R.array.tv);
            ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,categoryarray);
            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position is the row index inside the adapter, which holds categoryarray
                    // unchanged, so tapping the third row (position 2) sends categoryarray[2]. The
                    // array is final so the anonymous listener can capture it.
                    String s=categoryarray[position];
                    Intent i=new Intent(ListActivity.this,FormActivity.class);
                    // FormActivity receives only the chosen text; the condition itself is not
                    // passed along.
                    i.putExtra("list_condition",s);//sends this value to form activity
                    startActivity(i);
                }
            });
        }
        else if(condition.equals("Internet")) {
            // Internet providers come from R.array.internet.
            final String[] categoryArray = getResources().getStringArray(R.array.internet);
            ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,categoryArray);
            listView.setAdapter(arrayAdapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String s=categoryArray[position];
                    Intent i=new Intent(ListActivity.this,FormActivity.class);
                    i.putExtra("list_condition",s);//sends this value to form activity
                    startActivity(i);
                }
            });
        }
             else if(condition.equals("Water")){
                // Water providers come from R.array.water.
                final String[] categoryArray= getResources().getStringArray(R.array.water);
            ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,categoryArray);
            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String s=categoryArray[position];
                    Intent i=new Intent(ListActivity.this,FormActivity.class);
                    i.putExtra("list_condition",s);//sends this value to form activity
                    startActivity(i);
                }
            });
        }
            else if(condition.equals("RC Pin")){
        // The key here is "RC Pin", and its entries come from R.array.rcpin.
        final String[] categoryArray= getResources().getStringArray(R.array.rcpin);
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,categoryArray);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s=categoryArray[position];
                Intent i=new Intent(ListActivity.this,FormActivity.class);
                i.putExtra("list_condition",s);//sends this value to form activity
                startActivity(i);
            }
        });
    }
            else if(condition.equals("Insurance")){
        // Insurance entries come from R.array.insurance.
        final String[] categoryArray= getResources().getStringArray(R.array.insurance);
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,categoryArray);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s=categoryArray[position];
                Intent i=new Intent(ListActivity.this,FormActivity.class);
                i.putExtra("list_condition",s);//sends this value to form activity
                startActivity(i);
            }
        });
    }
            else if(condition.equals("Phone")){
        // Phone entries come from R.array.phone.
        final String[] categoryArray= getResources().getStringArray(R.array.phone);
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,categoryArray);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s=categoryArray[position];
                Intent i=new Intent(ListActivity.this,FormActivity.class);
                i.putExtra("list_condition",s);//sends this value to form activity
                startActivity(i);
            }
        });
    }else if (condition.equals("Electricity")){
        // no list is shown for electricity
    }else{
                // The toast tells the user the condition was not recognised, but the list is still
                // filled from R.array.blank, and taps on it open FormActivity just as in the other
                // branches.
                Toast.makeText(this,"invalid",Toast.LENGTH_SHORT).show();
                final String[] categoryArray= getResources().getStringArray(R.array.blank);
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,categoryArray);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s=categoryArray[position];
                Intent i=new Intent(ListActivity.this,FormActivity.class);
                i.putExtra("list_condition",s);//sends this value to form activity
                startActivity(i);
            }
        });
    }
}
}
