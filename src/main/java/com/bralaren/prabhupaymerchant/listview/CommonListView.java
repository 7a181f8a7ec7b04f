/*
 * Turns a list of HelperCommonList items into tappable rows that each show a name and a logo, and
 * turns a tap into the launch of one of three activities. getView builds a row for the given
 * position, loads its logo with Glide and attaches a click listener that captures that row's item.
 * The listener chooses the target screen from the item's category and opCode. One last-click time,
 * shared by every row of the adapter, drops taps that come too soon after the previous accepted
 * one.
 */
package com.bralaren.prabhupaymerchant.listview;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralaren.prabhupaymerchant.FormActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.WebActivity.WebBillPayment;
import com.bralaren.prabhupaymerchant.activities.DematRenewalActivity;
import com.bralaren.prabhupaymerchant.fragments.CommonFragment.CommonListFragment;
import com.bralaren.prabhupaymerchant.helper.HelperCommonList;

import java.util.ArrayList;

public class CommonListView extends ArrayAdapter<HelperCommonList> {
    LinearLayout linearLayout;
    ImageView logo;
    TextView listName;
    Context context;
    /**
     * Every row's listener reads and writes this one field, so the debounce spans the whole list
     * rather than each row. It starts at construction time, so a tap within the interval of
     * creating the adapter is ignored too.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Minimum gap in milliseconds between two accepted taps. Taps at 1000 and 1200 ms keep only
     * the first; a third tap at 1350 ms is accepted.
     */
    private static final long CLICK_TIME_INTERVAL = 300;

    public CommonListView(@NonNull Context context, ArrayList<HelperCommonList> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is not reused, so each call inflates a new row and looks up its children
        // again. The three view fields end up pointing into the most recently built row.
        View currentListView = LayoutInflater.from(context).inflate(R.layout.common_list_view_data, null);
        linearLayout = currentListView.findViewById(R.id.allListData);
        logo = currentListView.findViewById(R.id.logo);
        listName = currentListView.findViewById(R.id.listName);
        final HelperCommonList info = getItem(position);
        listName.setText(info.Name);
        // An opCode of "999" shows the bundled demat drawable instead of loading info.Logo. The
        // same opCode sends a tap to DematRenewalActivity below.
        if(info.opCode.equals("999")){
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.demat)).into(logo);
        }else{
            Glide.with(context).load(info.Logo).into(logo);

        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();

                // ignore repeated taps within the click interval
                if (now - lastClickTime < CLICK_TIME_INTERVAL) {
                    return;
                }

                // Updated only for accepted taps, so each gap is measured from the last tap that
                // went through, not from a dropped one.
                lastClickTime = now;
                // The category check comes first. An item with category "WebView" opens
                // WebBillPayment even if its opCode is "999".
                if(info.category.equals("WebView")){
                    Intent intent = new Intent(context, WebBillPayment.class);
                    context.startActivity(intent);
                }else if(info.opCode.equals("999")){
                    Intent intent = new Intent(context, DematRenewalActivity.class);
                    // Sends the static dematRenewal field of CommonListFragment as a string. That
                    // field has to be set before a demat row is tapped.
                    intent.putExtra("dematArray", CommonListFragment.dematRenewal.toString());

                    context.startActivity(intent);
                }else{
                    // Every other item opens FormActivity with its credentials, token, category
                    // (passed as list_condition), denominations, instruction and logo.
                    Intent intent = new Intent(context, FormActivity.class);
                    intent.putExtra("opCode", info.opCode);
                    intent.putExtra("officeName",info.Name);
                    intent.putExtra("username", info.username);
                    intent.putExtra("password", info.password);
                    intent.putExtra("xtoken", info.xtoken);
                    intent.putExtra("list_condition",info.category);
                    Log.i("infos",info.category);
                    intent.putExtra("denos",info.denos);
                    intent.putExtra("Instruction",info.Instruction);
                    intent.putExtra("logo",info.Logo);
                    context.startActivity(intent);

                }

            }
        });
        return currentListView;
    }
}
