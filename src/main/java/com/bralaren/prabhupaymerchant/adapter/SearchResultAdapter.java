/*
 * Shows bus search results in a RecyclerView, with one "not found" row only when the list is empty
 * and the adapter is no longer busy. The busy flag starts true, so an empty adapter shows nothing
 * until setBusy(false) is called. setBusy(true) clears the list, updateData copies new results in,
 * and both refresh the view. Each result card shows operator, departure time, seats, bus type and
 * price. A toggle on the card builds and shows the amenities panel on demand, and tapping the card
 * reports the row's position to the listener.
 */
package com.bralaren.prabhupaymerchant.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.models.IBus;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    private Context context;
    private List<IBus> busList;
    private RVItemClickListener itemClickListener;
    /**
     * While true, an empty list yields zero rows instead of the not-found row.
     */
    private boolean isBusy;
    private LayoutInflater layoutInflater;

    public SearchResultAdapter(Context context, List<IBus> list, RVItemClickListener listener) {
        this.context = context;
        busList = list;
        this.itemClickListener = listener;
        this.isBusy = true;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * These are the values getItemViewType returns; RecyclerView passes them back to
     * onCreateViewHolder as i.
     */
    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_TYPE_DATA = 0;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        if(i == VIEW_TYPE_EMPTY){
             view = LayoutInflater.from(context).inflate(R.layout.bus_not_found, viewGroup, false);
            return new EmptyViewHolder(view);
        }
        view =LayoutInflater.from(context).inflate(R.layout.bus_booking_card, viewGroup, false);
     return new BusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The placeholder row has nothing to bind, and busList is empty then, so get(position)
        // would throw.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return;
        }

        BusViewHolder viewHolder = (BusViewHolder)holder;
        // Data rows map one-to-one onto busList entries, so position indexes the list directly.
        IBus b = busList.get(position);

        viewHolder.Name.setText(b.Operator);
        viewHolder.Time.setText(b.DepartureTime);
        viewHolder.Count.setText(b.availableSeat);
        viewHolder.Type.setText(b.BusType);
        // For example, a TicketPrice of "1200" shows as "Rs. 1200".
        viewHolder.Price.setText(String.format("Rs. %s", b.TicketPrice));

        // Every bind resets the card to collapsed, because a recycled holder may still show
        // another row's expanded panel.
        viewHolder.Services.setVisibility(View.GONE);
        viewHolder.Toggle.setText("View Facility");

        // The lambda captures b, so opening the panel shows this row's amenities, rebuilt each
        // time it opens.
        viewHolder.Toggle.setOnClickListener(v -> {
            if(viewHolder.Services.getVisibility() == View.VISIBLE) {
                viewHolder.Services.setVisibility(View.GONE);
                viewHolder.Toggle.setText("View Facility");
            } else {
                generateServicesLayout(viewHolder.ServiceList,b.Amenities);
                viewHolder.Services.setVisibility(View.VISIBLE);
                viewHolder.Toggle.setText("Hide Facility");
            }
        });

        // Reports the position captured at bind time and passes null for the button.
        viewHolder.Card.setOnClickListener(v -> itemClickListener.onClick(position, null));
    }

    /**
     * Clears the container and adds a single item whose title is the whole amenities string; the
     * string is not split into separate entries.
     */
    private void generateServicesLayout(FlexboxLayout container, String amenities) {
        container.removeAllViews();
            View item = this.layoutInflater.inflate(R.layout.bus_service_item, null);
            ((TextView) item.findViewById(R.id.service_title)).setText(amenities);
            container.addView(item);

    }

    @Override
    public int getItemCount() {
        // Empty and not busy gives one placeholder row; empty while busy gives zero rows;
        // otherwise there is one row per bus.
        if(busList.size() == 0 && isBusy == false) {
            return 1;
        }
        return  busList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must use the same condition as getItemCount, so that the single placeholder at position
        // 0 gets the empty type.
        if(busList.size() == 0 && isBusy == false) {
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_DATA;
    }

    /**
     * Going busy empties the list and refreshes. Leaving busy only refreshes, which lets the
     * placeholder appear if no results were loaded.
     */
    public void setBusy(boolean busy) {
        this.isBusy = busy;
        if(busy) {
            busList.clear();
            // busList is already empty here, so this call in effect only triggers
            // notifyDataSetChanged.
            this.updateData(busList);
        } else {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Copies entries into the adapter's own list, which is the list passed to the constructor.
     * Because busList is cleared first, passing that same list object empties it.
     */
    public void updateData(List<IBus> list) {
        busList.clear();
        busList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Common base type, so onCreateViewHolder can return either the bus card or the placeholder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the card's views once, when the holder is created, so binding does no view
     * searches.
     */
    public class BusViewHolder extends ViewHolder {
        LinearLayout Card;
        TextView Name;
     TextView Type;
        TextView Count;
        TextView Time;
        TextView Price;
        Button Toggle;
        LinearLayout Services;
        FlexboxLayout ServiceList;

        public BusViewHolder(@NonNull View itemView) {
            super(itemView);
            Card = itemView.findViewById(R.id.bus_book_card);
            Name = itemView.findViewById(R.id.bus_name);
            Type = itemView.findViewById(R.id.bus_type);
            Count = itemView.findViewById(R.id.bus_seat_count);
            Time = itemView.findViewById(R.id.bus_time);
            Price = itemView.findViewById(R.id.bus_cost);
            Toggle = itemView.findViewById(R.id.toggle_facility);
            Services = itemView.findViewById(R.id.services);
            ServiceList = itemView.findViewById(R.id.service_list);
        }
    }

    /**
     * Holds the not-found layout, which has nothing to bind.
     */
    public class EmptyViewHolder extends ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
