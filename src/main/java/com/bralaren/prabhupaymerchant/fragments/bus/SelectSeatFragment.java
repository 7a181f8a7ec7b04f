/*
 * Shows the seat grid of the bus picked earlier, lets the user toggle seats up to a cap while a
 * footer shows the chosen names and running price, and books them on submit. Search, bus,
 * selection and passenger models are read from the host BusActivity in onViewCreated. The static
 * selectedSeatList refers to the activity's own list. Each seat's BookingStatus string is the
 * single switch that click handling, selection and adapter redraws all read and write. A
 * successful booking response is parsed into a ticket model, stored on the activity, and the
 * activity is asked to move on.
 */
package com.bralaren.prabhupaymerchant.fragments.bus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.activities.BusActivity;
import com.bralaren.prabhupaymerchant.adapter.SeatLayoutAdapter;
import com.bralaren.prabhupaymerchant.customerView.AnimButton;
import com.bralaren.prabhupaymerchant.customerView.DropDownView;
import com.bralaren.prabhupaymerchant.models.IBus;
import com.bralaren.prabhupaymerchant.models.IBusSearch;
import com.bralaren.prabhupaymerchant.models.IPassenger;
import com.bralaren.prabhupaymerchant.models.ISeat;
import com.bralaren.prabhupaymerchant.models.ISeatLayout;
import com.bralaren.prabhupaymerchant.models.ITicketBookResponse;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSeatFragment extends Fragment {
    private static String TAG = "SelectSeatFragment";
    private BusActivity parentActivity;
    private RecyclerView seatLayoutRV;
    private ConstraintLayout footer;
    private SeatLayoutAdapter adapter;
    /**
     * Cap on seats per booking; selectSeat refuses to add once the list size equals this number.
     */
    private int maxSeatSelection = 6;

    private TextView addressFrom;

    private TextView date;

    private TextView cashback;
    private TextView selectedSeats;
    private TextView price;

    private AnimButton submit;

    private TextView addressTo;
    private TextView sectorFrom;
    private TextView sectorTo;
    private IBusSearch searchModel;
    private IBus selectedBusModel;
    /**
     * Assigned from parentActivity.selectedSeat, so it is the same list object and every add or
     * remove here also changes the activity's list.
     */
    public static List<ISeat> selectedSeatList;
    private IPassenger passenger;
    /**
     * Grid cells in row-major order; positions passed by the adapter index into this list.
     */
    private List<ISeat> seats = new ArrayList<>();

    private Context context;

    public SelectSeatFragment() {
    }

    /**
     * Takes no arguments; all state comes from the host activity.
     */
    public static SelectSeatFragment __() {
        return new SelectSeatFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The host must be a BusActivity, otherwise this cast throws ClassCastException.
        parentActivity = (BusActivity) getActivity();
        return inflater.inflate(R.layout.fragment_bus_select_seat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (parentActivity.searchModel == null) {
            parentActivity.switchToPage(1);
        }
        searchModel = parentActivity.searchModel;
        selectedBusModel = parentActivity.selectedBusModel;
        selectedSeatList = parentActivity.selectedSeat;
        passenger = parentActivity.passengerModel;
        // The check above only switches page; this one also returns before any view is looked up,
        // so nothing is bound without both models.
        if (searchModel == null || selectedBusModel == null) {
            parentActivity.switchToPage(1);
            return;
        }
        ISeatLayout seatLayout = selectedBusModel.SeatLayout;
        // The adapter gets these same seat objects, so changing a BookingStatus here is drawn
        // after a notifyItemChanged.
        seats = seatLayout.SeatLayout;

        seatLayoutRV = view.findViewById(R.id.seat_layout);
        footer = view.findViewById(R.id.footer);
        addressFrom = view.findViewById(R.id.address_from);
        addressTo = view.findViewById(R.id.address_to);
        sectorFrom = view.findViewById(R.id.address_from_code);
        sectorTo = view.findViewById(R.id.address_to_code);
        date = view.findViewById(R.id.departure_date);

        selectedSeats = view.findViewById(R.id.bus_seat_selected);
        price = view.findViewById(R.id.bus_seat_total);
        cashback = view.findViewById(R.id.bus_seat_cashback);
        submit = view.findViewById(R.id.submit);


        // Hidden until a seat is chosen; handleSeatItemClick shows or hides it after every click.
        footer.setVisibility(View.GONE);
        adapter = new SeatLayoutAdapter(parentActivity, seats,
                (view12, seatActionType) -> handleSeatItemClick(view12));
        // NoOfColumn is a string; a non-numeric value throws NumberFormatException. With "5",
        // seats 0 to 4 form the first row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), Integer.parseInt(seatLayout.NoOfColumn));

        seatLayoutRV.setLayoutManager(layoutManager);
        seatLayoutRV.setAdapter(adapter);
        adapter.notifyItemChanged(0);

        submit.setOnClickListener(view1 -> proceedBooking());


    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the header is refilled when the fragment comes back.
        updateViewModel();
    }

    private void updateViewModel() {
        addressFrom.setText(searchModel.From);
        addressTo.setText(searchModel.To);
        // The code is the first three characters, e.g. "Kathmandu" gives "Kat"; a name shorter
        // than three characters throws StringIndexOutOfBoundsException, which is not caught.
        sectorFrom.setText(searchModel.From.substring(0, 3));
        sectorTo.setText(searchModel.To.substring(0, 3));
        try {
            String dateString = searchModel.Date;
            Calendar c = Calendar.getInstance();
            // A parse error or a null date is caught and logged, leaving the date label as it was;
            // otherwise it reads as weekday, month, day and year.
            c.setTime(new SimpleDateFormat("yyy-MM-dd").parse(dateString));
            String dtStart = new SimpleDateFormat("EEE, MMM dd, yyyy").format(c.getTime());
            date.setText(dtStart);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }


    }

    private void proceedBooking() {

        // With nothing selected only a toast is shown and no request is sent.
        if (selectedSeatList.isEmpty()) {
            Toast.makeText(parentActivity, "Please Select Seat First", Toast.LENGTH_SHORT).show();
        } else {
            parentActivity.selectedSeat = SelectSeatFragment.selectedSeatList;

            // Both the activity and the button are marked busy; each callback below clears both.
            setBusy(true);
            submit.setBusy(true);
            EPrabhuApi api = ApiCore.core().create(EPrabhuApi.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("UserName", UserCore.userName);
            jsonObject.addProperty("Password", UserCore.password);
            jsonObject.addProperty("BusId", selectedBusModel.Id);
            // Codes are joined with commas, e.g. A1 and A2 give "A1,A2," and the trim below yields
            // "A1,A2"; the list is non-empty here, so the trim has a comma to remove.
            String seats = "";
            for (ISeat seat : selectedSeatList) {
                seats += seat.SeatCode + ",";
            }
            seats = seats.substring(0, seats.length() - 1);

            jsonObject.addProperty("SelectedSeat", seats);
            Call<JsonObject> call = api.busTicketBook(UserCore.xToken, jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    setBusy(false);
                    submit.setBusy(false);
                    // On an error status or empty body the busy state is cleared and the user
                    // stays on this page with the selection kept, without a message.
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    ITicketBookResponse bookResponse = new ITicketBookResponse();
                    bookResponse.TicketSrlNo = JsonUtils.safeString(response.body().get("TicketSrlNo"), "");
                    bookResponse.TimeOut = JsonUtils.safeString(response.body().get("TimeOut"), "");

                    // Both arrays must be present: JsonObject.get returns null for a missing key
                    // and getAsJsonArray on it throws NullPointerException.
                    JsonArray jBoard = response.body().get("BoardingPoints").getAsJsonArray();
                    ArrayList<DropDownView.NameValue> boardings = new ArrayList<>();
                    JsonArray jDropping = response.body().get("DroppingPoints").getAsJsonArray();
                    ArrayList<DropDownView.NameValue> dropping = new ArrayList<>();
                    // Each station becomes a name/code pair; a missing field becomes "".
                    for (JsonElement jBoarding : jBoard) {
                        JsonObject obj = jBoarding.getAsJsonObject();
                        DropDownView.NameValue nameValue = new DropDownView.NameValue(
                                JsonUtils.safeString(obj.get("StationName"), ""),
                                JsonUtils.safeString(obj.get("StationCode"), "")
                        );
                        boardings.add(nameValue);
                    }
                    for (JsonElement jDrop : jDropping) {
                        JsonObject obj = jDrop.getAsJsonObject();
                        DropDownView.NameValue nameValue = new DropDownView.NameValue(
                                JsonUtils.safeString(obj.get("StationName"), ""),
                                JsonUtils.safeString(obj.get("StationCode"), "")
                        );
                        dropping.add(nameValue);
                    }

                    bookResponse.BoardingPoints = boardings;
                    bookResponse.DroppingPoints = dropping;

                    // The parsed response must be on the activity before it swaps to fragment
                    // index 4.
                    parentActivity.ticketBookResponse = bookResponse;
                    parentActivity.swapFrament(4);
                    Log.d(TAG, "onResponse: " + bookResponse.TicketSrlNo);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Only the busy state is cleared; the selection stays so the user can submit
                    // again.
                    setBusy(false);
                    submit.setBusy(false);
                }
            });
        }

    }

    public void handleSeatItemClick(int position) {
        // "available" selects, "Yes" is reserved, "Selected" deselects; any other status changes
        // nothing but still refreshes the footer.
        switch (seats.get(position).BookingStatus) {
            case "available":
                selectSeat(position);
                break;
            case "Yes":
                Toast.makeText(parentActivity, "Seat Already reserved", Toast.LENGTH_SHORT).show();
                break;
            case "Selected":
                deselectSeat(position);
                break;
        }
        if (selectedSeatList.isEmpty()) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }


    }

    private void selectSeat(int position) {
        // Checked before touching the seat, so a seventh click leaves the seat and the labels
        // unchanged.
        if (maxSeatSelection == selectedSeatList.size()) {
            Toast.makeText(parentActivity, "Seat selection is limited to " + maxSeatSelection + " seats", Toast.LENGTH_SHORT).show();
            return;
        }
        ISeat seat = seats.get(position);
        Log.d(TAG, "selectSeat: " + seat.DisplayName + "  selected");
        // Labels and price are recomputed from the list, then the status is flipped so the redrawn
        // cell shows it as selected.
        selectedSeatList.add(seat);
        selectedSeats.setText(ISeat.mapSeatNames(selectedSeatList));
        price.setText(String.format("Rs. %s", calculateSeatCosts(selectedSeatList)));
        seat.BookingStatus = "Selected";
        adapter.notifyItemChanged(position);
    }

    private void deselectSeat(int position) {
        ISeat seat = seats.get(position);
        Log.d(TAG, "deselectSeat: " + seat.DisplayName + " released");
        // Removes by equals; the object is the one taken from seats, which is the one that was
        // added.
        selectedSeatList.remove(seat);
        selectedSeats.setText(ISeat.mapSeatNames(selectedSeatList));
        price.setText(String.format("Rs. %s", calculateSeatCosts(selectedSeatList)));
        seat.BookingStatus = "available";
        adapter.notifyItemChanged(position);
    }

    /**
     * Each selected seat is found in seats and reset, then the list is cleared, the whole grid is
     * redrawn and the footer texts are zeroed.
     */
    public void deselectAllSeats() {
        for (ISeat seat : selectedSeatList) {
            int position = seats.indexOf(seat);
            seats.get(position).BookingStatus = "available";
        }
        selectedSeatList.clear();
        adapter.notifyDataSetChanged();
        price.setText("Rs. 0.0");
        cashback.setText("0.0");
        selectedSeats.setText("");
    }

    /**
     * The total is TicketPrice added once per seat, e.g. "1200" with 3 seats gives 3600.0. It is
     * also written to passenger.Amount, so the passenger model always carries the latest total. A
     * non-numeric price throws NumberFormatException.
     */
    private String calculateSeatCosts(List<ISeat> selectedSeatList) {
        float total = 0.0f;
        for (ISeat ignored : selectedSeatList) {
            total += Float.valueOf(selectedBusModel.TicketPrice);
        }
        passenger.Amount = String.valueOf(total);
        return String.valueOf(total);
    }


    /**
     * Delegates to the activity's busy indicator.
     */
    private void setBusy(boolean nowBusy) {
        parentActivity.setBusy(nowBusy);
    }


}
