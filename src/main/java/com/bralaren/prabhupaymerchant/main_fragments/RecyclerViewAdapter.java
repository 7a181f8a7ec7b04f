/*
 * Shows a list of HelperCommonList items as rows with a name and a round logo, and opens
 * FormActivity when a logo is tapped. onCreateViewHolder inflates the row layout, ViewHolder looks
 * up its two views once, and onBindViewHolder fills them from the item at that position and
 * attaches a click listener. On a tap, the item's category and opCode choose the list_condition
 * extra and whether denos is sent. The Instruction, opCode, Name, username, password, xtoken and
 * Logo values go along in the Intent.
 */
package com.bralaren.prabhupaymerchant.main_fragments;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralaren.prabhupaymerchant.FormActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.helper.HelperCommonList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * The items to show. The constructor stores the caller's list reference, so binds, clicks and
     * the item count all read that list's current contents.
     */
    ArrayList<HelperCommonList> mNames = new ArrayList<>();
    ArrayList<HelperCommonList> mImageUrls = new ArrayList<>();
    /**
     * Used both for Glide loads and to launch FormActivity.
     */
    Context mContext;

    public RecyclerViewAdapter(Context mContext, ArrayList<HelperCommonList> mNames) {
        this.mContext = mContext;
        this.mNames = mNames;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(mNames.get(position).Name);
        // Glide loads the item's Logo value into the round image view in the background.
        Glide.with(mContext).load(mNames.get(position).Logo).into(holder.image);
        Log.i("tags", mNames.get(position).Logo);
        // A new listener is set on every bind and replaces the one left on a recycled row, so a
        // tap acts on the item this holder was bound to last.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("clicked", "onClick: clicked on an image: " + mNames.get(position).opCode);
                String opCode = mNames.get(position).opCode;
                String category = mNames.get(position).category;
                Intent intent = new Intent(mContext,FormActivity.class);
            // The category picks the list_condition extra. A category other than Internet, TV,
            // Water or RCPin starts nothing, and the category must be non-null because equals is
            // called on it.
            if (category.equals("Internet")) {
                switch (opCode) {
                    // Internet operators with opCode 34 or 39 get list_condition "Internet" plus
                    // denos. Any other Internet opCode falls to the default branch, which sends
                    // "OtherInternet" and no denos.
                    case "34":
                    case "39":
                        intent.putExtra("Instruction",mNames.get(position).Instruction);
                        intent.putExtra("opCode", mNames.get(position).opCode);
                        intent.putExtra("officeName", mNames.get(position).Name );
                        intent.putExtra("username",mNames.get(position).username);
                        intent.putExtra("password", mNames.get(position).password);
                        intent.putExtra("xtoken", mNames.get(position).xtoken);
                        intent.putExtra("list_condition", "Internet");
                        intent.putExtra("denos",mNames.get(position).denos);
                        intent.putExtra("logo",mNames.get(position).Logo);
                        mContext.startActivity(intent);
                        break;
                    default:
                        intent.putExtra("Instruction",mNames.get(position).Instruction);
                        intent.putExtra("opCode", mNames.get(position).opCode);
                        intent.putExtra("officeName", mNames.get(position).Name );
                        intent.putExtra("username",mNames.get(position).username);
                        intent.putExtra("password", mNames.get(position).password);
                        intent.putExtra("xtoken", mNames.get(position).xtoken);
                        intent.putExtra("list_condition", "OtherInternet");
                        intent.putExtra("logo",mNames.get(position).Logo);
                        mContext.startActivity(intent);
                        break;
                }
            }
            else
                if (category.equals("TV")) {
                    // TV, Water and RCPin send the same extras as the first Internet case, with
                    // list_condition equal to the category. For example, an item with category
                    // "Water" opens FormActivity with list_condition "Water" and its denos.
                    intent.putExtra("Instruction",mNames.get(position).Instruction);
                    intent.putExtra("opCode", mNames.get(position).opCode);
                    intent.putExtra("officeName", mNames.get(position).Name );
                    intent.putExtra("username",mNames.get(position).username);
                    intent.putExtra("password", mNames.get(position).password);
                    intent.putExtra("xtoken", mNames.get(position).xtoken);
                    intent.putExtra("list_condition", "TV");
                    intent.putExtra("denos",mNames.get(position).denos);
                    intent.putExtra("logo",mNames.get(position).Logo);
                    mContext.startActivity(intent);
                }
            else
                if (category.equals("Water")) {
                    intent.putExtra("Instruction",mNames.get(position).Instruction);
                    intent.putExtra("opCode", mNames.get(position).opCode);
                    intent.putExtra("officeName", mNames.get(position).Name );
                    intent.putExtra("username",mNames.get(position).username);
                    intent.putExtra("password", mNames.get(position).password);
                    intent.putExtra("xtoken", mNames.get(position).xtoken);
                    intent.putExtra("list_condition", "Water");
                    intent.putExtra("denos",mNames.get(position).denos);
                    intent.putExtra("logo",mNames.get(position).Logo);
                    mContext.startActivity(intent);
                }
            else
                if (category.equals("RCPin")) {
                    intent.putExtra("Instruction",mNames.get(position).Instruction);
                    intent.putExtra("opCode", mNames.get(position).opCode);
                    intent.putExtra("officeName", mNames.get(position).Name );
                    intent.putExtra("username",mNames.get(position).username);
                    intent.putExtra("password", mNames.get(position).password);
                    intent.putExtra("xtoken", mNames.get(position).xtoken);
                    intent.putExtra("list_condition", "RCPin");
                    intent.putExtra("denos",mNames.get(position).denos);
                    intent.putExtra("logo",mNames.get(position).Logo);
                    mContext.startActivity(intent);
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        // The row count follows the stored list's size.
        return mNames.size();
    }

    /**
     * Looks up the image and name views once per row, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view1);
            name = itemView.findViewById(R.id.name1);
        }
    }



}
