/*
 * RecyclerView adapter that lists internet renewal plans with their id, name and amount, plus a
 * renewal button per plan. ViewHolder looks up the four views once for each created item view, and
 * onBindViewHolder fills them from the list. A tap on the button opens ConfirmPaymentActivity with
 * that plan's data and credentials. The adapter keeps the list it was given, so getItemCount and
 * each bind read its current contents.
 */
package com.bralaren.prabhupaymerchant.listview;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.ConfirmPaymentActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.helper.HelperInternet;

import java.util.ArrayList;

public class InternetRenewalPlans extends RecyclerView.Adapter<InternetRenewalPlans.ViewHolder> {
    ArrayList<HelperInternet> info;
    Context context;

    public InternetRenewalPlans(Context context, ArrayList<HelperInternet> info) {
        this.context = context;
        this.info = info;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout parameters from the XML are not
        // applied to the item view.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_details_max_card, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.planId.setText(info.get(position).PlanId);
        holder.planName.setText(info.get(position).PlanName);
        holder.planAmount.setText(info.get(position).PlanAmount);
        // The lambda captures the position passed to this bind and reads the item from the list
        // only when the button is tapped.
        holder.renewalPlan.setOnClickListener((View v) -> {

            Intent intent = new Intent(context, ConfirmPaymentActivity.class);
            intent.putExtra("username", info.get(position).username);
            intent.putExtra("password", info.get(position).password);
            intent.putExtra("xtoken", info.get(position).xtoken);
            intent.putExtra("paymentamount", info.get(position).PlanAmount);
            // Customer id is sent empty. officeCode carries PlanId, the same value as planId.
            intent.putExtra("customerId", "");
            intent.putExtra("planName", info.get(position).PlanName);
            intent.putExtra("planId", info.get(position).PlanId);
            intent.putExtra("subscribeId", info.get(position).subscribe);
            intent.putExtra("officeCode", info.get(position).PlanId);
            intent.putExtra("opCode", info.get(position).opcode);
            intent.putExtra("officeName", info.get(position).officeName);
            intent.putExtra("checkBill", info.get(position).checkBill);
            intent.putExtra("sky", info.get(position).sky);

            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return info.size();
    }

    /**
     * Holds the plan views of one item view so each bind only sets text and a listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView planName, planId, planAmount;
        Button renewalPlan;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            planId = itemView.findViewById(R.id.internet_plan_idS);
            planName = itemView.findViewById(R.id.internet_plan_nameS);
            planAmount = itemView.findViewById(R.id.internet_plan__amountS);
            renewalPlan = itemView.findViewById(R.id.renewal_plan_btnS);
        }
    }

}
