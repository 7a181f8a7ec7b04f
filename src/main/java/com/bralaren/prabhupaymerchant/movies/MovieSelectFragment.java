/*
 * Loads the movies now showing and shows them in a two-column grid, with status text and
 * pull-to-refresh. Each fetch starts in onStart or on a pull gesture. It sends the stored user
 * name and password and waits for the asynchronous reply. A success with code "000" rebuilds the
 * grid adapter and sets hasMovies. Later failures read hasMovies to choose between a short toast,
 * which leaves the loaded grid in place, and a persistent message that invites a retry. Tapping a
 * poster asks the hosting MovieActivity to move to MovieEventSelectFragment with that movie and
 * the response's process id.
 */
package com.bralaren.prabhupaymerchant.movies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.APIcall.apis.UserAPI;
import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.AnimButton;
import com.bralaren.prabhupaymerchant.utils.ui.PersistMsgHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieSelectFragment extends Fragment {

	private static final String TAG = "MovieSelectFragment";
	private RecyclerView moviesList;
	private SwipeRefreshLayout refreshPull;
	LinearLayout noMovieLayout;
	private TextView errorMsg;
	AnimButton goBackBtn;
	private PersistMsgHelper persistMsgHelper;

	private boolean hasMovies = false;

	/**
	 * Returns a new instance that takes no arguments.
	 */
	public static MovieSelectFragment __ () {
		return new MovieSelectFragment();
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_movie, container, false);
		moviesList = view.findViewById(R.id.movies_list);
		refreshPull = view.findViewById(R.id.refresh_pull);
		noMovieLayout = view.findViewById(R.id.no_movie_layout);
		goBackBtn = view.findViewById(R.id.btn_no_movie_found);
		errorMsg = view.findViewById(R.id.error);
		moviesList.setLayoutManager(new GridLayoutManager(getContext(), 2));
		goBackBtn.setOnClickListener(v -> getActivity().onBackPressed());
		// Must run after the views are bound, because it hands errorMsg to the message helper and
		// attaches the refresh listener to refreshPull.
		initViews();
		return view;
	}

	private void initViews () {
		persistMsgHelper = new PersistMsgHelper();
		persistMsgHelper.init(errorMsg);
		persistMsgHelper.addMsg("loading", "Fetching Latest Movies For You");
		persistMsgHelper.addMsg("timeout", "Sorry. Timeout Occurred\nPull To Try Again");
		persistMsgHelper.addMsg("error", "Sorry. An Error Occurred\nPull To Try Again");
		refreshPull.setOnRefreshListener(() -> getMoviesList());
	}

	@Override
	public void onStart () {
		super.onStart();
		// Runs on every start, so coming back to this screen fetches the list again.
		getMoviesList();
	}

	private void showError () {
	}

	private void getMoviesList () {
		refreshPull.setRefreshing(true);
		// The loading text appears only until a non-empty list has arrived; after that, the
		// refresh spinner alone shows progress.
		if ( ! hasMovies) {
			persistMsgHelper.show("loading");
		}
		// The request reuses the login body type, filled from UserCore's static credentials.
		UserAPI.LoginRequestBody body = new UserAPI.LoginRequestBody();
		body.UserName = UserCore.userName;
		body.Password = UserCore.password;
		MoviesAPI.getMovieNowShowing(body)
				 .enqueue(new Callback<MoviesAPI.GetMoviesNowShowingResponse>() {
					 @Override
					 public void onResponse (Call<MoviesAPI.GetMoviesNowShowingResponse> call,
											 Response<MoviesAPI.GetMoviesNowShowingResponse> response) {
						 // The reply can arrive after the fragment has been detached; a null
						 // context means there is nothing left to update.
						 if (getContext() == null) return;
						 refreshPull.setRefreshing(false);
						 // Runs before the body is checked, so any reply replaces the loading
						 // text.
						 persistMsgHelper.show(null);
						 if (response.body() == null) {
							 Toast.makeText(getContext(), "Server Error", Toast.LENGTH_LONG).show();
							 return;
						 }
						 // Only the code "000" counts as success; any other code shows the
						 // no-movie layout and logs the server message.
						 if (response.body().Code.equals("000")) {
							 String processId = response.body().ProcessId;
							 ArrayList<MoviesAPI.MovieDetail> list = response.body().Movies;
							 noMovieLayout.setVisibility(View.GONE);
							 moviesList.setVisibility(View.VISIBLE);
							 setMovieList(list, processId);
						 } else {
							 // A non-success code swaps the grid for the no-movie layout until a
							 // later success shows the grid again.
							 noMovieLayout.setVisibility(View.VISIBLE);
							 moviesList.setVisibility(View.GONE);
							 Log.e(TAG, "onResponse: " + response.body().Message);
						 }
					 }

					 @Override
					 public void onFailure (Call<MoviesAPI.GetMoviesNowShowingResponse> call, Throwable t) {
						 if (getContext() == null) return;
						 refreshPull.setRefreshing(false);
						 Log.e(TAG, "onFailure: ", t);
						 // A timeout and any other failure take the same two paths and differ only
						 // in their text.
						 if (t instanceof SocketTimeoutException) {
							 // With movies already shown, a toast keeps the grid visible; with
							 // none, the persistent message stays in errorMsg until the next
							 // fetch.
							 if (hasMovies) {
								 Toast.makeText(getContext(), "Sorry. Timeout :(", Toast.LENGTH_SHORT).show();
							 } else {
								 persistMsgHelper.show("timeout");
							 }
						 } else {
							 if (hasMovies) {
								 Toast.makeText(getContext(), "Sorry, An Error Occurred", Toast.LENGTH_SHORT).show();
							 } else {
								 persistMsgHelper.show("error");
							 }
						 }
					 }
				 });
	}

	private void setMovieList (List<MoviesAPI.MovieDetail> list, final String processId) {
		// An empty or null list resets hasMovies to false, so later failures show the persistent
		// retry message instead of a toast.
		hasMovies = list != null && list.size() != 0;
		MoviesListAdapter adapter = new MoviesListAdapter(getActivity(), list);
		// The lambda captures this list and processId, so a click resolves the adapter's index
		// against the same list the adapter displays.
		adapter.setOnMovieItemClickListener(index -> {
			( (MovieActivity) getActivity()).transitionFragment(MovieEventSelectFragment.__(list.get(index), processId), true, null);
		});
		moviesList.setAdapter(adapter);
	}
}
