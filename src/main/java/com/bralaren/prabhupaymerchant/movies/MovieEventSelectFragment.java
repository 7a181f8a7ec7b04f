/*
 * Loads the show times for one movie and shows them as date tabs over a pager of per-date theater
 * lists. __ stores the movie and process ids in the arguments. onCreateView shows a blocking
 * progress dialog and calls getMoviesShowTime, which sends the request with the UserCore
 * credentials. On code "000" the response fills the header and is kept for the info dialog, and it
 * drives both the tabs and MoviesListDaysPagerAdapter. Any other code shows the server message and
 * pops the back stack.
 */
package com.bralaren.prabhupaymerchant.movies;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;
import com.bralaren.prabhupaymerchant.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieEventSelectFragment extends Fragment {

    //    Static Constants
    private static final String TAG = "MovieSelectEventFragmen";
    /**
     * Argument keys written by __ and read back in getMoviesShowTime.
     */
    public static final String MOVIE_ID = "MovieId";
    public static final String PROCESS_ID = "ProcessId";

    //Store Model
    MoviesAPI.GetMoviesShowTimeResponse showTimeDetail;

    //    DOM Elements;
    private TextView movieName;
    private TextView movieDuration;
    private TextView movieGenre;
    private ImageView movieBanner;

    //  Tab Layout;
    private TabLayout movieDaysTabsL;
    private ViewPager movieListViewP;
    private FrameLayout movieInfoFrame;

    //  Movie Info Dialog Elements;
    private TextView infoTitle;
    private TextView infoGenre;
    private TextView infoDirector;
    private TextView infoTime;
    private TextView infoSummary;

    //    Progress Dialog;
    ProgressDialog progressDialog;

    private Button info;

    public MovieEventSelectFragment() {
    }


    /**
     * Only MovieId is kept from movieDetail. Name, genre, banner and the other details are read
     * from the show-time response instead.
     */
    public static MovieEventSelectFragment __(MoviesAPI.MovieDetail movieDetail, String processId) {
        MovieEventSelectFragment fragment = new MovieEventSelectFragment();
        Bundle args = new Bundle();
        args.putString(MOVIE_ID, movieDetail.MovieId);
        args.putString(PROCESS_ID, processId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_movie_select_event, container, false);
        movieDaysTabsL = view.findViewById(R.id.movie_days);
        movieListViewP = view.findViewById(R.id.movie_list_pager);
        movieInfoFrame = view.findViewById(R.id.movie_info_frame);
        // Hidden until setMovieDetails has response data to show in it.
        movieInfoFrame.setVisibility(View.INVISIBLE);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Getting Movie ShowTime");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled, so it stays up until the call's onResponse or onFailure
        // dismisses it. The early return for missing arguments in getMoviesShowTime skips the call
        // and leaves it showing.
        progressDialog.show();
        movieName = view.findViewById(R.id.movie_name);
        movieDuration = view.findViewById(R.id.movie_length);
        movieGenre = view.findViewById(R.id.movie_genre);
        movieBanner = view.findViewById(R.id.movie_banner);
        info = view.findViewById(R.id.info);
        // Called last because it uses progressDialog and the info button, both of which must
        // already be assigned above.
        getMoviesShowTime();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Sets the title on every start. Each requireNonNull throws if the fragment has no
        // activity or the activity has no support action bar.
        Objects.requireNonNull(((MovieActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Movie");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void getMoviesShowTime() {
        if (getArguments() == null) {
            Log.e(TAG, "getMoviesShowTime: Arg is null");
            return;
        }

        MoviesAPI.GetMoviesShowTimeRequest request = new MoviesAPI.GetMoviesShowTimeRequest();
        // The "" defaults turn a missing key into an empty string, so it is caught by the isEmpty
        // check below instead of causing a null dereference.
        request.MovieId = getArguments().getString(MOVIE_ID, "");
        request.ProcessId = getArguments().getString(PROCESS_ID, "");
        request.UserName = UserCore.userName;
        request.Password = UserCore.password;
        // For example, with ProcessId "" the dialog is dismissed, a toast is shown and the method
        // returns. No request is sent and the info button is never wired.
        if (request.MovieId.isEmpty() || request.ProcessId.isEmpty()) {
            progressDialog.dismiss();
            Toast.makeText(getContext(), "IE: Server Error (Either MovieId or ProcessId is empty)", Toast.LENGTH_SHORT).show();
            return;
        }

        MoviesAPI.getMovieShowTime(request).enqueue(new Callback<MoviesAPI.GetMoviesShowTimeResponse>() {
            @Override
            public void onResponse(Call<MoviesAPI.GetMoviesShowTimeResponse> call, Response<MoviesAPI.GetMoviesShowTimeResponse> response) {
                // Dismissed before any branch runs, so the dialog is gone whether the body is
                // null, a success or an error code.
                progressDialog.dismiss();
                // Retrofit leaves the body null for non-2xx responses, so HTTP errors end here
                // with a generic toast.
                if (response.body() == null) {
                    Toast.makeText(getContext(), "Server Error", Toast.LENGTH_LONG).show();
                    return;
                }

                // Only "000" loads the data. "041" and every other code show Message and leave
                // this screen by popping the back stack.
                if (response.body().Code.equals("000")) {
                    showTimeDetail = response.body();
                    setMovieDetails(showTimeDetail);
                    setMovieShowTime(showTimeDetail);
                } else if (response.body().Code.equals("041")) {
                    Toast.makeText(getContext(), (response.body().Message), Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getContext(), response.body().Message, Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            }

            @Override
            public void onFailure(Call<MoviesAPI.GetMoviesShowTimeResponse> call, Throwable t) {
                // Network or conversion failures leave the screen in place, with the header hidden
                // and no tabs.
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Server Error", Toast.LENGTH_SHORT).show();
            }
        });

        // The listener is wired right after the request is queued, before any reply. It passes
        // whatever showTimeDetail holds at tap time, which stays null until a "000" response
        // arrives.
        info.setOnClickListener(view -> showMovieInfo(showTimeDetail));
    }

    /**
     * Builds a new Dialog with a fresh layout on every tap. The info* fields are reassigned each
     * time to the views of the newest dialog.
     */
    private void showMovieInfo(MoviesAPI.GetMoviesShowTimeResponse model) {
        LayoutInflater layoutInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view = layoutInflater.inflate(R.layout.movie_info_dialog, null);
        Dialog movieInfoDialog = new Dialog(getContext());
        movieInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        movieInfoDialog.setContentView(view);
        movieInfoDialog.setCancelable(true);
        movieInfoDialog.setCanceledOnTouchOutside(true);

//        Get Elements
        infoTitle = view.findViewById(R.id.info_title);
        infoGenre = view.findViewById(R.id.info_genre);
        infoTime = view.findViewById(R.id.info_time);
        infoDirector = view.findViewById(R.id.info_director);
        infoSummary = view.findViewById(R.id.info_summary);

//        Set Elements
        infoTitle.setText(model.MovieName);
        infoGenre.setText(model.Genre);
        infoTime.setText(model.Duration);
        infoDirector.setText(model.Director);
        infoSummary.setText(model.Synopsis);

        movieInfoDialog.show();
        // The window size is set after show(), so the dialog spans the full screen width and takes
        // only as much height as its content needs.
        movieInfoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


    }

    private void setMovieDetails(MoviesAPI.GetMoviesShowTimeResponse response) {
        movieName.setText(response.MovieName);
        movieDuration.setText(response.Duration);
        movieGenre.setText(response.Genre);
        movieInfoFrame.setVisibility(View.VISIBLE);
        // Picasso loads the Banner URL asynchronously into the banner view.
        Picasso.with(getContext()).load(response.Banner).into(movieBanner);
    }

    private void setMovieShowTime(MoviesAPI.GetMoviesShowTimeResponse response) {
//        One tab per show date
        for (MoviesAPI.TheaterDate theaterDate : response.Dates) {
            // The date defaults to now, so a ShowDate that does not parse as yyyy-MM-dd gives a
            // tab labelled with the current day.
            Date date = new Date();
//            Get Date
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                date = sdf.parse(theaterDate.ShowDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
//            Change Format
            String pattern2 = "EEE MMM d";
            // Re-formats the parsed date as a short weekday, month abbreviation and day number,
            // using the default locale.
            SimpleDateFormat sdf2 = new SimpleDateFormat(pattern2);
            String daysDate = sdf2.format(date);
            // Tabs are added in the order of Dates, so tab i always matches pager page i built
            // from the same list.
            movieDaysTabsL.addTab(movieDaysTabsL.newTab().setText(daysDate));
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        MoviesListDaysPagerAdapter pagerAdapter = new MoviesListDaysPagerAdapter(getChildFragmentManager(), response.Dates, response.ProcessId, response.MovieId);
        movieListViewP.setAdapter(pagerAdapter);
        // The page listener moves the tab indicator when the user swipes. The tab listener on the
        // next line moves the pager when a tab is tapped, so both stay in step.
        movieListViewP.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(movieDaysTabsL));
        movieDaysTabsL.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(movieListViewP));
    }

    /**
     * Gives one MovieDateSelectFragment per show date and passes the process and movie ids through
     * to each page.
     */
    public static class MoviesListDaysPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<MoviesAPI.TheaterDate> theaterDates;
        private String processId;
        private String movieId;

        public MoviesListDaysPagerAdapter(FragmentManager fm, ArrayList<MoviesAPI.TheaterDate> theaterDates, String processId, String movieId) {
            super(fm);
            this.theaterDates = theaterDates;
            this.processId = processId;
            this.movieId = movieId;
        }

        @Override
        public Fragment getItem(int position) {
            MovieDateSelectFragment movieDateSelectFragment = MovieDateSelectFragment.__();
            movieDateSelectFragment.setTheaters(theaterDates.get(position).Theaters, processId, movieId);
            return movieDateSelectFragment;
        }

        @Override
        public int getCount() {
            // One page per entry in Dates, which matches the number of tabs added in
            // setMovieShowTime.
            return theaterDates.size();
        }
    }
}
