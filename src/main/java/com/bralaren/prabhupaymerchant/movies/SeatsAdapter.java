/*
 * Lays out a seat map as one flat grid. Flat index i maps to row i / columns and seat i % columns,
 * and every row is read as if it had as many seats as the first. Each cell is coloured by the
 * seat's status and labelled with a category letter and the seat name. A click reports row index,
 * seat index and flat index to the registered SeatClickListener. updateSeatLayout swaps in new
 * rows and recomputes the grid width.
 */
package com.bralaren.prabhupaymerchant.movies;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;
import com.bralaren.prabhupaymerchant.R;

import java.util.ArrayList;

public class SeatsAdapter extends RecyclerView.Adapter<SeatsAdapter.SeatsViewHolder> {

	private static final String TAG = "SeatsAdapter";
	public static final String SEAT_CAT_PLATINUM = "Platinum";
	public static final String SEAT_CAT_GOLD = "Gold";
	private final Context context;
	/**
	 * Taken from the first row at construction, and again each time updateSeatLayout runs.
	 */
	private int rows, columns;
	private final ArrayList<MoviesAPI.SeatRow> seatRows;
    ArrayList<MoviesAPI.Seat> mSelectedSeats;
	private SeatClickListener seatClickListener;

	public SeatsAdapter (Context context, ArrayList<MoviesAPI.SeatRow> seatRows, ArrayList<MoviesAPI.Seat> selectedSeats) {
		this.context = context;
		this.seatRows = seatRows;
		this.mSelectedSeats = selectedSeats;
		if (seatRows.size() != 0) {
			rows = seatRows.size();
			columns = seatRows.get(0).Seats.size();
		} else {
			rows = 0;
			columns = 0;
		}
	}

	public void updateSeatLayout (ArrayList<MoviesAPI.SeatRow> rows) {
		// Clears and refills the list given to the constructor in place, so a caller holding that
		// list sees the new rows too.
		seatRows.clear();
		seatRows.addAll(rows);
		this.rows = seatRows.size();
		// Recomputing columns here keeps the index arithmetic in step with the new layout; with no
		// rows it becomes 0.
		this.columns = seatRows.size() != 0 ? seatRows.get(0).Seats.size() : 0;
		notifyDataSetChanged();
	}

	public void setOnSeatItemClickListener (SeatClickListener listener) {
		this.seatClickListener = listener;
	}

	@NonNull
	@Override
	public SeatsViewHolder onCreateViewHolder (@NonNull ViewGroup viewGroup, int i) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.seat_item, null);
		return new SeatsViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder (@NonNull SeatsViewHolder holder, final int i) {
        holder.itemView.setOnClickListener(v -> {
            seatClickListener.onClick(getRowByIndex(i),getSeatByIndex(i),i);
        });
        // The index text is only temporary: setSeatName always overwrites seatText on every path.
        holder.seatText.setText(String.valueOf(i));
        // Example with 10 columns: i = 23 reads row 2, seat 3.
        MoviesAPI.SeatRow rowDetail = seatRows.get(getRowByIndex(i));
        MoviesAPI.Seat seat = getAsSeatByIndex(i);
        setSeatColor(holder.seatText, seat);
        setSeatName(holder.seatText, holder.seatName, rowDetail, seat);
	}

	@Override
	public int getItemCount () {
		if (seatRows.size() == 0) {
			return 0;
		}
		// Rows times the first row's length; a row shorter than the first would make
		// getAsSeatByIndex reach past its end.
		return ( seatRows.size() * seatRows.get(0).Seats.size());
	}

	private void setSeatColor (View view, MoviesAPI.Seat seat) {
		int color;
		// A seat with no status, such as a gap in the layout, gets a transparent tint.
		if (seat.Status == null) {
			color = android.R.color.transparent;
		} else {
			switch (seat.Status) {
				case "available":
					color = R.color.seat_available;
					break;
				case "unavailable":
					color = R.color.seat_unavailable;
					break;
				case "reserve":
				case "booked":
					color = R.color.seat_booked;
					break;
				case "sold":
					color = R.color.seat_sold_out;
					break;
				case "selected":
				    color = R.color.seat_selected;
				    break;
				default:
					color = R.color.colorBlack;
			}
		}
		view.setBackground(context.getResources().getDrawable(R.drawable.buttonuniversal));
		// Before Lollipop the tint is skipped, so every seat shows the plain buttonuniversal
		// drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(color)));
		}
	}

	private void setSeatName (TextView nameView, TextView numberView,  MoviesAPI.SeatRow row, MoviesAPI.Seat seat) {
		// Cells with no id or no status are blanked, so gaps show no letter or name.
		if (seat.SeatId == null || seat.Status == null) {
			nameView.setText("");
			numberView.setText("");
			return;
		}
		// Categories other than the five listed fall back to "N".
		if (row.Category.equals("Platinum")) {
			nameView.setText("P");
		} else if (row.Category.equals("Gold")) {
			nameView.setText("G");
		} else if (row.Category.equals("Silver")) {
            nameView.setText("S");
        } else if (row.Category.equals("Special")) {
			nameView.setText("SP");
		} else if (row.Category.equals("Balcony")) {
			nameView.setText("B");
		} else  {
			nameView.setText("N");
        }
		int color;
		// Black text for available, reserve, booked and selected; white for every other status.
		switch (seat.Status) {
			case "available":
			    color = R.color.colorBlack;
                break;
			case "reserve" :
                color = R.color.colorBlack;
                break;
			case "booked":
			    color = R.color.colorBlack;
                break;
			case "selected" :
				color = R.color.colorBlack;
				break;
			default :
				color = R.color.colorWhite;
                break;
		}
		nameView.setTextColor(context.getResources().getColor(color));
		numberView.setText(seat.SeatName);
	}

	public static class SeatsViewHolder extends RecyclerView.ViewHolder {
		public TextView seatText;
		public LinearLayout seat;
		public TextView seatName;

		public SeatsViewHolder (@NonNull View itemView) {
			super(itemView);
			seatText = itemView.findViewById(R.id.seat_text);
			seat = itemView.findViewById(R.id.seat);
			seatName = itemView.findViewById(R.id.seat_name);
		}
	}

	public int getSeatByIndex (int index) {
		// Column within the row, as in the 10-column example: 23 % 10 = 3.
		return index % columns;
	}

	public MoviesAPI.Seat getAsSeatByIndex (int index) {
		int row = index / columns;
		int seat = index % columns;
		return seatRows.get(row).Seats.get(seat);
	}

	public MoviesAPI.SeatRow getRowSeatBySeat (MoviesAPI.Seat seat) {
		// Linear scan that matches by SeatId and skips seats with a null id; returns null when no
		// row holds the seat.
		for (MoviesAPI.SeatRow row : seatRows) {
			for (MoviesAPI.Seat s : row.Seats) {
				if (s.SeatId != null && s.SeatId.equals(seat.SeatId)) {
					return row;
				}
			}
		}
		return null;
	}

	private int getRowByIndex (int index) {
		// Row of a flat index, using the width taken from the first row.
		return index / columns;
	}

	public interface SeatClickListener {
		void onClick (int rowIndex, int seatIndex, int i);
	}
}
