/*
 * Displays a list of label/value rows, one per CreditCardData, by inflating broker_item_layout and
 * writing label into the title view and data into the value view. The adapter keeps the list
 * reference it is given, not a copy of its own, and the row count is that list's size each time it
 * is asked.
 */
package com.bralaren.prabhupaymerchant.fragments.creditcard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.creditcard.modelsaver.CreditCardData;

import java.util.ArrayList;

public class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.ViewHolder> {

    public Context context;
    public ArrayList<CreditCardData> creditCardData;

    public CreditCardAdapter(Context context, ArrayList<CreditCardData> creditCardData) {
        this.context = context;
        this.creditCardData = creditCardData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broker_item_layout,parent,false);
        return new CreditCardAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CreditCardAdapter.ViewHolder holder, int position) {
        holder.title.setText(creditCardData.get(position).label);
        holder.value.setText(creditCardData.get(position).data);
    }

    @Override
    public int getItemCount() {
        return creditCardData.size();
    }

    /**
     * Finds the two text views once per inflated row, so binding a reused row only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.broker_title);
            value = itemView.findViewById(R.id.broker_value);
        }
    }
}
