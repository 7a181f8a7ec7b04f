/*
 * Shows a list of strings passed in SEARCH_DATA_ARRAY and narrows it as the user types into the
 * SearchView. Tapping a row returns that string under EXTRA_RETURN_RESULT with result code
 * SEARCH_INTENT. The result also echoes the EXTRA_ASSIST_CONTEXT value the caller sent. The
 * toolbar title comes from the EXTRA_TITLE extra.
 */
package com.bralaren.prabhupaymerchant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralaren.prabhupaymerchant.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    public static final int SEARCH_INTENT = 100;
    public static final String SEARCH_DATA_ARRAY = "search_location";
    public static final String TITLE = "title";

    private static final String TAG = "SearchActivity";
    private List<String> defaultData = new ArrayList<>();
    /**
     * Holds the rows currently shown after a search. The click listener uses it to map a tapped
     * position back to its string.
     */
    private List<String> filterList = new ArrayList<>();
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit handling to the SearchView's default behaviour.
            return false;
        }

        // The match is a case-insensitive substring test. For example, with data ["Apple",
        // "Grape"] the query "AP" becomes "ap", and both rows stay. An empty query shows the full
        // list again but leaves filterList cleared.
        @Override
        public boolean onQueryTextChange(String s) {
            s = s.toLowerCase();
            filterList.clear();
            if (s.isEmpty()) {
                listView.setAdapter(new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, defaultData));
                return true;
            }
            boolean doesContain;
            for (int i = 0; i < defaultData.size(); i++) {
                doesContain = defaultData.get(i).toLowerCase().contains(s);
                if (doesContain)
                    Log.i(TAG, "onQueryTextChange: " + defaultData.get(i) + " contains " + s);
                if (doesContain)
                    filterList.add(defaultData.get(i));
            }
            Log.i(TAG, "onQueryTextChange: ");
            Log.i(TAG, filterList.toString());


            listView.setAdapter(new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, filterList));
            return true;

        }
    };
    /**
     * When filterList is empty, after the query was erased, get throws. The catch then reads the
     * same position from defaultData, which is the list on screen at that moment.
     */
    AdapterView.OnItemClickListener itemSelectedListener = (adapterView, view, position, id) -> {

        String selected;
        try {
            selected = filterList.get(position);
            Log.i(TAG, "onItemSelected: ");
            Log.i(TAG, "onItemClick: " + selected);
        } catch (Exception e) {
            selected = defaultData.get(position);
        }
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, selected);
        // Copies the caller's EXTRA_ASSIST_CONTEXT into the result unchanged.
        intent.putExtra(Intent.EXTRA_ASSIST_CONTEXT, getIntent().getStringExtra(Intent.EXTRA_ASSIST_CONTEXT));

        setResult(SEARCH_INTENT, intent);
        finish();
    };
    ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        listView = findViewById(R.id.search_list);
        listView.setOnItemClickListener(itemSelectedListener);
        SearchView searchView = findViewById(R.id.search_sv);
        searchView.setOnQueryTextListener(queryTextListener);
        setupToolbar();
        Intent intent = getIntent();
        prepare(intent.getStringArrayExtra(SEARCH_DATA_ARRAY));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_form);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        Log.e(TAG, "setupToolbar: " + title);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * The array must not be null, because Arrays.asList would throw. filterList starts as a full
     * copy of the data, so a tap before any typing resolves to the right row.
     */
    private void prepare(String[] locations) {
        defaultData = Arrays.asList(locations);
        Log.i(TAG, defaultData.toString());
        filterList.addAll(defaultData);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, defaultData);
        listView.setAdapter(adapter);
    }
}
