/*
 * Runs the movie booking flow in one fragment container and holds the booking request and ticket
 * response that its step fragments share through MovieDetailsModelSaver. onCreate sets up the
 * toolbar and puts MovieSelectFragment in the container, and transitionFragment adds each later
 * step on top. A back-stack listener sets the toolbar title from the fragment now showing. Back,
 * from the system or the toolbar arrow, pops one step, or closes the activity when the back stack
 * is empty. On the seat step with seats chosen, it asks first.
 */
package com.bralaren.prabhupaymerchant.movies;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;
import com.bralaren.prabhupaymerchant.R;

public class MovieActivity extends AppCompatActivity implements MovieDetailsModelSaver
{
    public static final String FRAG_MOVIE_SELECT = "FRAG_MOVIE_SELECT";
    public static final String FRAG_MOVIE_DATE_SELECT = "FRAG_MOVIE_DATE_SELECT";
    public static final String FRAG_BOOK_SEAT = "FRAG_BOOK_SEAT";
    public static final String FRAG_MOVIE_CONFIRM = "FRAG_MOVIE_CONFIRM";
    private static final String TAG = "MovieActivity";
    /**
     * Starts as an empty request, so getModel and direct readers such as MovieConfirm get a
     * non-null object before any saveModal call.
     */
    public MoviesAPI.IssueMovieTicketRequest movieDetails = new MoviesAPI.IssueMovieTicketRequest();
    public MoviesAPI.IssueMovieTicketResponse movieTicketResponse = new MoviesAPI.IssueMovieTicketResponse();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        setupToolbar();

        // The seat and confirm steps keep their data only in memory, so after a restart the
        // restored steps are popped and the booking starts again from the select screen.
        if (savedInstanceState != null)
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // replace drops whatever the container holds, including a fragment the system restored.
        // This add stays off the back stack, so the select screen is the bottom step.
        getSupportFragmentManager().beginTransaction().replace(R.id.movie_main_fragment,
                new MovieSelectFragment()).commit();

        getSupportActionBar().setTitle("Movies");


        // Runs only when the back stack changes, meaning pushes made with the flag set and pops.
        // Adds made without the back stack do not update the title here, which is why MovieConfirm
        // sets its own.
        getSupportFragmentManager().addOnBackStackChangedListener(() ->
        {
            // findFragmentById returns the fragment added to the container last, which is the
            // visible step.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.movie_main_fragment);

            if (fragment instanceof MovieSelectFragment)
            {
                getSupportActionBar().setTitle("Movies");

            } else if (fragment instanceof MovieEventSelectFragment)
            {
                getSupportActionBar().setTitle("Movie Time");
            } else if (fragment instanceof BookSeatFragment)
            {
                getSupportActionBar().setTitle("Movie Seats");
            } else if (fragment instanceof MovieConfirm)
            {
                getSupportActionBar().setTitle("Movie Confirmation");
            } else if (fragment instanceof MovieConfirmResponseFragment)
            {
                getSupportActionBar().setTitle("Movie Details");
            } else
            {
                getSupportActionBar().setTitle("Movies");
            }
        });
    }

    public void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_movie);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Movies");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The arrow goes through onBackPressed, so it gets the same step handling and seat prompt.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * The animation flag only decides whether the add goes on the back stack. add keeps earlier
     * steps beneath the new fragment, and Back does not undo an unrecorded add on its own.
     */
    public void transitionFragment(Fragment frag, boolean animation, String FRAG_TYPE)
    {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.movie_main_fragment, frag);
        if (animation)
            t.addToBackStack(null);
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        t.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        t.commit();
    }

    @Override
    public void onBackPressed()
    {
        onBackFragmentAction();
    }

    private void onBackFragmentAction()
    {
        // With no entries only the select screen is left, so Back closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            super.onBackPressed();
        } else
        {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.movie_main_fragment);

            if (frag instanceof BookSeatFragment)
            {
                // With no seats chosen there is nothing to lose, so the step is popped without
                // asking.
                if(((BookSeatFragment) frag).mSelectedSeats.size()==0){
                    getSupportFragmentManager().popBackStack();

                }
                else{
                    new AlertDialog.Builder(this).setTitle("Cancel Movie Booking?")
                            .setMessage("Are you sure you want to dismiss your changes?")
                            .setPositiveButton(R.string.yes, (dialog, which) ->
                            {

                                ((BookSeatFragment) frag).deselectAllSeats();
                                // The timer is cancelled and cleared before the pop so it cannot
                                // run after the seat step is gone.
                                if(((BookSeatFragment) frag).timer!=null){
                                    ((BookSeatFragment) frag).timer.cancel();
                                    ((BookSeatFragment) frag).timer=null;

                                }
                                getSupportFragmentManager().popBackStack();
                            })
                            .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                            .show();





                }
            } else
            {
                getSupportFragmentManager().popBackStack();
            }




        }
    }

    @Override
    public void saveModal(MoviesAPI.IssueMovieTicketRequest modal)
    {
        // Replaces the shared request reference; later readers of movieDetails see the new object.
        this.movieDetails = modal;


    }

    @Override
    public void saveBookingMessage(MoviesAPI.IssueMovieTicketResponse modal)
    {
        this.movieTicketResponse = modal;
    }

    @Override
    public MoviesAPI.IssueMovieTicketRequest getModel()
    {
        return movieDetails;
    }

    @Override
    public MoviesAPI.IssueMovieTicketResponse getResponseModel()
    {
        return movieTicketResponse;
    }
}
