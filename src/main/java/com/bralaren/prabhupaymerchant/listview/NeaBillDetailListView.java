/*
 * Read-only adapter that shows one card per bill with its date, due date, amount and status.
 * Nothing in it reacts to taps.
 */
package com.bralaren.prabhupaymerchant.listview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.helper.HelperNeaBillDetail;

import java.util.ArrayList;

public class NeaBillDetailListView extends ArrayAdapter<HelperNeaBillDetail> {
    Context context;

    TextView billDate, billDueDate, billAmount, billStatus;

    public NeaBillDetailListView(@NonNull Context context, ArrayList<HelperNeaBillDetail> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Each call inflates a fresh card and ignores convertView, so the four view fields always
        // refer to the row built last.
        View listItem = LayoutInflater.from(context).inflate(R.layout.nea_bill_card, null);

        billDate = listItem.findViewById(R.id.biilDate);
        billDueDate = listItem.findViewById(R.id.dueBillDate);
        billAmount = listItem.findViewById(R.id.billAmount);
        billStatus = listItem.findViewById(R.id.billStatus);
        // All four texts come straight from the item without formatting.
        final HelperNeaBillDetail info = getItem(position);
        billDueDate.setText(info.DueBill);
        billDate.setText(info.BillDate);
        billAmount.setText(info.BillAmount);
        billStatus.setText(info.BillStatus);
        return listItem;
    }
}
