/*
 * Lists offices by name, and a tap on a row opens FormActivity with list_condition fixed to
 * "ElectricitySelect". The tapped row's credentials, token, office name and code and opCode go
 * with it.
 */
package com.bralaren.prabhupaymerchant.listview;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.FormActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.helper.HelperNeaOffice;

import java.util.ArrayList;

public class NeaOfficeListView extends ArrayAdapter<HelperNeaOffice> {
    Context context;

    public NeaOfficeListView(@NonNull Context context, ArrayList<HelperNeaOffice> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated for every position, ignoring convertView, and the listener
        // captures that row's item.
        View listItem = LayoutInflater.from(context).inflate(R.layout.listview_nea_office,null);
        LinearLayout officeList = listItem.findViewById(R.id.nea_officeList);
        TextView office_name = listItem.findViewById(R.id.nea_office_name);

        final HelperNeaOffice info = getItem(position);

        office_name.setText(info.officeName);
        // The whole row layout takes the tap, not just the name text.
        officeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FormActivity.class);
                //category ElectricitySelect
                intent.putExtra("list_condition","ElectricitySelect");
                intent.putExtra("username",info.username);
                intent.putExtra("password",info.password);
                intent.putExtra("xtoken",info.xtoken);
                intent.putExtra("officeName",info.officeName);
                // officeCodes is sent under the key "officeCode".
                intent.putExtra("officeCode",info.officeCodes);
                intent.putExtra("opCode",info.opCode);
                context.startActivity(intent);
            }
        });
        return listItem;
    }
}
