/*
 * Shows the bus trips found for a route and date inside BusActivity, and lets the user pick one to
 * book. The search inputs come from the activity's search model, which this fragment shares and
 * updates. searchBus posts them with the stored user credentials and turns the returned Trips
 * array into IBus objects, each with a flat seat layout. It then rebuilds the filter ranges and
 * lists and applies the filter to produce the shown list. Seven date tabs, pull-to-refresh and the
 * filter screen all lead back into this search-or-filter path, and a tapped row is stored on the
 * activity before it switches to the seat screen.
 */
package com.bralaren.prabhupaymerchant.fragments.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.activities.BusActivity;
import com.bralaren.prabhupaymerchant.activities.FilterActivity;
import com.bralaren.prabhupaymerchant.adapter.SearchResultAdapter;
import com.bralaren.prabhupaymerchant.models.IBus;
import com.bralaren.prabhupaymerchant.models.IBusSearch;
import com.bralaren.prabhupaymerchant.models.ISeat;
import com.bralaren.prabhupaymerchant.models.ISeatLayout;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;
import com.bralaren.prabhupaymerchant.utils.TimeUtilsD;
import com.bralaren.prabhupaymerchant.utils.TimerUtils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultFragment extends Fragment {
    private static final String TAG = "SearchResultFragment";
    private TextView addressFrom;
    private TextView addressTo;
    private TextView sectorFrom;
    private TextView sectorTo;
    private TextView date;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView searchResults;

    private SearchResultAdapter adapter;
    /**
     * The full result of the last search, before filtering. searchBus replaces it with a new list,
     * and onActivityResult filters it again.
     */
    private List<IBus> busList = new ArrayList<>();
    /**
     * The filtered list the adapter shows; row indexes refer to it.
     */
    private List<IBus> shownBusList = new ArrayList<>();
    BusActivity parentActivity;
    IBusSearch searchModel;
    IBus selectedBusModel;
    /**
     * Holds both the filter choices and the price range and option lists derived from the last
     * result. It is sent to FilterActivity and replaced by whatever filter comes back.
     */
    FilterActivity.Filter filterOptions = new FilterActivity.Filter();

    private TabLayout dateTabs;

    public SearchResultFragment() {
    }

    public static SearchResultFragment __() {
        return new SearchResultFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host activity to be a BusActivity, because the shared search and
        // selection models live there. setHasOptionsMenu is needed for the filter menu item to
        // appear.
        parentActivity = (BusActivity) getActivity();
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_bus_search_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These are references to the activity's own objects, so changing searchModel.Date here
        // also changes the activity's search model.
        searchModel = parentActivity.searchModel;
        selectedBusModel = parentActivity.selectedBusModel;

        addressFrom = view.findViewById(R.id.address_from);
        addressTo = view.findViewById(R.id.address_to);
        sectorFrom = view.findViewById(R.id.address_from_code);
        sectorTo = view.findViewById(R.id.address_to_code);
        date = view.findViewById(R.id.departure_date);
        dateTabs = view.findViewById(R.id.date_tabs);

        refreshLayout = view.findViewById(R.id.refresh_pull);
        searchResults = view.findViewById(R.id.bus_search_results);

        // The adapter starts with busList but is later given each filtered list through
        // updateData. Rows therefore index shownBusList, not busList.
        adapter = new SearchResultAdapter(parentActivity, busList,
                (idx, view1) -> {
                    proceedBooking(idx);
                });
        searchResults.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        searchResults.setAdapter(adapter);

        initTab();

        // The first search runs as soon as the view exists; pull-to-refresh repeats it with the
        // same model and date.
        searchBus(searchModel);

        refreshLayout.setOnRefreshListener(() -> {
            searchBus(searchModel);
        });
    }

    public void proceedBooking(int itemIndex) {
        // itemIndex is passed through unchanged from the adapter callback and is looked up in
        // the filtered list the adapter shows.
        parentActivity.selectedBusModel = shownBusList.get(itemIndex);

        // seat selection screen
        parentActivity.swapFrament(3);
    }

    /**
     * Builds one tab per day, starting from the search date. A tab's position doubles as the index
     * into datesFor7Days, so tab order and that array must stay aligned.
     */
    private void initTab() {
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        String[] datesFor7Days = TimeUtilsD.getDateForNext7Days(searchModel.Date);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If the date is missing or unparsable, the calendar keeps the current time, so the
            // tab labels start from today.
            cal.setTime(dateFormat.parse(searchModel.Date));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }


        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed by Calendar's DAY_OF_WEEK values, which run from 1 to 7,
            // so no offset is needed. A label reads as the short weekday, a line break, then the
            // day of the month.
            String dayOfWeek = weekdays[cal.get(Calendar.DAY_OF_WEEK)];
            dateTabs.addTab(dateTabs.newTab().setText(dayOfWeek + " \n" + cal.get(Calendar.DATE)));
            cal.add(Calendar.DATE, 1);
        }

        dateTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Writing the tab's date into the shared model makes later refreshes and the
                // header use the chosen day.
                searchModel.Date = datesFor7Days[position];

                searchBus(searchModel);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                searchBus(searchModel);
            }
        });
    }

    private void searchBus(IBusSearch model) {
        if (model == null) return;
        // The adapter is marked busy before the header update and before setBusy, so the list
        // shows its loading state even if refreshLayout is not set.
        adapter.setBusy(true);
        updateViewWithModel();

        setBusy(true);
        EPrabhuApi apiCall = ApiCore.core().create(EPrabhuApi.class);
        JsonObject params = new JsonObject();
        params.addProperty("UserName", UserCore.userName);
        params.addProperty("Password", UserCore.password);
        params.addProperty("From", model.From);
        params.addProperty("To", model.To);
        params.addProperty("DepartureDate", model.Date);

        apiCall.busDetailSearch(UserCore.xToken, params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                setBusy(false);

                JsonObject jsonObject = response.body();
                // A missing body is treated as an empty result, which clears the list and filters
                // in the steps below.
                JsonArray tripsObj = jsonObject == null ? new JsonArray() : jsonObject.getAsJsonArray("Trips");
                List<IBus> buses = new ArrayList<>();
                for (JsonElement trip : tripsObj) {
                    JsonObject t = trip.getAsJsonObject();

                    IBus bus = new IBus();
                    bus.Id = t.get("BusId").getAsString();
                    bus.Date = t.get("NepaliDate").getAsString();
                    bus.DepartureTime = JsonUtils.safeString(t.get("DepartureTime"),"");
                    bus.Operator = t.get("Operator").getAsString();
                    bus.OperatorName = bus.Operator;
                    bus.ImgList = new String[]{};
                    bus.FaceImage = "";
                    bus.DetailImage = "";
                    bus.BusType = t.get("BusType").isJsonNull() ? "" : t.get("BusType").getAsString();
                    bus.PassengerDetail = new String[]{};
                    bus.availableSeat = JsonUtils.safeString(t.get("AvailableSeats"), "");
                    // A trip with a null TicketPrice is skipped entirely, so every listed bus has
                    // a price for the price filter.
                    if (!t.get("TicketPrice").isJsonNull())
                        bus.TicketPrice = t.get("TicketPrice").getAsString();
                    else continue;
                    bus.Amenities = JsonUtils.safeString(t.get("Ammenities"),"");

                    ISeatLayout seatLayout = new ISeatLayout();
                    List<ISeat> seats = new ArrayList<>();
                    // Seats is an array of rows. The seats are flattened in row order, and
                    // NoOfColumn ends up as the size of the last row; for example, rows of 4, 4
                    // and 5 give "5".
                    for (JsonElement row : t.get("Seats").getAsJsonArray()) {
                        JsonArray r = row.getAsJsonArray();
                        seatLayout.NoOfColumn = String.valueOf(r.size());

                        for (JsonElement col: r) {
                            JsonObject c = col.getAsJsonObject();

                            seats.add(new ISeat(
                                    JsonUtils.safeString(c.get("SeatLabel"),""),
                                    JsonUtils.safeString(c.get("SeatCode"), ""),
                                    JsonUtils.safeBoolean(c.get("IsSeat"), false),
                                    JsonUtils.safeString(c.get("SeatStatus"), "") ));
                        }
                    }
                    seatLayout.SeatLayout = seats;
                    bus.SeatLayout = seatLayout;

                    buses.add(bus);
                }

                // busList is replaced rather than filled in, so the old list is left untouched.
                busList = buses;

                // Filter options are rebuilt from the new list first, which resets any chosen
                // price range, companies and bus types. The filter is then applied.
                updateFilterOptions(busList);
                applyFilter(filterOptions, busList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                setBusy(false);

                // On failure the last result is emptied, so the list and filters show nothing
                // rather than stale trips.
                busList.clear();
                updateFilterOptions(busList);
                applyFilter(filterOptions, busList);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the header each time the fragment starts again, for example after returning
        // from another screen, since the search model may have changed.
        updateViewWithModel();
    }

    private void updateViewWithModel() {
        addressFrom.setText(searchModel.From);
        addressTo.setText(searchModel.To);
        // The short codes are the first three characters of each place name.
        sectorFrom.setText(searchModel.From.substring(0, 3));
        sectorTo.setText(searchModel.To.substring(0, 3));

        try {
            String d = searchModel.Date;
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Converts a date from "yyyy-MM-dd" to a form such as a short weekday, month, day and
            // year. If it is null or cannot be parsed, the previous text stays.
            cal.setTime(dateFormat.parse(d));

            SimpleDateFormat outFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
            String goal = outFormat.format(cal.getTime());
            date.setText(goal);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until onViewCreated has set refreshLayout. The refresh spinner is stopped 600
     * ms after the adapter is marked idle rather than at once.
     */
    private void setBusy(boolean busy) {
        if (refreshLayout == null) return;

        if (busy) {
            adapter.setBusy(true);
            refreshLayout.setRefreshing(true);
        } else {
            adapter.setBusy(false);

            TimerUtils.setTimeout(() -> {
                refreshLayout.setRefreshing(false);
            }, 600L);
        }
    }

    /**
     * The price bounds cover the whole list and the chosen range is reset to them. Companies and
     * bus types are collected once each, in first-seen order.
     */
    private void updateFilterOptions(List<IBus> s) {
        //update filter lists as well
        filterOptions.MinPrice = getMinPrice(s);
        filterOptions.MaxPrice = getMaxPrice(s);
        filterOptions.PriceFrom = filterOptions.MinPrice;
        filterOptions.PriceTo = filterOptions.MaxPrice;

        filterOptions.filterCompanyList.clear();
        filterOptions.filterBusTypes.clear();

        List<String> cl = new ArrayList<>(), bt = new ArrayList<>();
        for (IBus p : s) {
            if (!cl.contains(p.OperatorName)) cl.add(p.OperatorName);
            if (!bt.contains(p.BusType)) bt.add(p.BusType);
        }

        filterOptions.companyList = cl;
        filterOptions.busTypes = bt;
    }

    /**
     * A null filter is ignored and the current one stays. Otherwise the given filter becomes the
     * current one, and the list it passes becomes both shownBusList and the adapter's data. This
     * keeps row indexes in proceedBooking in step with what is drawn.
     */
    private void applyFilter(FilterActivity.Filter filter, List<IBus> items) {
        if (filter == null) return;
        filterOptions = filter;

        List<IBus> filtered = new ArrayList<>();
        for (IBus p: items) {
            if (filter.SatisfiesFilter(p))
                filtered.add(p);
        }
        shownBusList = filtered;
        adapter.updateData(filtered);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bus_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The filter item opens FilterActivity with the current options; its result comes back in
     * onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            Intent intent = new Intent(parentActivity, FilterActivity.class);
            intent.putExtra(FilterActivity.FILTER_OPTIONS, filterOptions);
            startActivityForResult(intent, FilterActivity.REQUEST_CODE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are accepted only for the filter request with its apply result, which is not
        // RESULT_OK. The new filter is applied to the last list that was loaded.
        if (requestCode == FilterActivity.REQUEST_CODE && resultCode == FilterActivity.ACTION_APPLY_FILTER) {
            FilterActivity.Filter filter = (FilterActivity.Filter) data.getSerializableExtra("FilterOptions");
            applyFilter(filter, busList);
        }
    }

    /**
     * Starts from 1000000 and keeps any lower price. If nothing is below that value, for example
     * when the list is empty, it returns 0. Prices "1200" and "900" give 900.
     */
    private float getMinPrice(List<IBus> items) {
        float min = 1000000;
        for (IBus x: items) {
            if (x.TicketPrice != null && Float.parseFloat(x.TicketPrice) < min) min = Float.parseFloat(x.TicketPrice);
        }
        if (min == 1000000) min = 0;
        return min;
    }

    /**
     * Starts from 0, so an empty list gives 0. Prices "1200" and "900" give 1200.
     */
    private float getMaxPrice(List<IBus> items) {
        float max = 0;
        for (IBus x: items) {
            if (Float.parseFloat(x.TicketPrice) > max) max = Float.parseFloat(x.TicketPrice);
        }
        return max;
    }
}
