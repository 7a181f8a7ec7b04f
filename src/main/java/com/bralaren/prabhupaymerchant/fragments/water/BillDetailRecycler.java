/*
 * Lists water bill entries, binding each BillDetailDataType from WaterPaymentDetailFragment to one
 * row whose header toggles an expandable detail section. The adapter keeps the list it was given
 * rather than a copy, so the row count follows that list's current size. Expanded or collapsed
 * state lives only in each row's arrow icon and detail visibility, not in the data.
 */
package com.bralaren.prabhupaymerchant.fragments.water;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;

import java.util.ArrayList;

public class BillDetailRecycler extends RecyclerView.Adapter<BillDetailRecycler.ViewHolder> {
    Context context;
    ArrayList<WaterPaymentDetailFragment.BillDetailDataType> billDetail;

    /**
     * The context is kept for loading the arrow drawables inside the row click handler.
     */
    public BillDetailRecycler(Context context, ArrayList<WaterPaymentDetailFragment.BillDetailDataType> billDetail) {
        this.context = context;
        this.billDetail = billDetail;
    }

    @NonNull
    @Override
    public BillDetailRecycler.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_detail_second_layout, parent, false);
        return new BillDetailRecycler.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each row shows six text fields of its entry: Billof, bill amount, fine, meter rent,
        // discount and total amount.
        holder.billOfTextView.setText(billDetail.get(position).Billof);
        holder.billAmountView.setText(billDetail.get(position).BillAmount);
        holder.fineAmountView.setText(billDetail.get(position).FineAmount);
        holder.meterRentView.setText(billDetail.get(position).MeterRent);
        holder.discountView.setText(billDetail.get(position).Discount);
        holder.payableAmountView.setText(billDetail.get(position).TotalAmount);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon doubles as the toggle state: comparing ConstantState tells
                // whether the current image came from ic_keyboard_arrow_down. If so, the row
                // expands and shows the up arrow; otherwise it collapses and shows the down arrow
                // again.
                if (holder.imageView.getDrawable().getConstantState() == ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down).getConstantState()){
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up));
                    holder.billDetailLayout.setVisibility(View.VISIBLE);
                }
                else {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down));
                    holder.billDetailLayout.setVisibility(View.GONE);
                }
            }
        });

        // Only the last row hides its separator line; with three entries that is position 2.
        if (holder.getPosition() == billDetail.size() - 1){
            holder.lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return billDetail.size();
    }

    /**
     * Looks up every child view once when a row is inflated, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView billOfTextView;
        TextView billAmountView;
        TextView fineAmountView;
        TextView meterRentView;
        TextView discountView;
        TextView payableAmountView;
        LinearLayout billDetailLayout;
        ImageView imageView;
        RelativeLayout relativeLayout;
        View lineView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            billOfTextView = itemView.findViewById(R.id.bill_of);
            billAmountView = itemView.findViewById(R.id.bill_amount);
            fineAmountView = itemView.findViewById(R.id.fine_amount);
            meterRentView = itemView.findViewById(R.id.meter_rent);
            discountView = itemView.findViewById(R.id.discount);
            payableAmountView = itemView.findViewById(R.id.total_amount);
            billDetailLayout = itemView.findViewById(R.id.details_linear_layout);
            imageView = itemView.findViewById(R.id.image_view);
            relativeLayout = itemView.findViewById(R.id.relative_layout);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }
}
