/*
 * Shows a summary of the booking held by MovieActivity and, once the user confirms in a bottom
 * sheet, asks the server to issue the ticket. Tapping buy opens BottomsheetConfirm with this
 * fragment as its ConfirmSheetInterface. A "true" answer in checkMethod shows the progress dialog
 * and calls buy. buy fills the request field from the stored booking and enqueues it. The callback
 * writes the reply into the activity's shared response object, so it is reachable through
 * getResponseModel, and then adds MovieConfirmResponseFragment.
 */
package com.bralaren.prabhupaymerchant.movies;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.APIcall.apis.balance.BalanceAPI;
import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.BottomsheetConfirm;
import com.bralaren.prabhupaymerchant.fragments.confirm_bottomsheet.ConfirmSheetInterface;
import com.bralaren.prabhupaymerchant.utils.QuickUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieConfirm extends Fragment implements ConfirmSheetInterface
{


    BottomsheetConfirm bottomsheetConfirm;
    ConfirmSheetInterface callback;
    ProgressDialog dialog;
    TextView movie_name, movie_theater, movie_date_time, movie_amount, movie_seat;
    Button movie_buy, movie_cancel;
    private String balance = "0";
    float moviemoney;
    float mymoney;
    BalanceAPI.GetBalanceRequest getBalanceRequest = new BalanceAPI.GetBalanceRequest();
    MoviesAPI.IssueMovieTicketRequest request = new MoviesAPI.IssueMovieTicketRequest();
    private MoviesAPI.IssueMovieTicketResponse modelResponse;
    private MoviesAPI.IssueMovieTicketRequest modal;
    /**
     * Set just before the ticket call is queued, and cleared first in both callbacks.
     */
    private boolean issuePending;

    public MovieConfirm()
    {
        // Required empty public constructor
    }

    public static MovieConfirm __()
    {
        MovieConfirm fragment = new MovieConfirm();
        return fragment;
    }

    /**
     * Dismisses any progress dialog that was left showing when the fragment comes back, unless a
     * ticket request is still in progress.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // dialog is created in onCreateView, which runs before onResume, so it exists here.
        if (!issuePending) dialog.dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_movie_confirm, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Movie Confirmation");
        // The bottom sheet reports the user's choice back through checkMethod on this fragment.
        callback = this;
        dialog = new ProgressDialog(getContext());
        dialog.setTitle("Processing");
        dialog.setMessage("Please wait for a moment");
        dialog.setCanceledOnTouchOutside(false);
        // Both models are the activity's own objects: the request saved by earlier steps, and the
        // response that buy fills in.
        modal = ((MovieActivity) getActivity()).movieDetails;
        modelResponse = ((MovieActivity) getActivity()).getResponseModel();
        movie_name = v.findViewById(R.id.movie_name);
        movie_theater = v.findViewById(R.id.movie_theater);
        movie_date_time = v.findViewById(R.id.movie_date);
        movie_seat = v.findViewById(R.id.movie_seat);
        movie_amount = v.findViewById(R.id.movie_amount);
        movie_amount.setText(this.modal.Amount);
        movie_name.setText(this.modal.MovieName);
        movie_theater.setText(this.modal.Theater);
        movie_date_time.setText(this.modal.ShowDate);
        movie_seat.setText(MoviesAPI.IssuedSeats.mapSeatNames(this.modal.Seats));
        bottomsheetConfirm = new BottomsheetConfirm(callback);
        movie_buy = v.findViewById(R.id.movie_buy);
        movie_buy.setOnClickListener(view -> checkBalance());
        return v;
    }

    /**
     * Only opens the confirmation sheet and hides the progress dialog. No balance is requested
     * here; the purchase starts from checkMethod.
     */
    private void checkBalance()
    {
        bottomsheetConfirm.show(getFragmentManager(), "string");
        dialog.dismiss();

    }

    private void buy()
    {

        // Credentials come from UserCore's static fields. Every other value is copied from the
        // stored request, and Seats is passed as the same list reference.
        request.UserName = UserCore.userName;
        request.Password = UserCore.password;
        request.ShowId = modal.ShowId;
        request.MovieId = modal.MovieId;
        request.ProcessId = modal.ProcessId;
        request.ShowDate = modal.ShowDate;
        request.ShowTime = modal.ShowTime;
        request.NoOfSeat = modal.NoOfSeat;
        request.Amount = modal.Amount;
        request.Seats = modal.Seats;

        //call server here
        issuePending = true;
        MoviesAPI.issueMovieTicket(request).enqueue(new Callback<MoviesAPI.IssueMovieTicketResponse>()
        {
            @Override
            public void onResponse(Call<MoviesAPI.IssueMovieTicketResponse> call, Response<MoviesAPI.IssueMovieTicketResponse> response)
            {
                issuePending = false;
                // A non-success HTTP status only shows a toast and leaves the user on this screen.
                if (!response.isSuccessful())
                {
                    dialog.dismiss();
                    Toast.makeText(getContext(), "Sorry, Server error no response", Toast.LENGTH_SHORT).show();
                } else
                {

                    // Code "000" and any other code are handled alike: the reply is copied and the
                    // response screen opens, so Message and Code reach the next screen either way.
                    if (response.body().Code.equals("000"))
                    {
                        dialog.dismiss();
                        // Fields are copied into the activity's response object rather than
                        // replacing it, because the activity returns that same reference from
                        // getResponseModel.
                        modelResponse.Message = response.body().Message;
                        modelResponse.Code = response.body().Code;
                        modelResponse.TransactionId = response.body().TransactionId;
                        modelResponse.Data = response.body().Data;
                        showMovieReponseFragment();
                    } else
                    {
                        dialog.dismiss();
                        modelResponse.Message = response.body().Message;
                        modelResponse.Code = response.body().Code;
                        modelResponse.TransactionId = response.body().TransactionId;
                        modelResponse.Data = response.body().Data;
                        showMovieReponseFragment();
                    }

                }
            }

            @Override
            public void onFailure(Call<MoviesAPI.IssueMovieTicketResponse> call, Throwable t)
            {
                issuePending = false;
                dialog.dismiss();
                // A transport failure shows the throwable's message in an alert and stays on this
                // screen.
                QuickUtils.showBasicAlertDialog(getActivity(), t.getMessage());
            }
        });
    }

    /**
     * Added without the back stack, so Back does not remove it on its own and the activity's title
     * listener does not run for it.
     */
    private void showMovieReponseFragment()
    {
        ((MovieActivity) getActivity()).transitionFragment(
                MovieConfirmResponseFragment.__()
                , false, null);
    }


    @Override
    public void checkMethod(String value)
    {
        // Only the exact string "true" starts the purchase; any other value just closes the sheet.
        if (value.equals("true"))
        {
            bottomsheetConfirm.dismiss();
            dialog.show();
            buy();
        } else
        {
            bottomsheetConfirm.dismiss();
        }
    }
}
