/*
 * A dialog fragment with no title bar that shows a list of strings in a ListView taken from the
 * activity_search layout. onCreateView fills the list with a fixed two-item array. setListHelper
 * later replaces that array and its adapter.
 */
package com.bralaren.prabhupaymerchant.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralaren.prabhupaymerchant.R;

public class SearchListDialogFragment extends DialogFragment {
    private ListView listView;
    private SearchView searchView;
    /**
     * Starts as an empty array and is replaced in onCreateView and in setListHelper.
     */
    private String[] helpers = new String[]{};
    ArrayAdapter<String> searchListAdapter;
    /**
     * Must only be called after onCreateView, since listView is null until then. A new
     * adapter is set, since the adapter keeps its own array.
     */
    public void setListHelper(String [] data){
        this.helpers = data;
        searchListAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, helpers);
        listView.setAdapter(searchListAdapter);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested while the dialog is being built, before any content is set. A window feature
        // has to be requested at that point.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_search, container, false);
        listView = root.findViewById(R.id.search_l);
        helpers = new String[]{"test", "test"};
        searchListAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, helpers);
        listView.setAdapter(searchListAdapter);
        // Returns root, so the inflated list is attached.
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
