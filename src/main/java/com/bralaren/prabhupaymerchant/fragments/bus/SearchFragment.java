/*
 * Collects the departure place, destination and travel date for a bus search, keeping them in the
 * host BusActivity's searchModel and selectedDate. When the view is created it fills in today's
 * date, starts loading route place names into the activity's shared routes list and sets a default
 * pair of places. Tapping either place field opens SearchActivity with the loaded places minus the
 * one on the other side. The pick returns through onActivityResult, which fills the matching field
 * and reloads the routes. Submit validates the pair, copies the fields into searchModel and asks
 * the activity to swap to fragment 2.
 */
package com.bralaren.prabhupaymerchant.fragments.bus;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.activities.BusActivity;
import com.bralaren.prabhupaymerchant.activities.SearchActivity;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.TimerUtils;
import com.bralaren.prabhupaymerchant.utils.anim.Balloon;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment {
    public static String TAG = "SearchFragment";
    private BusActivity parentActivity;

    private EditText addressFrom, addressTo, dateSelect;
    private Button submit;
    private ProgressBar progressBar;

    public SearchFragment() {
    }

    public static SearchFragment __() {
        return new SearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast assumes BusActivity hosts this fragment; routes, searchModel and selectedDate
        // all live there.
        parentActivity = (BusActivity) getActivity();
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_bus_search, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addressFrom = view.findViewById(R.id.bus_address_from);
        addressTo = view.findViewById(R.id.bus_address_to);
        dateSelect = view.findViewById(R.id.date_select);
        progressBar = view.findViewById(R.id.progress_bar_search);
        submit = view.findViewById(R.id.submit);

        dateSelect.setOnClickListener(dateSelectListener);
        // today date
        final Calendar c = Calendar.getInstance();
        // Starting the field at today also stores today's date in searchModel and selectedDate, so
        // a search without opening the picker still has a date.
        updateDate(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        addressFrom.setOnClickListener(s -> {
            seletDepartureAddress();
        });
        addressTo.setOnClickListener(s -> {
            selectArrivalAddress();
        });

        submit.setOnClickListener(v -> {
            submitSearchQuery();
        });

        // The request clears and refills the activity's routes asynchronously, and the pickers
        // return early until entries arrive.
        requestBusRoutes();
        // default route: Kathmandu to Pokhara
        parentActivity.searchModel.From = "Kathmandu";
        parentActivity.searchModel.To = "Pokhara";
        addressFrom.setText("Kathmandu");
        addressTo.setText("Pokhara");
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    private void setBusy(boolean busy) {
        // Returns quietly if the view has not bound the progress bar yet, leaving the activity's
        // busy state untouched too.
        if (progressBar == null) {
            return;
        }

        parentActivity.setBusy(busy);
        if (busy) {
            progressBar.startAnimation(Balloon.up(parentActivity));
            submit.setEnabled(false);
        } else {
            // The drop animation starts 600 ms later, but the submit button is re-enabled at once.
            TimerUtils.setTimeout(() -> {
                progressBar.startAnimation(Balloon.down(parentActivity));
            }, 600);
            submit.setEnabled(true);
        }
    }

    private void requestBusRoutes() {
        // Clearing first means both pickers see an empty list and do nothing until the response
        // arrives. On failure or a body without a Routes array the list stays empty.
        parentActivity.routes.clear();
        setBusy(true);

        EPrabhuApi apiService = ApiCore.core().create(EPrabhuApi.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", UserCore.userName);
        jsonObject.addProperty("Password", UserCore.password);
        Call<JsonObject> call = apiService.busRouteDetails(UserCore.xToken, jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                setBusy(false);
                // Expects a body with a "Routes" array of strings; otherwise nothing is loaded.
                // Each entry is one place name offered to both pickers.
                JsonObject body = response.body();
                if (body == null || body.get("Routes") == null || !body.get("Routes").isJsonArray()) {
                    return;
                }
                JsonArray jsonArray = body.getAsJsonArray("Routes");
                for (int i = 0; i < jsonArray.size(); i++) {
                    String routes = jsonArray.get(i).getAsString();
                    parentActivity.routes.add(routes);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                setBusy(false);
            }
        });
    }

    //To select departure address
    public void seletDepartureAddress() {
        // Uses the activity's list itself, not a copy, so the removal below shrinks the shared
        // routes. The full list is only reloaded when onActivityResult receives result data.
        List<String> routes = parentActivity.routes;
        if (routes == null) {
            return;
        }

        if (routes.isEmpty()) {
            return;
        }

        // Drops the place shown in the destination field so one place can't be both ends; with To
        // "Pokhara", the list offered here omits "Pokhara".
        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).equals(addressTo.getText().toString())) {
                routes.remove(i);
            }
        }

        Intent intent = new Intent(parentActivity, SearchActivity.class);
        // REORDER_TO_FRONT brings an existing SearchActivity in the task forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(Intent.EXTRA_TITLE, "Departure Address");
        intent.putExtra("search_location", routes.toArray(new String[routes.size()]));
        // onActivityResult reads EXTRA_ASSIST_CONTEXT from the result to pick the field to fill,
        // so this "Departure" must match the check there.
        intent.putExtra(Intent.EXTRA_ASSIST_CONTEXT, "Departure");
        // Both pickers share request code 100; the mode extra, not the code, tells them apart.
        startActivityForResult(intent, 100);
    }

    //To select arrival address
    public void selectArrivalAddress() {
        // Mirrors the departure picker with roles swapped: it removes the departure place and tags
        // the request "Destination".
        List<String> routes = parentActivity.routes;
        if (routes == null) {
            return;
        }

        if (routes.isEmpty()) {
            return;
        }

        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).equals(addressFrom.getText().toString())) {
                routes.remove(i);
            }
        }
        Intent intent = new Intent(parentActivity, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(Intent.EXTRA_TITLE, "Destination Address");
        intent.putExtra("search_location", routes.toArray(new String[routes.size()]));
        intent.putExtra(Intent.EXTRA_ASSIST_CONTEXT, "Destination");

        startActivityForResult(intent, 100);
    }

    public void submitSearchQuery() {
        if (!isValid()) {
            return;
        }

        // Busy is set and cleared within this one call, around the synchronous save and page swap.
        parentActivity.setBusy(true);
        saveModelData();
        Log.d(TAG, "submitSearchQuery: " +
                "\nFrom: " + parentActivity.searchModel.From +
                "\nTo: " + parentActivity.searchModel.To +
                "\nDate date: " + parentActivity.searchModel.Date +
                "\n");
        parentActivity.swapFrament(2);
        parentActivity.setBusy(false);
    }

    private void saveModelData() {
        parentActivity.searchModel.From = addressFrom.getText().toString();
        parentActivity.searchModel.To = addressTo.getText().toString();
        // Date comes from selectedDate, which updateDate keeps as yyyy-MM-dd, not from the field's
        // text, which holds a display format.
        parentActivity.searchModel.Date = parentActivity.selectedDate;
    }

    private boolean isValid() {
        // Empty fields fail with no message, and identical places fail with a toast. The match is
        // exact and case-sensitive, so "Pokhara" and "pokhara" pass.
        if (TextUtils.isEmpty(addressFrom.getText()) || TextUtils.isEmpty(addressTo.getText())) {
            return false;
        }

        if (addressFrom.getText().toString().equals(addressTo.getText().toString())) {
            Toast.makeText(parentActivity, "From and To Address cannot be same", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    View.OnClickListener dateSelectListener = view -> {
        final Calendar c = Calendar.getInstance();

        // The picker always opens on today rather than the last chosen day, and setMinDate keeps
        // past days from being picked.
        DatePickerDialog datePickerDialog = new DatePickerDialog(parentActivity,
                (view1, year, monthOfYear, dayOfMonth) -> updateDate(year, monthOfYear, dayOfMonth),
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    };


    /**
     * Stores the chosen day as yyyy-MM-dd in both searchModel.Date and selectedDate and shows it
     * in the field as weekday, day and month name. The month is zero-based as Calendar and
     * DatePickerDialog use it, so month 0 is January and 11 is December.
     */
    @SuppressLint("SimpleDateFormat")
    private void updateDate(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // When the default locale string contains "ne", the stored date is formatted with
        // Locale.ENGLISH so its text comes from the English locale. The label uses the default
        // locale in both branches.
        if (Locale.getDefault().toString().contains("ne")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            parentActivity.searchModel.Date = sdf.format(calendar.getTime());
            parentActivity.selectedDate = parentActivity.searchModel.Date;
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, dd MMMM");
            dateSelect.setText(sdf1.format(calendar.getTime()));
        } else {
            parentActivity.searchModel.Date = sdf.format(calendar.getTime());
            parentActivity.selectedDate = parentActivity.searchModel.Date;
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, dd MMMM");
            dateSelect.setText(sdf1.format(calendar.getTime()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            // Without result data both fields are left as they were, and the routes are not
            // reloaded.
            if (data == null) {
                return;
            }

            String address = data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
            String mode = data.getStringExtra(Intent.EXTRA_ASSIST_CONTEXT);

            // Any mode other than exactly "Departure", including a missing one, fills the
            // destination.
            if (mode == null || !mode.equals("Departure")) {
                addressTo.setText(address);
                parentActivity.searchModel.To = address;
            } else {
                addressFrom.setText(address);
                parentActivity.searchModel.From = address;
            }
            // Reloads the route list from the server, restoring the entry the picker removed from
            // the shared list.
            requestBusRoutes();
            Log.e(TAG, "onActivityResult: Address Selected " + address);
        }
    }
}
