/*
 * Shows WLinkTable rows as a small table of serial number, due-for, particular and amount. The
 * serial and due-for cells are hidden when their text is empty. Particular and amount are always
 * set. The row at position 0 gets a gray background, which sets it apart from the rows below it.
 */
package com.bralaren.prabhupaymerchant.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.internet.InternetPaymentDetailFragment;

import java.util.ArrayList;

public class TableViewRecyclerAdapter extends RecyclerView.Adapter<TableViewRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<InternetPaymentDetailFragment.WLinkTable> data;
    Boolean isChecked;

    public TableViewRecyclerAdapter(Context context, ArrayList<InternetPaymentDetailFragment.WLinkTable>data,Boolean isChecked){

        this.context=context;
        this.data=data;
        this.isChecked=isChecked;

    }
    @NonNull
    @Override
    public TableViewRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context; the stored context is used only to resolve the
        // highlight colour.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_small_item_view_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TableViewRecyclerAdapter.ViewHolder holder, int position) {

        // Visibility is set in both branches because a recycled holder may still be GONE from an
        // earlier row. isEmpty needs sNo and dueFor to be non-null.
        if(data.get(position).sNo.isEmpty()){
            holder.tableSno.setVisibility(View.GONE);
        } else {
            holder.tableSno.setVisibility(View.VISIBLE);
            holder.tableSno.setText(data.get(position).sNo);
        }
        if(data.get(position).dueFor.isEmpty()){
            holder.tableDue.setVisibility(View.GONE);
        } else {
            holder.tableDue.setVisibility(View.VISIBLE);
            holder.tableDue.setText(data.get(position).dueFor);
        }
        holder.tableParticular.setText(data.get(position).particular);
        holder.tableAmount.setText(data.get(position).amount);

        // Only position 0 is shaded; for example, the first entry of a three-row list turns gray.
        if(position==0){
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the four cell views and the root layout, which carries the highlight.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tableSno,tableDue,tableParticular,tableAmount;
        LinearLayout rootLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tableSno=itemView.findViewById(R.id.table_sn);
            tableDue=itemView.findViewById(R.id.table_due);
            tableParticular=itemView.findViewById(R.id.table_part);
            tableAmount=itemView.findViewById(R.id.table_amount);
            rootLayout=itemView.findViewById(R.id.root_layout);

        }
    }
}
