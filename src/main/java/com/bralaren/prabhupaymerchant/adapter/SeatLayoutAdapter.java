/*
 * Renders a bus seat grid with one bus_seat_item cell per ISeat. getItemViewType sorts each entry
 * into available, booked, selected, driver or blank. onBindViewHolder maps that type to a tint
 * colour, sets the steering icon for the driver cell and hides blank cells. Every cell reports its
 * position to the listener when tapped. updateData replaces the contents in place.
 */
package com.bralaren.prabhupaymerchant.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.models.ISeat;

import java.util.List;

public class SeatLayoutAdapter extends RecyclerView.Adapter<SeatLayoutAdapter.ViewHolder> {

    /**
     * These seat states double as view types, so RecyclerView reuses a holder only for cells in
     * the same state.
     */
    private static final int SEAT_AVALIABLE = 1;
    private static final int SEAT_NOT_AVAILABLE = 2;
    private static final int SEAT_SELECTED = 3;
    private static final int SEAT_NULL = 0;
    private static final int DRIVER_SEAT = 4;

    List<ISeat> seats;
    Context context;
    RVItemClickListener clickListener;

    public SeatLayoutAdapter(Context context, List<ISeat> data, RVItemClickListener listener) {
        this.seats = data;
        this.context = context;
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A seat with an empty DisplayName is blank. Status matching is case-sensitive:
        // "available" is lowercase, "Selected" is capitalised, and any other status, such as
        // "booked", counts as not available.
        ISeat s = seats.get(position);
        if(s.isSeat) {
            if(s.DisplayName.equals(""))
                return SEAT_NULL;
            switch(s.BookingStatus) {
                case "available":
                    return SEAT_AVALIABLE;
                case "Selected":
                    return SEAT_SELECTED;
                default:
                    return SEAT_NOT_AVAILABLE;
            }
        } else {
            // A non-seat entry is blank unless it is labelled "DR", which marks the driver's
            // position.
            if(s.DisplayName.equals("DR"))
                return DRIVER_SEAT;
            return SEAT_NULL;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type uses the same layout; the differences between types are applied when binding.
        View v = LayoutInflater.from(context).inflate(R.layout.bus_seat_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // White is only the fallback for blank cells, which are hidden anyway.
        int colorValue = R.color.white;
        ISeat bs;
        switch(holder.getItemViewType()) {
            case SEAT_AVALIABLE:
                colorValue = R.color.bus_available;
                break;
            case SEAT_NOT_AVAILABLE:
                colorValue = R.color.bus_booked;
                break;
            case SEAT_SELECTED:
                colorValue = R.color.bus_selected;
                break;
            case DRIVER_SEAT:
                colorValue = R.color.colorBlack;
                // Swaps in the steering icon, which the colour filter below then tints black.
                holder.image.setImageResource(R.drawable.ic_sterring_b);
                break;
            default:
                // Blank cells are hidden without being restored elsewhere. This works because
                // their holders are reused only for other blank cells.
                holder.layout.setVisibility(View.GONE);
                break;
        }

        bs = seats.get(position);
        holder.name.setText(bs.DisplayName);
        holder.image.setColorFilter(ContextCompat.getColor(context,colorValue));
        // Fires for every visible type, booked and driver cells included, and passes null for the
        // button.
        holder.layout.setOnClickListener(v -> clickListener.onClick(position, null));
    }

    @Override
    public int getItemCount() {
        return seats.size();
    }

    /**
     * Copies into the adapter's own list, so data must not be that same list object, or it is
     * cleared before the copy.
     */
    public void updateData(List<ISeat> data) {
        seats.clear();
        seats.addAll(data);
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView name;
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.seat);
            name = itemView.findViewById(R.id.seat_label);
            image = itemView.findViewById(R.id.seat_image);
        }
    }
}
