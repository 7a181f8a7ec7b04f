/*
 * Fetches one operator's packages from the server and shows them in a list that can be narrowed by
 * category. onViewCreated binds the views, hides the category card and starts one asynchronous
 * request through getPacks(). That request's callback fills both dataPackArrayList and originals
 * with the same DataPack objects and builds the first adapter. The category buttons call
 * getPacks(String), which recolours the buttons, closes the card and rebuilds the adapter from
 * originals, so originals is the unfiltered set that every filter starts from. Tapping a package
 * stores it and the operator string on the parent DatapackActivity, then calls transactTo(1).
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
import android.support.v7.widget.SimpleItemAnimator;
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
import com.bralaren.prabhupaymerchant.customerView.AnimButton;
import com.bralaren.prabhupaymerchant.models.DataPack;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTabsDatapack extends Fragment {

    private RecyclerView recyclerView;
    /**
     * List the adapter is built over: the network callback fills it, and getPacks(String) replaces
     * it with a filtered list.
     */
    private ArrayList<DataPack> dataPackArrayList;
    /**
     * Full result of the request, never filtered, so choosing All can show every package again
     * after a narrower filter.
     */
    private ArrayList<DataPack> originals;
    private DataPackRecyclerAdapter adapter;
    /**
     * Receives the chosen package; it is obtained by casting getActivity(), so hosting this
     * fragment in any other activity throws ClassCastException.
     */
    private DatapackActivity parentActivity;
    private TextView noPackageView;
    public LinearLayout lsearch;
    public FloatingActionButton search;
    /**
     * True while the category card is shown; the filter button reads it to decide whether to open
     * or close the card.
     */
    public boolean fabExpanded = false;
    TextView voice, data, all;
    CardView alltext;

    public static String TAG = "FragmentTabsDatapack";

    public FragmentTabsDatapack(){
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false returns the view unattached; the fragment manager adds it to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_tab_datapack,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler);
        noPackageView = view.findViewById(R.id.no_package_available);
        // Turns off the cross-fade the default item animator plays when a row is reported changed.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);
        dataPackArrayList = new ArrayList<>();
        originals = new ArrayList<>();
        parentActivity = (DatapackActivity)getActivity();

        search = (FloatingActionButton) view.findViewById(R.id.search);
        lsearch = (LinearLayout) view.findViewById(R.id.lsearch);
        alltext = (CardView) view.findViewById(R.id.lALLText);

        data = view.findViewById(R.id.ldata);
        voice = view.findViewById(R.id.lvoice);
        all = view.findViewById(R.id.lall);

        // Runs before the click listener is set so that the card starts hidden, the button shows
        // the filter icon and fabExpanded is false, all in agreement.
        closeSubFab();

        // fabExpanded is the only record of the card's state, so each tap flips between the two
        // methods below.
        search.setOnClickListener(v -> {
            if (fabExpanded == true){
                closeSubFab();
            } else {
                openSubFab();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // All is highlighted at start because the first load shows every package unfiltered.
        all.setTextColor(getResources().getColor(R.color.white));
        // Returns at once; the list and the adapter exist only after the response arrives.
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

    public void closeSubFab(){
        // Width scales from 1 to 0 while height stays at 1, pivoting on the card's right edge (x
        // 1.0) and vertical centre (y 0.5), so the card shrinks toward its right side over 700 ms
        // before it is hidden.
        ScaleAnimation a = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(700);
        alltext.setAnimation(a);
        alltext.setVisibility(View.GONE);
        search.setImageResource(R.drawable.ic_filter);
        fabExpanded = false;
    }

    public void openSubFab(){
        // Mirror of closeSubFab: width grows from 0 to 1 about the same right-edge pivot, so the
        // card unfolds leftward.
        ScaleAnimation a = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(700);
        alltext.setAnimation(a);
        alltext.setVisibility(View.VISIBLE);
        search.setImageResource(R.drawable.ic_close_white);
        fabExpanded = true;
    }

    /**
     * Posts the stored user name and password with operator code 77 and the saved token. On
     * Android, Retrofit runs the callback on the main thread, so the callback can change views
     * directly.
     */
    private void getPacks(){
        EPrabhuApi api = ApiCore.core().create(EPrabhuApi.class);
        DataPack dataPack= new DataPack(UserCore.userName, UserCore.password, "77");
        JsonObject object = new JsonObject();
        object.addProperty("UserName", UserCore.userName);
        object.addProperty("Password", UserCore.password);
        object.addProperty("OperatorCode", "77");

        Call<JsonObject> call = api.getProductPackage(UserCore.xToken, object);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e(TAG, "onResponse: "+ response.toString());
                // A response with no body, such as an HTTP error, ends here and leaves the lists
                // and views unchanged.
                if (response.body() == null) {
                    return;
                }
                Log.e(TAG, "onResponse: "+ response.body().toString());
                JsonArray packages = response.body().getAsJsonArray("Packages");
                // Every entry is read for the same six keys (Code, Name, Description, Validity,
                // Amount, Category), each taken as a string.
                for (int i = 0; i < packages.size(); i++){
                    JsonObject pckgObject = packages.get(i).getAsJsonObject();
                    DataPack dataPack = new DataPack();
                    dataPack.setCode(pckgObject.get("Code").getAsString());
                    dataPack.setName(pckgObject.get("Name").getAsString());
                    dataPack.setDescription(pckgObject.get("Description").getAsString());
                    dataPack.setValidity(pckgObject.get("Validity").getAsString());
                    dataPack.setAmount(pckgObject.get("Amount").getAsString());
                    dataPack.setCategory(pckgObject.get("Category").getAsString());
                    // The same object goes into both lists, so the filtered lists built later
                    // share these instances and hold no copies.
                    dataPackArrayList.add(dataPack);
                    originals.add(dataPack);
                }

                // This is the first point where adapter is set; getPacks(String) replaces it on
                // every filter.
                adapter = new DataPackRecyclerAdapter(getContext(), dataPackArrayList, new DataPackRecyclerAdapter.OnClickDataPackListener() {
                    @Override
                    public void onPackClick(DataPack selectDataPack, AnimButton animButton) {
                        // Sets the operator string and the chosen pack on the activity before
                        // transactTo(1), so both are in place when it switches. Then the tapped
                        // button's busy state is cleared.
                        parentActivity.selectedOperator = "NCELL";
                        parentActivity.selectDataPack = selectDataPack;
                        parentActivity.transactTo(1);
                        animButton.setBusy(false);
                    }
                });
                recyclerView.setAdapter(adapter);

                // An empty result shows the no-package message in place of an empty list.
                if (dataPackArrayList.size() > 0) {
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    noPackageView.setVisibility(View.GONE);
                } else{
                    recyclerView.setVisibility(View.GONE);
                    noPackageView.setVisibility(View.VISIBLE);
                }


            }

            // Failures are ignored, so the list keeps whatever it showed before.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Highlights the chosen button, closes the card and rebuilds the list from originals. Example:
     * with originals holding two Data packages and one Voice package, "Voice" gives a one-item
     * list and "All" gives the three originals.
     */
    public void getPacks(String category){
        all.setTextColor(getResources().getColor(R.color.unactive));
        // matches takes a regular expression over the whole string; these words have no special
        // characters, so it acts as an exact, case-sensitive comparison.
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
        // This local list shadows the field and is what the new adapter receives in the filtered
        // case.
        ArrayList<DataPack> dataPackArrayList = new ArrayList<>();
        // Empties the list the field holds now; originals is a separate ArrayList, so its packages
        // survive.
        this.dataPackArrayList.clear();
        if (!category.matches("All")) {
            for (int i = 0; i < originals.size(); i++) {
                // A package's category must equal the filter word exactly; "voice" in lower case
                // would not match "Voice".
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
            // All uses originals itself as the adapter's list rather than a copy.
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
        // A fresh adapter over the chosen list replaces the old one, so the rows now come from
        // this list; its tap handler does the same as the one built on first load.
        adapter = new DataPackRecyclerAdapter(getContext(), dataPackArrayList, (selectDataPack, animButton) -> {
            parentActivity.selectedOperator = "NCELL";
            parentActivity.selectDataPack = selectDataPack;
            parentActivity.transactTo(1);
            animButton.setBusy(false);
        });
        recyclerView.setAdapter(adapter);
    }

}
