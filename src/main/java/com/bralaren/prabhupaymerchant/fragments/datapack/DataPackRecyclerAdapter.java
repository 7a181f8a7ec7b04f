/*
 * Shows a list of data packs in a RecyclerView, with each row giving the name, validity, amount
 * and a collapsible description. The expanded state is kept on each DataPack object rather than in
 * the holder, so a recycled row is redrawn from its own pack's flag. Tapping the details strip
 * flips that flag and asks the RecyclerView to rebind the row, which runs bind again. Tapping buy
 * passes the pack and its button to the OnClickDataPackListener given at construction.
 */
package com.bralaren.prabhupaymerchant.fragments.datapack;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.AnimButton;
import com.bralaren.prabhupaymerchant.models.DataPack;

import java.util.ArrayList;

public class DataPackRecyclerAdapter extends RecyclerView.Adapter<DataPackRecyclerAdapter.DataPackViewHolder> {
    /**
     * The list passed in is stored as given. Both getItemCount and every bind read it directly, so
     * any change to it needs a notify call before it shows.
     */
    private ArrayList<DataPack> dataPackArrayList;
    private OnClickDataPackListener listener;
    /**
     * Used only by bind to load the arrow drawables.
     */
    private Context context;

    public DataPackRecyclerAdapter(Context context, ArrayList<DataPack> dataPackArrayList, OnClickDataPackListener listener) {
        this.context = context;
        this.dataPackArrayList = dataPackArrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DataPackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_datapack, parent, false);
        return new DataPackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataPackViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        DataPack dataPack = dataPackArrayList.get(adapterPosition);
        holder.bind(dataPack);
        // Toggling changes the pack itself and then calls notifyItemChanged. The RecyclerView then
        // calls onBindViewHolder again, so bind swaps the arrow, the label and the description's
        // visibility.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isExpanded = dataPack.isExpanded();
                dataPack.setExpanded(!isExpanded);
                notifyItemChanged(position);
            }
        });
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Busy is set just before listener.onPackClick and cleared as soon as that call
                // returns, so it covers only that synchronous call.
                holder.buy.setBusy(true);
                listener.onPackClick(dataPackArrayList.get(position), holder.buy);
                holder.buy.setBusy(false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataPackArrayList.size();
    }

    public class DataPackViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView title;
        TextView amount;
        TextView more;
        TextView seemore;
        ConstraintLayout moreLayout;

        AnimButton buy;
        ImageView seeMoreIcon;

        public DataPackViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            amount = itemView.findViewById(R.id.amount);
            buy = itemView.findViewById(R.id.buy);
            more = itemView.findViewById(R.id.see_more_text);
            seemore = itemView.findViewById(R.id.see_more);
            moreLayout = itemView.findViewById(R.id.more);
            seeMoreIcon = itemView.findViewById(R.id.see_more_icon);
        }

        /**
         * Redraws the row from the pack. When expanded it shows the up arrow, a "Hide ... Pack
         * Details" label and the visible description. When collapsed it shows the drop-down arrow
         * and a "Show ..." label, and GONE removes the description from the layout. For category
         * "Data" the collapsed label reads "Show Data Pack Details".
         */
        private void bind(DataPack dataPack) {
            if (dataPack.isExpanded) {
                seeMoreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_up));
                String text = "Hide "+dataPack.getCategory()+" Pack Details";
                seemore.setText(text);
                more.setVisibility(View.VISIBLE);
            } else {
                seeMoreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black));
                String text = "Show "+dataPack.getCategory()+" Pack Details";
                seemore.setText(text);
                more.setVisibility(View.GONE);
            }
            title.setText(dataPack.name);
            date.setText(dataPack.validity);
            // The amount is prefixed as given, with no number formatting: amount "100" shows as
            // "NPR 100".
            String amountStr = "NPR " + dataPack.amount;
            amount.setText(amountStr);
            more.setText(dataPack.description);

        }
    }

    /**
     * Receives the tapped pack and its buy button, so the caller can start the purchase.
     */
    public interface OnClickDataPackListener {
        void onPackClick(DataPack dataPack, AnimButton buy);
    }
}
