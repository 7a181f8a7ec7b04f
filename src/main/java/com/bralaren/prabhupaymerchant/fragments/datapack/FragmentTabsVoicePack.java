/*
 * Fetches the packages for a second operator code and shows them in a list that can be narrowed by
 * category. onViewCreated binds the views, hides the category card and starts one asynchronous
 * request through getPacks(). That request's callback fills both dataPackArrayList and originals
 * with shared DataPack objects and builds the first adapter. The category buttons call
 * getPacks(String), which recolours the buttons, closes the card and builds a new adapter over a
 * list taken from originals. A tapped package is handed to the parent DatapackActivity together
 * with the string "NTC", followed by transactTo(1).
 */
package com.bralaren.prabhupaymerchant.fragments.datapack;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.activities.DatapackActivity;
import com.bralaren.prabhupaymerchant.models.DataPack;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTabsVoicePack extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Current list behind the adapter; the network callback fills it and getPacks(String) swaps in
     * a filtered list.
     */
    private ArrayList<DataPack> dataPackArrayList;
    private DataPackRecyclerAdapter adapter;
    private DatapackActivity parentActivity;
    private FragmentDataPackSelection selection;
    private TextView noPackageView;
    /**
     * Every package from the last response, kept unfiltered so the All filter can restore the full
     * list.
     */
    private ArrayList<DataPack> originals;
    public LinearLayout lsearch;
    public FloatingActionButton search;
    /**
     * Tracks whether the category card is open; the filter button consults it on each tap.
     */
    public boolean fabExpanded = false;
    TextView voice, data, all;
    CardView allText;

    public static String TAG = "FragmentTabsVoicePack";

    public FragmentTabsVoicePack(){
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager places the view into container itself.
        View rootView = inflater.inflate(R.layout.fragment_tab_voicepack,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler);
        // The cast ties this fragment to DatapackActivity; any other host throws
        // ClassCastException here.
        parentActivity = (DatapackActivity)getActivity();
        selection = new FragmentDataPackSelection();
        noPackageView = view.findViewById(R.id.no_package_available_voice);
        dataPackArrayList = new ArrayList<>();
        originals = new ArrayList<>();

        search = (FloatingActionButton) view.findViewById(R.id.search);
        lsearch = (LinearLayout) view.findViewById(R.id.lsearch);
        allText = (CardView) view.findViewById(R.id.lALLText);

        data = view.findViewById(R.id.ldata);
        voice = view.findViewById(R.id.lvoice);
        all = view.findViewById(R.id.lall);

        // All starts highlighted because the first load is unfiltered.
        all.setTextColor(getResources().getColor(R.color.white));
        // Sets the card hidden, the filter icon and fabExpanded to false together before any tap
        // can toggle them.
        closeSubFab();

        search.setOnClickListener(v -> {
            if (fabExpanded == true){
                closeSubFab();
            } else {
                openSubFab();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // Returns immediately; the adapter is created only when the response arrives.
        getPacks();

        all.setOnClickListener(v -> {
            getPacks("All");
        });
        data.setOnClickListener(v -> {
            getPacks("Data");
        });
        voice.setOnClickListener(v -> {
            getPacks("Voice");
        });
    }

    /**
     * Sends the stored user name, password and token with operator code 124. Retrofit delivers the
     * callback on Android's main thread, so the callback can touch views directly.
     */
    public void getPacks(){
        EPrabhuApi api = ApiCore.core().create(EPrabhuApi.class);
        DataPack dataPack= new DataPack(UserCore.userName, UserCore.password, "77");
        JsonObject object = new JsonObject();
        object.addProperty("UserName", UserCore.userName);
        object.addProperty("Password", UserCore.password);
        object.addProperty("OperatorCode", "124");

        Call<JsonObject> call = api.getProductPackage(UserCore.xToken, object);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e(TAG, "onResponse: "+ response.toString());
                // No body, as with an HTTP error, leaves the lists and views as they were.
                if (response.body() == null) {
                    return;
                }
                Log.e(TAG, "onResponse: "+ response.body().toString());
                JsonArray packages = response.body().getAsJsonArray("Packages");
                // Each package entry is read for Code, Name, Description, Validity, Amount and
                // Category as strings.
                for (int i = 0; i < packages.size(); i++){
                    JsonObject pckgObject = packages.get(i).getAsJsonObject();
                    DataPack dataPack = new DataPack();
                    dataPack.setCode(pckgObject.get("Code").getAsString());
                    dataPack.setName(pckgObject.get("Name").getAsString());
                    dataPack.setDescription(pckgObject.get("Description").getAsString());
                    dataPack.setValidity(pckgObject.get("Validity").getAsString());
                    dataPack.setAmount(pckgObject.get("Amount").getAsString());
                    dataPack.setCategory(pckgObject.get("Category").getAsString());
                    dataPackArrayList.add(dataPack);
                    // Both lists receive the same instance, so later filtered lists share these
                    // objects and hold no copies.
                    originals.add(dataPack);
                }
                // Records "NTC" and the tapped pack on the activity before transactTo(1), then
                // clears the button's busy state.
                adapter = new DataPackRecyclerAdapter(getContext(), dataPackArrayList, (selectDataPack, animButton) -> {
                    parentActivity.selectedOperator = "NTC";
                    parentActivity.selectDataPack = selectDataPack;
                    parentActivity.transactTo(1);
                    animButton.setBusy(false);
                });
                recyclerView.setAdapter(adapter);

                // With no packages the message view replaces the list.
                if (dataPackArrayList.size() > 0){
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    noPackageView.setVisibility(View.GONE);
                } else{
                    recyclerView.setVisibility(View.GONE);
                    noPackageView.setVisibility(View.VISIBLE);
                }

            }

            // A failed call is ignored and the list keeps its previous contents.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    public void closeSubFab(){
        // Scales width from 1 to 0 with height fixed, pivoting on the right edge (x 1.0) and
        // vertical middle (y 0.5), so over 700 ms the card collapses toward its right before being
        // hidden.
        ScaleAnimation a = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(700);
        allText.setAnimation(a);
        allText.setVisibility(View.GONE);
        search.setImageResource(R.drawable.ic_filter);
        fabExpanded = false;
    }

    public void openSubFab(){
        // Reverse of closeSubFab: width grows from 0 to 1 about the same pivot, opening the card
        // leftward.
        ScaleAnimation a = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(700);
        allText.setAnimation(a);
        allText.setVisibility(View.VISIBLE);
        search.setImageResource(R.drawable.ic_close_white);
        fabExpanded = true;
    }

    /**
     * Recolours the buttons, closes the card and rebuilds the list. Example: if originals holds
     * one Data package and four Voice packages, "Data" shows one row and "All" shows all five.
     */
    public void getPacks(String category){
        all.setTextColor(getResources().getColor(R.color.unactive));
        // matches compares the whole string against a regular expression; these plain words make
        // it an exact, case-sensitive test.
        if (category.matches("All")){
            all.setTextColor(getResources().getColor(R.color.white));
            voice.setTextColor(getResources().getColor(R.color.unactive));
            data.setTextColor(getResources().getColor(R.color.unactive));
        } else if (category.matches("Voice")){
            all.setTextColor(getResources().getColor(R.color.unactive));
            voice.setTextColor(getResources().getColor(R.color.white));
            data.setTextColor(getResources().getColor(R.color.unactive));
        } else if (category.matches("Data")){
            all.setTextColor(getResources().getColor(R.color.unactive));
            voice.setTextColor(getResources().getColor(R.color.unactive));
            data.setTextColor(getResources().getColor(R.color.white));
        }
        closeSubFab();
        // This local list shadows the field and becomes the adapter's list when a category is
        // chosen.
        ArrayList<DataPack> dataPackArrayList = new ArrayList<>();
        // Clears only the list the field currently refers to; originals is a distinct ArrayList
        // and keeps every package.
        this.dataPackArrayList.clear();
        if (!category.matches("All")) {
            for (int i = 0; i < originals.size(); i++) {
                // Only packages whose category equals the filter word exactly are kept.
                if (originals.get(i).getCategory().matches(category)) {
                    dataPackArrayList.add(originals.get(i));
                }
            }
            this.dataPackArrayList = dataPackArrayList;
            Log.e(TAG, "getPacks: "+this.dataPackArrayList.size());
            if (dataPackArrayList.size() > 0) {
                adapter.notifyDataSetChanged();

                recyclerView.setVisibility(View.VISIBLE);
                noPackageView.setVisibility(View.GONE);
            } else{
                recyclerView.setVisibility(View.GONE);
                noPackageView.setVisibility(View.VISIBLE);
            }
        } else {
            // All hands originals itself to the adapter, without copying.
            dataPackArrayList = originals;
            if (dataPackArrayList.size() > 0) {
                adapter.notifyDataSetChanged();

                recyclerView.setVisibility(View.VISIBLE);
                noPackageView.setVisibility(View.GONE);
            } else{
                recyclerView.setVisibility(View.GONE);
                noPackageView.setVisibility(View.VISIBLE);
            }
        }
        // Replaces the adapter with one over the chosen list, so the visible rows now come from
        // it; the tap handler repeats the one from the first load.
        adapter = new DataPackRecyclerAdapter(getContext(), dataPackArrayList, (selectDataPack, animButton) -> {
            parentActivity.selectedOperator = "NTC";
            parentActivity.selectDataPack = selectDataPack;
            parentActivity.transactTo(1);
            animButton.setBusy(false);
        });
        recyclerView.setAdapter(adapter);
    }

}
