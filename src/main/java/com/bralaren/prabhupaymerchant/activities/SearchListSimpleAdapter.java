/*
 * An ArrayAdapter of ListHelper items that starts empty. Its constructor only passes the context
 * and the row layout resource on to ArrayAdapter.
 */
package com.bralaren.prabhupaymerchant.activities;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

import com.bralaren.prabhupaymerchant.helper.ListHelper;

public class SearchListSimpleAdapter extends ArrayAdapter<ListHelper> {


    /**
     * With this ArrayAdapter constructor, the resource must be a layout whose root is a TextView.
     * Each row then shows its item's toString().
     */
    public SearchListSimpleAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }
}
