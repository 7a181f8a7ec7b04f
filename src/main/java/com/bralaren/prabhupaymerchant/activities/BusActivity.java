/*
 * Runs a five-step bus booking wizard: search, results, seat selection, passenger information and
 * confirmation. Each step is a fragment pushed onto the back stack. The steps share booking data
 * through this activity's public fields, which the fragments read and fill in turn. ACTIVE_PAGE
 * tracks the current step: swapFrament sets it when moving forward, and each back-stack pop
 * decrements it, so the two stay aligned. A countdown timer limits how long seats stay held. When
 * it expires, the held seats are released and the activity restarts with empty state.
 */
package com.bralaren.prabhupaymerchant.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.UIFragmentActivity;
import com.bralaren.prabhupaymerchant.fragments.bus.ConfirmFragment;
import com.bralaren.prabhupaymerchant.fragments.bus.PassengerInfoFragment;
import com.bralaren.prabhupaymerchant.fragments.bus.SearchFragment;
import com.bralaren.prabhupaymerchant.fragments.bus.SearchResultFragment;
import com.bralaren.prabhupaymerchant.fragments.bus.SelectSeatFragment;
import com.bralaren.prabhupaymerchant.models.IBus;
import com.bralaren.prabhupaymerchant.models.IBusSearch;
import com.bralaren.prabhupaymerchant.models.IPassenger;
import com.bralaren.prabhupaymerchant.models.ISeat;
import com.bralaren.prabhupaymerchant.models.ITicketBookResponse;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.Converter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusActivity extends UIFragmentActivity {

    public static String TAG = BusActivity.class.getSimpleName();
    public final static int INTERNATION_DELAY = 600;
    public Toolbar toolbar;
    /**
     * Shared booking state for the step fragments; cancelQueue discards all of it by starting a
     * fresh activity.
     */
    public List<String> routes = new ArrayList<>();
    public IBusSearch searchModel = new IBusSearch();
    public IBus selectedBusModel = new IBus();
    public IPassenger passengerModel = new IPassenger();
    public ITicketBookResponse ticketBookResponse = new ITicketBookResponse();
    public String selectedDate;
    public List<ISeat> selectedSeat = new ArrayList<>();
    /**
     * Countdown for the current seat hold; null when none has been started or after it expires.
     */
    public CountDownTimer timer;
    SearchFragment searchFragment;
    SearchResultFragment searchResultFragment;
    SelectSeatFragment selectSeatFragment;
    PassengerInfoFragment passengerInfoFragment;
    ConfirmFragment confirmFragment;
    /**
     * Id passed to the latest startTimer call; switchToPage clears it.
     */
    String activeTransactionId;
    /**
     * 1-based step number. fragmentTags is indexed with ACTIVE_PAGE - 1, so step 1 maps to index
     * 0.
     */
    private int ACTIVE_PAGE = 1;
    /**
     * Toolbar titles in step order; the position of each title must match the step numbers used in
     * swapFrament.
     */
    private String[] fragmentTags;
    View progressOverLay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);

        fragmentTags = new String[]{"Mero Yatra", "Bus Details", "Select Seats", "Passenger Information", "Confirm Booking"};
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        progressOverLay = findViewById(R.id.progress_overlay);
        // Each step fragment is created once and reused, so going forward again shows the same
        // instance.
        searchFragment = SearchFragment.__();
        searchResultFragment = SearchResultFragment.__();
        selectSeatFragment = SelectSeatFragment.__();
        passengerInfoFragment = PassengerInfoFragment.__();
        confirmFragment = ConfirmFragment.__();

        setupToolbar();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first step is shown only after creation has finished and the toolbar is set up.
        swapFrament(1);
    }

    @Override
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(e -> {
            onBackFragmentAction();
        });
    }

    @Override
    public void onBackPressed() {
        onBackFragmentAction();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void updateToolbarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    /**
     * Sets the step and title before the transition. For example, swapFrament(3) uses
     * fragmentTags[2], "Select Seats". Values below 1 or above 5 throw at the title lookup.
     */
    public void swapFrament(int frament) {

        ACTIVE_PAGE = frament;

        String title = fragmentTags[ACTIVE_PAGE - 1];

        updateToolbarTitle(title);

        if (frament == 1) {
            transitionFragment(searchFragment, true, title);

        } else if (frament == 2) {
            transitionFragment(searchResultFragment, true, title);

        } else if (frament == 3) {
            transitionFragment(selectSeatFragment, true, title);

        } else if (frament == 4) {
            transitionFragment(passengerInfoFragment, true, title);

        } else if (frament == 5) {
            transitionFragment(confirmFragment, true, title);

        }

    }

    private void onBackFragmentAction() {

        // Finds the fragment currently in the R.id.fragment container, to decide what leaving it
        // requires.
        Fragment activeFragment = getSupportFragmentManager().findFragmentById(R.id.fragment);

        // Pressing back on the first step leaves the activity instead of popping.
        if (ACTIVE_PAGE <= 1) {
            finish();
        }
//        Check if selected 3rd fragment
        else if (activeFragment instanceof SelectSeatFragment) {
            SelectSeatFragment inSFragment = ((SelectSeatFragment) activeFragment);
            // When seats are selected, the user must confirm before leaving. The pop and decrement
            // happen only in the OK handler, so Cancel keeps the current step.
            if (inSFragment.selectedSeatList.size() > 0) {
                new AlertDialog.Builder(this)
                        .setTitle("Cancel Seat Selection")
                        .setMessage("Are you sure you want to dismiss your selection?")
                        .setPositiveButton("Ok", (__, ___) -> {
                            selectSeatFragment.deselectAllSeats();
                            getSupportFragmentManager().popBackStack();
                            ACTIVE_PAGE--;
                        }).setNegativeButton("Cancel", (dialogInt, which) -> dialogInt.dismiss()).show();
            } else {
                getSupportFragmentManager().popBackStack();
                ACTIVE_PAGE--;
            }
        }
//        Check if passenger information fragment
        else if (activeFragment instanceof PassengerInfoFragment) {
            // Leaving passenger information ends the seat hold: the timer stops and, once a ticket
            // serial exists, the seats are released.
            cancelQueue();
            getSupportFragmentManager().popBackStack();
            ACTIVE_PAGE--;
        } else {
            getSupportFragmentManager().popBackStack();
            ACTIVE_PAGE--;
        }

        updateToolbarTitle();
    }

    /**
     * When a bus and a ticket serial both exist, the held seats are released and a fresh
     * BusActivity replaces this one, dropping all booking state.
     */
    public void cancelQueue() {
        if (timer != null) {
            timer.cancel();
        }
        // Both ids are required. Before a ticket serial exists, only the timer is stopped and the
        // activity stays open.
        String busId = selectedBusModel.Id, tSrlNo = ticketBookResponse.TicketSrlNo;
        if (busId != null && tSrlNo != null) {
            releaseSeats(busId, tSrlNo);
            startActivity(new Intent(this, BusActivity.class));
            finish();
        }
    }

    /**
     * Sends the release without waiting: this activity is replaced right after.
     */
    private void releaseSeats(String busId, String tSrlNo) {
        // The request carries the stored user credentials with the bus id and ticket serial;
        // UserCore.xToken is passed as a separate argument.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", UserCore.userName);
        jsonObject.addProperty("Password", UserCore.password);
        jsonObject.addProperty("BusId", busId);
        jsonObject.addProperty("TicketSrlNo", tSrlNo);
        ApiCore.core().create(EPrabhuApi.class).busTicketRelease(UserCore.xToken, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The result is only logged; the caller has already moved on.
                Log.d(TAG, "releaseSeats: " + response.body());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "releaseSeats: " + t.getMessage());
            }
        });
    }

    /**
     * Cancels without clearing the reference. Called from onDestroy so no ticks reach the
     * passenger fragment afterwards.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        Log.e(TAG, "stopTimer: " + timer);
    }

    /**
     * Refreshes the title from ACTIVE_PAGE after back-stack changes.
     */
    public void updateToolbarTitle() {

        updateToolbarTitle(fragmentTags[ACTIVE_PAGE - 1]);
    }

    /**
     * Only moves backward; a target at or after the current step does nothing. For example, from
     * step 5 to page 2 the loop pops three times.
     */
    public void switchToPage(int page) {
        if (ACTIVE_PAGE <= page) return;

        while (ACTIVE_PAGE != page) {
            ACTIVE_PAGE--;
            getSupportFragmentManager().popBackStack();
        }
        // Returning to an earlier step clears the seat selection and forgets the transaction id.
        selectSeatFragment.deselectAllSeats();
        activeTransactionId = null;
        updateToolbarTitle();

    }

    /**
     * Counts down milliSeconds in one-second ticks and shows the remaining time on the passenger
     * information step.
     */
    public void startTimer(String transactionId, long milliSeconds) {
        // A repeated id is only logged; a new timer is still created below and the previous one is
        // cancelled first.
        if (activeTransactionId != null && activeTransactionId.equals(transactionId)) {
            Log.d(TAG, "startTimer: Continue existing time");
        }
        activeTransactionId = transactionId;

        if (timer != null) {
            timer.cancel();
        }
        // Any previous timer is cancelled first, so only one countdown runs at a time.
        timer = new CountDownTimer(milliSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                passengerInfoFragment.setTimeoutLeft(Converter.beautifyTime(millisUntilFinished) + " min");
                Log.d(TAG, "onTick: " + Converter.beautifyTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // The dialog cannot be dismissed, so the user must press OK, which releases the
                // seats.
                new AlertDialog.Builder(BusActivity.this)
                        .setTitle("TIMEOUT")
                        .setCancelable(false)
                        .setMessage("You have exceeded your maximin time limit.")
                        .setPositiveButton("Ok", (__, ___) -> {
                            // The reference is cleared first, so cancelQueue does not try to
                            // cancel the timer that has already finished.
                            timer = null;
                            cancelQueue();
                        })
                        .show();
            }
        }.start();
    }

    /**
     * Fades the overlay in only when it is hidden, so repeated busy calls do not restart the
     * animation; clearing always fades out and hides.
     */
    public void setBusy(boolean status) {
        if (status) {
            if (progressOverLay.getVisibility() == View.GONE) {
                progressOverLay.setVisibility(View.VISIBLE);
                progressOverLay.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
        } else {
            progressOverLay.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            progressOverLay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
