/*
 * Drives the seat-picking step of movie booking. Once setShow has supplied the show, onStart asks
 * the server for the seat layout, fills the header texts, shows the seat-category labels and hands
 * the rows to a SeatsAdapter in a grid sized from the first row. Taps reach seatSelectionListener,
 * which holds or releases one seat per server call and, on success, updates mSelectedSeats,
 * mSelectedSeatsIndex and the seat-name and cost texts. A countdown built from the layout's hold
 * time asks the server to release the held seats when it runs out. Submitting first checks the
 * account balance, then copies the selection into the activity's ticket request and opens the
 * confirm fragment.
 */
package com.bralaren.prabhupaymerchant.movies;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.APIcall.apis.balance.BalanceAPI;
import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.utils.BasicResponseCallback;
import com.bralaren.prabhupaymerchant.utils.Converter;
import com.bralaren.prabhupaymerchant.utils.helpers.MiscHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookSeatFragment extends Fragment
{
    private static final String TAG = "BookSeatFragment";
    private RecyclerView seatsList;
    private SeatsAdapter adapter;
    private TextView holdTime;
    private TextView finalCost;
    private TextView selectedSeats;
    private LinearLayout rowNames;
    /**
     * Last layout accepted from the server; it stays null until a layout reply with code "000"
     * arrives, and the adapter and seat taps only exist after that assignment.
     */
    MoviesAPI.GetMovieSeatLayoutResponse movieLayout;
    private HorizontalScrollView layoutSeats;
    private MoviesAPI.Show show;
    private String processId;
    private String movieId;

    private TextView movieName;
    private TextView date;
    private TextView startTime;
    private TextView theaterName;
    private TextView screenName;
    private TextView runtime;
    private Button submit;
    private ProgressDialog dialog;
    /**
     * Seats held on the server, in the order they were held; mSelectedSeatsIndex keeps their flat
     * adapter positions, added and removed alongside them so deselectAllSeats can reset those
     * positions.
     */
    public ArrayList<MoviesAPI.Seat> mSelectedSeats = new ArrayList<>();
    public ArrayList<Integer> mSelectedSeatsIndex = new ArrayList<>();
    /**
     * Created once by startTimeoutForHoldTime, which returns early while this field is non-null.
     */
    public CountDownTimer timer;

    /**
     * Limit taken from the layout reply; it is compared with mSelectedSeats.size() before a hold
     * is requested and again when a hold succeeds.
     */
    private int mMaxSeatSelection;
    /**
     * Hold time text from the layout, read as whole minutes by startTimeoutForHoldTime.
     */
    private String mHoldTime;

    /**
     * Reused for each balance check; its credentials are rewritten before every call.
     */
    BalanceAPI.GetBalanceRequest getBalanceRequest = new BalanceAPI.GetBalanceRequest();

    /**
     * The new fragment has no show until setShow is called on it.
     */
    public static BookSeatFragment __()
    {
        return new BookSeatFragment();
    }

    /**
     * Must run before the fragment starts, because onStart calls requestSeatsLayout, which reads
     * show.ShowId, processId and movieId.
     */
    public void setShow(MoviesAPI.Show show, String ProcessId, String MovieId)
    {
        this.show = show;
        this.processId = ProcessId;
        this.movieId = MovieId;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_book_seat_2, container, false);

        // Lets the fragment receive menu item clicks, such as the refresh item handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        Log.i(TAG, "onCreateView: " + getId());

        // this contains seats and row information
        seatsList = v.findViewById(R.id.seats_container);
        layoutSeats = v.findViewById(R.id.layout_seats);

        // This fragment-level dialog is closed by the layout callbacks in requestSeatsLayout; the
        // status toasts and the balance path dismiss the same field later.
        dialog = new ProgressDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("Loading");
        dialog.setMessage("Please wait while we fetch movie details");
        dialog.show();

        holdTime = v.findViewById(R.id.hold_time);
        selectedSeats = v.findViewById(R.id.selected_seats);
        finalCost = v.findViewById(R.id.final_cost);
        movieName = v.findViewById(R.id.movie_name);
        date = v.findViewById(R.id.date);
        startTime = v.findViewById(R.id.start_time);
        theaterName = v.findViewById(R.id.theater_name);
        screenName = v.findViewById(R.id.screen_name);
        runtime = v.findViewById(R.id.runtime);

        submit = v.findViewById(R.id.submit);

        screenBottom = v.findViewById(R.id.screen_bottom);
        screenTop = v.findViewById(R.id.screen_top);

        gold = v.findViewById(R.id.gold_label);
        silver = v.findViewById(R.id.silver_label);
        platinum = v.findViewById(R.id.platinum_label);
        special = v.findViewById(R.id.special_label);
        balcony = v.findViewById(R.id.balcony_label);
        normal = v.findViewById(R.id.normal_label);

        // An empty selection only shows a toast; otherwise the balance is fetched, and submit runs
        // only from that callback.
        submit.setOnClickListener(e -> {
            // first check balance is sufficient or not
            if (mSelectedSeats.size() != 0)
                checkBalance();
            else
                Toast.makeText(getContext(), "Please select seats first!", Toast.LENGTH_SHORT).show();
        });

        // Single-column reversed manager so the list has a layout manager before the layout
        // arrives; requestSeatsLayout replaces it with a non-reversed one sized to the seat count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, true);
        seatsList.setLayoutManager(gridLayoutManager);

        ibCollapse = v.findViewById(R.id.movie_collapse);
        llMovieDetials = v.findViewById(R.id.layout_movie_details);
        llSeatInfo = v.findViewById(R.id.layout_seat_info);

        theaterContainer = v.findViewById(R.id.theater_container);
        dateTimeContainer = v.findViewById(R.id.date_time_container);
        seatCategoryLabelContainer = v.findViewById(R.id.layout_seat_cat);

        // The runtime view's visibility stands for the state of the whole details block: when it
        // is visible, runtime, theater, date-time, seat-info and category-label views are hidden
        // together and the arrow flips down; otherwise all are shown again and it points up.
        ibCollapse.setOnClickListener(e -> {
            if (runtime.getVisibility() == View.VISIBLE)
            {
                runtime.setVisibility(View.GONE);
                theaterContainer.setVisibility(View.GONE);
                dateTimeContainer.setVisibility(View.GONE);
                llSeatInfo.setVisibility(View.GONE);
                seatCategoryLabelContainer.setVisibility(View.GONE);
                ibCollapse.setImageResource(R.drawable.ic_keyboard_arrow_down);
            } else
            {
                runtime.setVisibility(View.VISIBLE);
                theaterContainer.setVisibility(View.VISIBLE);
                dateTimeContainer.setVisibility(View.VISIBLE);
                llSeatInfo.setVisibility(View.VISIBLE);
                seatCategoryLabelContainer.setVisibility(View.VISIBLE);
                ibCollapse.setImageResource(R.drawable.ic_keyboard_arrow_up);
            }

        });

        return v;
    }

    /**
     * Collapse toggle and the detail containers it hides or shows.
     */
    ImageButton ibCollapse;
    LinearLayout llMovieDetials;
    LinearLayout llSeatInfo;

    private View theaterContainer;
    private View dateTimeContainer;
    private View seatCategoryLabelContainer;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the refresh item is handled, and the superclass result is still returned for every
        // item.
        if (item.getItemId() == R.id.menu_item_refresh)
        {
            refreshMovieSeatLayout();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set to "s" or "n" by determineScreenPlacement, together with which screen bar is visible.
     */
    private String screenPlacement = "s";
    private View screenBottom;
    private View screenTop;

    /**
     * Category labels for the legend; showSeatRowLayoutBasedOn only ever sets them visible.
     */
    private View gold;
    private View silver;
    private View platinum;
    private View special;
    private View balcony;
    private View normal;

    @Override
    public void onStart()
    {
        super.onStart();

        // Runs on every start, so coming back to this fragment requests the layout again, while
        // the hold timer keeps running from its first start.
        requestSeatsLayout();

        // The host must be a MovieActivity with a support action bar, otherwise the cast or
        // requireNonNull throws.
        Objects.requireNonNull(((MovieActivity) Objects.requireNonNull(getActivity())).getSupportActionBar())
                .setTitle("Book Seats");
    }

    /**
     * Used to request backend for seat release
     *
     * @param mLayout      contains movie details like ShowId and other
     * @param rowSeatIndex the `flat` row and seat id
     * @param rowIndex     the row index
     * @param seatIndex    the seat index
     */
    private void requestUnSelectMovieSeat(final MoviesAPI.GetMovieSeatLayoutResponse mLayout, final int rowSeatIndex, int rowIndex, int seatIndex, ProgressDialog dialog)
    {
        // Seat id and category are read from the passed layout by row and seat index; rowSeatIndex
        // is used only to update the local selection once the server agrees.
        MoviesAPI.ReleaseMovieSeatRequest mSeatRequest = new MoviesAPI.ReleaseMovieSeatRequest();

        mSeatRequest.UserName = UserCore.userName;
        mSeatRequest.Password = UserCore.password;
        mSeatRequest.MovieId = mLayout.MovieId;
        mSeatRequest.ProcessId = mLayout.ProcessId;
        mSeatRequest.SeatCategory = mLayout.SeatRows.get(rowIndex).Category;
        mSeatRequest.SeatId = mLayout.SeatRows.get(rowIndex).Seats.get(seatIndex).SeatId;
        mSeatRequest.ShowId = mLayout.ShowId;

        MoviesAPI.releaseMovieSeat(mSeatRequest)
                .enqueue(new Callback<MoviesAPI.ReleaseMovieSeatResponse>()
                {
                    @Override
                    public void onResponse(Call<MoviesAPI.ReleaseMovieSeatResponse> call, Response<MoviesAPI.ReleaseMovieSeatResponse> response)
                    {
                        // The per-tap progress dialog is closed first, whatever the reply.
                        dialog.dismiss();

                        // A missing body shows a generic error and leaves the local selection as
                        // it was.
                        if (response.body() == null)
                        {
                            Toast.makeText(getContext(), "Server Error, No response", Toast.LENGTH_SHORT).show();
                        } else if (response.body().Code.equals("000"))
                        {
                            // On code "000" the seat leaves the local selection first, then any
                            // rows in the reply are re-marked with the remaining selection and
                            // passed to the adapter.
                            deselectSeat(rowSeatIndex);

                            if (response.body() != null)
                            {
                                if (response.body().SeatRows != null)
                                    modifySeatCapturedBasedOnSelection(response.body().SeatRows, mSelectedSeats);
                            }
                        } else
                            Toast.makeText(getContext(), "Server Error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<MoviesAPI.ReleaseMovieSeatResponse> call, Throwable t)
                    {
                        // A failed call only closes the dialog; the seat keeps its local selected
                        // state.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Used to contact backend for selecting a single seat
     *
     * @param mLayout      the movie layout
     * @param rowSeatIndex the `flat` row and seat index
     * @param rowIndex     the row index
     * @param seatIndex    the seat index
     */
    private void requestSelectMovieSeat(final MoviesAPI.GetMovieSeatLayoutResponse mLayout, final int rowSeatIndex, int rowIndex, int seatIndex, ProgressDialog dialog)
    {
        // Same request shape as the release path, sent to the hold endpoint instead.
        MoviesAPI.HoldMovieSeatRequest mSeatRequest = new MoviesAPI.HoldMovieSeatRequest();

        mSeatRequest.UserName = UserCore.userName;
        mSeatRequest.Password = UserCore.password;
        mSeatRequest.MovieId = mLayout.MovieId;
        mSeatRequest.ProcessId = mLayout.ProcessId;
        mSeatRequest.SeatCategory = mLayout.SeatRows.get(rowIndex).Category;
        mSeatRequest.SeatId = mLayout.SeatRows.get(rowIndex).Seats.get(seatIndex).SeatId;
        mSeatRequest.ShowId = mLayout.ShowId;

        MoviesAPI.holdMovieSeat(mSeatRequest)
                .enqueue(new Callback<MoviesAPI.HoldMovieSeatResponse>()
                {
                    @Override
                    public void onResponse(Call<MoviesAPI.HoldMovieSeatResponse> call, Response<MoviesAPI.HoldMovieSeatResponse> response)
                    {
                        dialog.dismiss();

                        if (response.body() == null)
                        {
                            Toast.makeText(getContext(), "Server Error, No response", Toast.LENGTH_SHORT).show();
                        } else if (response.body().Code.equals("000"))
                        {
                            // selectSeat checks the maximum again before adding the seat locally.
                            selectSeat(rowSeatIndex);

                            if (response.body() != null)
                            {
                                if (response.body().SeatRows != null)
                                {
                                    modifySeatCapturedBasedOnSelection(response.body().SeatRows, mSelectedSeats);
                                }
                            }
                        } else
                        {
                            // Other codes show the server's own message text.
                            Toast.makeText(getContext(), response.body().Message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MoviesAPI.HoldMovieSeatResponse> call, Throwable t)
                    {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Builds the layout request from the stored credentials, processId, show and movieId; the
     * reply sets everything the screen then shows.
     */
    private void requestSeatsLayout()
    {
        MoviesAPI.GetMovieSeatLayoutRequest mLayoutRequest = new MoviesAPI.GetMovieSeatLayoutRequest();

        mLayoutRequest.UserName = UserCore.userName;
        mLayoutRequest.Password = UserCore.password;
        mLayoutRequest.ProcessId = this.processId;
        mLayoutRequest.ShowId = this.show.ShowId;
        mLayoutRequest.MovieId = this.movieId;


        MoviesAPI.getMovieSeatLayout(mLayoutRequest)
                .enqueue(new Callback<MoviesAPI.GetMovieSeatLayoutResponse>()
                {
                    @Override
                    public void onResponse(Call<MoviesAPI.GetMovieSeatLayoutResponse> call, Response<MoviesAPI.GetMovieSeatLayoutResponse> response)
                    {
                        // The dialog closes before the body is checked, and a missing body stops
                        // here before any view is touched.
                        dialog.dismiss();
                        if (response.body() == null)
                        {
                            Toast.makeText(getContext(), "Server Error", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The loading dialog is dismissed on every reply and on failure.
                        if (response.body().Code.equals("000"))
                        {
                            movieLayout = response.body();

                            movieName.setText(movieLayout.MovieName);
                            date.setText(movieLayout.ShowDate);
                            startTime.setText(movieLayout.ShowTime);
                            theaterName.setText(movieLayout.TheaterName);
                            screenName.setText(movieLayout.ScreenName);
                            runtime.setText(movieLayout.Duration);

                            dialog.dismiss();

                            // extract max seat selection and hold time
                            mMaxSeatSelection = Integer.valueOf(movieLayout.MaxSeatSelection);
                            mHoldTime = movieLayout.HoldTime;

                            // Re-marks seats already held by this fragment, which matters when
                            // onStart reloads the layout after returning from the confirm screen;
                            // on the first load the adapter is still null, so only seat statuses
                            // change.
                            modifySeatCapturedBasedOnSelection(movieLayout.SeatRows, mSelectedSeats);
                            showSeatRowLayoutBasedOn(movieLayout.SeatRows);

                            int seatRowsSize = movieLayout.SeatRows.size();
                            // The column count comes from the first row alone, so rows are laid
                            // out as if each had as many seats as row 0, and an empty SeatRows
                            // list throws here.
                            int seatCountPerRow = movieLayout.SeatRows.get(0).Seats.size();
                            GridLayoutManager glm = new GridLayoutManager(getContext(), seatCountPerRow, GridLayoutManager.VERTICAL, false);
                            seatsList.setLayoutManager(glm);

                            // The adapter gets the same mSelectedSeats list object that selectSeat
                            // and deselectSeat change.
                            adapter = new SeatsAdapter(getContext(),
                                    movieLayout.SeatRows,
                                    mSelectedSeats);


                            // set up click listener
                            adapter.setOnSeatItemClickListener(seatSelectionListener);
                            seatsList.setAdapter(adapter);
                            // Starts the hold countdown; later layout loads reach this call too
                            // but do not create a second timer.
                            startTimeoutForHoldTime(mHoldTime);

                        } else
                        {
                            Toast.makeText(getContext(), response.body().Message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MoviesAPI.GetMovieSeatLayoutResponse> call, Throwable t)
                    {
                        // Closes the loading dialog and shows an error; the screen keeps whatever
                        // it showed before.
                        dialog.dismiss();
                        Toast.makeText(getContext(), "Server Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Used to prepare the row names
     *
     * @param seatRowsSize the size of the seat rows
     */
    private void prepareRowNames(int seatRowsSize, ArrayList<MoviesAPI.SeatRow> rows)
    {
        // first remove all views
        rowNames.removeAllViews();
        // add row names
        for (int index = 0; index < seatRowsSize; index++)
            rowNames.addView(getRowNameView(rows.get(index).RowName), 0);
    }

    /**
     * Turns minutes into milliseconds, e.g. "10" gives 10 * 60 * 1000 = 600000 ms, and ticks every
     * second, writing the remaining time to holdTime; a hold time that is not a whole number
     * throws before the timer check.
     */
    private void startTimeoutForHoldTime(String mHoldTime)
    {
        long millis = Long.valueOf(mHoldTime) * 60 * 1000;

        // Returns when a timer already exists, so a reload does not start a second countdown.
        if (timer != null)
            return;

        timer = new CountDownTimer(millis, 1000)
        {
            @Override
            public void onTick(long l)
            {
                holdTime.setText(Converter.beautifyTime(l));
            }

            @Override
            public void onFinish()
            {
                // Asks the server to release every held seat before asking the user anything; the
                // selection is cleared once the server has accepted every release.
                deselectAllSeats();

                // When the fragment is detached the dialog is skipped, though the release of held
                // seats has still been requested.
                if (getContext() != null)
                {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Timeout")
                            .setMessage("You have reached your maximum time limit. Reselect Seats?")
                            .setPositiveButton("Ok", (dialogInterface, i) ->
                            {
                                // reset and start timer again
                                timer.cancel();
                                // CountDownTimer.start restarts the same timer with its original
                                // duration.
                                timer.start();


                                // pop the movie confirm fragment
                                Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.movie_main_fragment);
                                if (f instanceof MovieConfirm)
                                    getActivity().getSupportFragmentManager().popBackStack();
                            })
                            .setNegativeButton("Cancel", (dialogInterface, i) -> {
                                // remove the current fragments from the back stack
                                final Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.movie_main_fragment);
                                // Cancel pops two back-stack entries when the confirm fragment is
                                // on top and one when this fragment is on top; any other fragment
                                // leaves the stack unchanged.
                                if (f instanceof MovieConfirm)
                                {
                                    getActivity()
                                            .getSupportFragmentManager()
                                            .popBackStack();
                                    getActivity()
                                            .getSupportFragmentManager()
                                            .popBackStack();
                                } else if (f instanceof BookSeatFragment)
                                    getActivity()
                                            .getSupportFragmentManager()
                                            .popBackStack();
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        }.start();
    }

    /**
     * Builds one row label 8 dp wide and 28 dp tall, converted to pixels with Converter.dpToPx.
     */
    private TextView getRowNameView(String rowName)
    {
        TextView rowNameView = new TextView(getContext());
        rowNameView.setText(rowName);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Converter.dpToPx(getContext(), 8), Converter.dpToPx(getContext(), 28)
        );
        rowNameView.setLayoutParams(params);
        return rowNameView;
    }

    /**
     * Writes into the IssueMovieTicketRequest object held by MovieActivity, not a new one, then
     * opens the confirm fragment; Amount is the cost text as shown, e.g. "550.0".
     */
    private void submit()
    {
        // save all the information and move to next confirm

        MoviesAPI.IssueMovieTicketRequest issueMovieTicketRequest = ((MovieActivity) getActivity()).movieDetails;
        issueMovieTicketRequest.MovieName = movieLayout.MovieName;
        issueMovieTicketRequest.UserName = UserCore.userName;
        issueMovieTicketRequest.Password = UserCore.password;
        issueMovieTicketRequest.ShowId = movieLayout.ShowId;
        issueMovieTicketRequest.MovieId = movieLayout.MovieId;
        issueMovieTicketRequest.ProcessId = movieLayout.ProcessId;
        issueMovieTicketRequest.ShowDate = movieLayout.ShowDate;
        issueMovieTicketRequest.ShowTime = movieLayout.ShowTime;
        issueMovieTicketRequest.NoOfSeat = String.valueOf(mSelectedSeats.size());
        issueMovieTicketRequest.Amount = this.finalCost.getText().toString();
        // Theater and screen are joined as one text, e.g. "City Hall | Screen 2".
        issueMovieTicketRequest.Theater = movieLayout.TheaterName + " | " + movieLayout.ScreenName;
        issueMovieTicketRequest.Seats = new ArrayList<>();

        for (MoviesAPI.Seat seat : mSelectedSeats)
        {
            final MoviesAPI.IssuedSeats seats = new MoviesAPI.IssuedSeats();
            // Each seat's category comes from the row the adapter finds for that seat.
            seats.Category = adapter.getRowSeatBySeat(seat).Category;
            seats.SeatId = seat.SeatId;
            seats.SeatName = seat.SeatName;
            issueMovieTicketRequest.Seats.add(seats);
        }

        toConfirmFragment();
    }

    private void toConfirmFragment()
    {
        ((MovieActivity) getActivity()).transitionFragment(MovieConfirm.__(), true, null);
    }

    /**
     * Acts on the seat's server status: "booked", "reserve", "sold" and "unavailable" only show a
     * toast, a null status is ignored, and any other status releases the seat when it is
     * "selected" or holds it otherwise. Each server call gets its own progress dialog, passed down
     * so the callback can close it.
     */
    SeatsAdapter.SeatClickListener seatSelectionListener = (rowIndex, seatIndex, indexFlat) ->
    {
        final MoviesAPI.Seat seat = movieLayout.SeatRows.get(rowIndex).Seats.get(seatIndex);

        if (seat.Status == null)
            return;

        switch (seat.Status)
        {
            case "booked":
                Toast.makeText(getContext(), "It's already booked", Toast.LENGTH_SHORT).show();
                // In these cases dismiss targets the fragment's dialog field, because the local
                // dialog is declared only further down in the default branch.
                dialog.dismiss();
                break;
            case "reserve":
                Toast.makeText(getContext(), "It's already reserved", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                break;
            case "sold":
                Toast.makeText(getContext(), "It's already sold out", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                break;
            case "unavailable":
                Toast.makeText(getContext(), "It's unavailable", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                break;
            default:
                final ProgressDialog dialog = new ProgressDialog(getContext());
                dialog.setCanceledOnTouchOutside(false);
                if (movieLayout.SeatRows.get(rowIndex).Seats.get(seatIndex).Status.equals("selected"))
                {
                    dialog.setTitle("Loading");
                    dialog.setMessage("Releasing Seat ... ");
                    dialog.show();
                    requestUnSelectMovieSeat(movieLayout, indexFlat, rowIndex, seatIndex, dialog);

                } else
                {
                    // Holding is refused locally at the limit: with a maximum of 4 and four seats
                    // held, a fifth tap shows the alert and sends no request. Releasing has no
                    // such check.
                    if (this.mMaxSeatSelection == mSelectedSeats.size())
                    {
                        if (getContext() != null)
                        {
                            new AlertDialog.Builder(getContext())
                                    .setTitle("Max Seat Selection")
                                    .setMessage("Max seat selection reached. Sorry no more seats can be booked.")
                                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                                    .show();
                        }
                        dialog.dismiss();
                        return;
                    }
                    dialog.setTitle(" Loading");
                    dialog.setMessage("Holding Seat ... ");
                    dialog.show();
                    requestSelectMovieSeat(movieLayout, indexFlat, rowIndex, seatIndex, dialog);
                }
        }
    };

    /**
     * Runs after the server accepted a hold; adds the seat and its flat index, refreshes the names
     * and cost, marks it selected and redraws that item.
     */
    private void selectSeat(int index)
    {
        if (mMaxSeatSelection == mSelectedSeats.size())
        {
            Toast.makeText(getContext(), "Max Selection Reached", Toast.LENGTH_SHORT).show();
            return;
        }

        MoviesAPI.Seat seat = adapter.getAsSeatByIndex(index);
        Toast.makeText(getContext(), seat.SeatName + " Booked", Toast.LENGTH_SHORT).show();
        mSelectedSeats.add(seat);
        mSelectedSeatsIndex.add(index);
        selectedSeats.setText(MoviesAPI.Seat.mapSeatNames(mSelectedSeats));
        // Cost is recomputed from all held seats, e.g. prices "250" and "300" give "550.0".
        finalCost.setText(calculateSeatCosts(mSelectedSeats));
        seat.Status = "selected";

        seatsList.computeScroll();
        // Records the grid's vertical offset and the horizontal container's scroll into scrollY
        // and scrollX.
        scrollY = seatsList.computeVerticalScrollOffset();

        scrollX = layoutSeats.getScrollX();

        adapter.notifyItemChanged(index);
    }

    /**
     * Reverse of selectSeat after a confirmed release, with no limit check.
     */
    private void deselectSeat(int index)
    {
        MoviesAPI.Seat seat = adapter.getAsSeatByIndex(index);
        Toast.makeText(getContext(), seat.SeatName + " released", Toast.LENGTH_SHORT).show();
        // Seat.equals compares SeatId, so this matches even when the adapter rows were replaced.
        mSelectedSeats.remove(seat);
        // The Integer cast removes the index by value, not by list position: with [3, 7] stored,
        // releasing index 7 leaves [3].
        mSelectedSeatsIndex.remove((Integer) index);
        selectedSeats.setText(MoviesAPI.Seat.mapSeatNames(mSelectedSeats));
        finalCost.setText(calculateSeatCosts(mSelectedSeats));
        seat.Status = "available";
        adapter.notifyItemChanged(index);
    }

    /**
     * Builds one release request per held seat, using the adapter to find each seat's row
     * category, and sends them all through MoviesAPI.releaseMovieSeatAll; nothing is sent when no
     * seat is held.
     */
    public void deselectAllSeats()
    {
        if (mSelectedSeats.size() == 0)
            return;

        List<MoviesAPI.ReleaseMovieSeatRequest> releaseMovieSeats = new ArrayList<>();

        for (MoviesAPI.Seat seat : mSelectedSeats)
        {
            MoviesAPI.ReleaseMovieSeatRequest mRq = new MoviesAPI.ReleaseMovieSeatRequest();

            MoviesAPI.SeatRow row = adapter.getRowSeatBySeat(seat);

            mRq.UserName = UserCore.userName;
            mRq.Password = UserCore.password;
            mRq.MovieId = this.movieLayout.MovieId;
            mRq.ProcessId = this.movieLayout.ProcessId;
            mRq.SeatCategory = row.Category;
            mRq.SeatId = seat.SeatId;
            mRq.ShowId = this.movieLayout.ShowId;
            mRq.MovieId = this.movieLayout.MovieId;


            releaseMovieSeats.add(mRq);
        }

        // Every held seat gets its own release call; the list is only cleared once the server has
        // accepted all of them.
        MoviesAPI.releaseMovieSeatAll(getContext(), releaseMovieSeats, new BasicResponseCallback()
        {
            @Override
            public void onSuccess()
            {
                // The seat list, its label, the stored indices, the cost text and the seat
                // statuses are all reset.
                for (Integer index : mSelectedSeatsIndex)
                {
                    // Statuses are reset through the stored flat indices, so they must match the
                    // seats in mSelectedSeats.
                    adapter.getAsSeatByIndex(index).Status = "available";
                    adapter.notifyItemChanged(index);
                }
                mSelectedSeatsIndex.clear();
                mSelectedSeats.clear();
                selectedSeats.setText("");
                // With the list empty, the cost text becomes "0.0".
                finalCost.setText(calculateSeatCosts(mSelectedSeats));
            }

            // On failure nothing is reset, so the held seats stay selected on screen.
            @Override
            public void onFailure()
            {

            }
        });

    }

    /**
     * Marks every seat of the given rows that is in the current selection as selected
     * and refreshes the adapter with the rows.
     */
    private void modifySeatCapturedBasedOnSelection(ArrayList<MoviesAPI.SeatRow> seatRows, List<MoviesAPI.Seat> selection)
    {
        // With no selection or no rows the method returns without touching statuses or the
        // adapter.
        if (selection.size() != 0 && seatRows.size() != 0)
        {
            for (MoviesAPI.Seat selected : selection)
            {
                boolean found = false;
                for (MoviesAPI.SeatRow row : seatRows)
                {
                    for (MoviesAPI.Seat seat : row.Seats)
                    {
                        // Matching is by SeatId; seats with a null id are skipped, and only the
                        // first match for each selected seat is marked.
                        if (seat.SeatId != null && seat.SeatId.equals(selected.SeatId))
                        {
                            seat.Status = "selected";
                            found = true;
                            break;
                        }
                    }
                    if (found)
                        break;
                }
            }

            // On the first layout load the adapter does not exist yet, so only statuses change.
            if (adapter != null)
                adapter.updateSeatLayout(seatRows);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void refreshMovieSeatLayout()
    {
    }

    /**
     * Written by selectSeat from the grid's vertical offset and the horizontal container's scroll
     * position.
     */
    int scrollY;
    int scrollX;

    /**
     * Sums the Price strings as floats and returns String.valueOf, e.g. "200" and "150.5" give
     * "350.5"; an empty list gives "0.0", and a price that is not a number throws
     * NumberFormatException.
     */
    private String calculateSeatCosts(List<MoviesAPI.Seat> seatList)
    {
        float finalCost = 0;

        for (MoviesAPI.Seat seat : seatList)
            finalCost += Float.valueOf(seat.Price);

        return String.valueOf(finalCost);
    }

    /**
     * Passes the row names to MiscHelper.isAlphabetic with true; a true result shows the top
     * screen bar, any other result the bottom one, and an empty row list leaves both as they are.
     */
    private void determineScreenPlacement(List<MoviesAPI.SeatRow> seatRows)
    {
        if (seatRows.size() == 0)
            return;

        List<String> strings = new ArrayList<>();
        for (MoviesAPI.SeatRow row : seatRows)
            strings.add(row.RowName);

        if (MiscHelper.isAlphabetic(strings, true))
        {
            screenPlacement = "s";
            screenTop.setVisibility(View.VISIBLE);
            screenBottom.setVisibility(View.GONE);
        } else
        {
            screenPlacement = "n";
            screenBottom.setVisibility(View.VISIBLE);
            screenTop.setVisibility(View.GONE);
        }
    }

    private String balance;

    /**
     * Maps each row category to one of six labels, counting any unlisted category, e.g. "Premium",
     * as Normal, then makes each label found visible; the set keeps each label once however many
     * rows share it.
     */
    private void showSeatRowLayoutBasedOn(List<MoviesAPI.SeatRow> seatRows)
    {
        if (seatRows.size() == 0)
            return;

        Set<String> categories = new HashSet<>();

        for (MoviesAPI.SeatRow row : seatRows)
        {
            // Switching on a String calls hashCode, so a row with a null Category throws
            // NullPointerException here.
            switch (row.Category)
            {
                case "Gold":
                    categories.add("Gold");
                    break;
                case "Silver":
                    categories.add("Silver");
                    break;
                case "Platinum":
                    categories.add("Platinum");
                    break;
                case "Special":
                    categories.add("Special");
                    break;
                case "Balcony":
                    categories.add("Balcony");
                    break;
                default:
                    categories.add("Normal");
            }
        }

        // now prepare the layout
        for (String category : categories)
        {
            switch (category)
            {
                case "Gold":
                    gold.setVisibility(View.VISIBLE);
                    break;
                case "Silver":
                    silver.setVisibility(View.VISIBLE);
                    break;
                case "Platinum":
                    platinum.setVisibility(View.VISIBLE);
                    break;
                case "Special":
                    special.setVisibility(View.VISIBLE);
                    break;
                case "Balcony":
                    balcony.setVisibility(View.VISIBLE);
                    break;
                default:
                    normal.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the balance asynchronously and compares it with the cost text; submit runs only when
     * the cost is strictly below the balance, so a cost of 500.0 against a balance of "500" shows
     * the insufficient-balance alert.
     */
    private void checkBalance()
    {
        getBalanceRequest.UserName = UserCore.userName;
        getBalanceRequest.Password = UserCore.password;

        BalanceAPI.getBalance(getBalanceRequest)
                .enqueue(new Callback<BalanceAPI.GetBalanceResponse>()
                {
                    @Override
                    public void onResponse(Call<BalanceAPI.GetBalanceResponse> call, Response<BalanceAPI.GetBalanceResponse> response)
                    {
                        // Both a non-2xx status and a missing body end here with a toast.
                        if (!response.isSuccessful() || response.body() == null)
                        {
                            Toast.makeText(getContext(), "Can't get your balance right now.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The HTTP status and the body are checked above.
                        if (response.body().Code.equals("000"))
                        {
                            balance = response.body().Balance;

                            // The cost text comes from calculateSeatCosts, so it parses as a
                            // float; the balance string from the server must parse too, or this
                            // throws.
                            if (Float.parseFloat(finalCost.getText().toString()) < Float.parseFloat(balance))
                            {
                                BookSeatFragment.this.submit();
                            } else
                            {
                                // Uses the platform AlertDialog, unlike the support AlertDialog
                                // used elsewhere in this fragment.
                                new android.app.AlertDialog.Builder(getContext())
                                        .setTitle("Sorry!")
                                        .setMessage("Insufficient balance to buy tickets.")
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                BookSeatFragment.this.dialog.dismiss();
                                            }
                                        })
                                        .show();
                                // The fragment's dialog is dismissed right away and again from the
                                // OK button.
                                BookSeatFragment.this.dialog.dismiss();
                            }
                        } else
                        {
                            Toast.makeText(getContext(), "Can't get your balance", Toast.LENGTH_SHORT).show();
                            BookSeatFragment.this.dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<BalanceAPI.GetBalanceResponse> call, Throwable t)
                    {
                        Toast.makeText(getContext(), "Sorry server error", Toast.LENGTH_SHORT).show();
                        BookSeatFragment.this.dialog.dismiss();
                    }
                });
        // This runs right after enqueue, before the reply arrives, so a reply with code "000"
        // later replaces this value.
        balance = "0";
    }
}
