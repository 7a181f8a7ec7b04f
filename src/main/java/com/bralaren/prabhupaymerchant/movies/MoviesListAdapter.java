/*
 * Binds a list of movie details to grid cells, each showing a name and a poster that Glide loads
 * with a placeholder. Tapping a poster passes the cell's position to the IndexCallback that the
 * caller registered. The adapter keeps the list reference it receives and does not copy it.
 */
package com.bralaren.prabhupaymerchant.movies;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.utils.interfaces.IndexCallback;

import java.util.List;

class MoviesListAdapter extends RecyclerView.Adapter {

	private final Context context;
	private final List<MoviesAPI.MovieDetail> movieDetails;
	private IndexCallback movieItemClickListener;

	public MoviesListAdapter (Context context, List<MoviesAPI.MovieDetail> movieDetails) {
		this.context = context;
		this.movieDetails = movieDetails;
	}

	public void setOnMovieItemClickListener (IndexCallback listener) {
		this.movieItemClickListener = listener;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (@NonNull ViewGroup viewGroup, int i) {
		// Each cell is inflated from movie_item without a parent.
		View inflate = LayoutInflater.from(context).inflate(R.layout.movie_item, null);
		return new MovieItemViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder (@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
		MovieItemViewHolder holder = (MovieItemViewHolder) viewHolder;
		// Only the poster image is clickable, not the name; a listener must be registered before
		// the first tap, since the lambda calls it directly.
		holder.movieImage.setOnClickListener(v -> movieItemClickListener.call(i));
		holder.movieName.setText(movieDetails.get(i).MovieName);
		Glide.with(context)
			 .load(movieDetails.get(i).Poster)
			 .placeholder(R.drawable.movie_placeholder)
			 .into(holder.movieImage);
	}

	@Override
	public int getItemCount () {
		return movieDetails.size();
	}

	public static class MovieItemViewHolder extends RecyclerView.ViewHolder {
		public ImageView movieImage;
		public TextView movieName;

		public MovieItemViewHolder (@NonNull View itemView) {
			super(itemView);
			movieImage = itemView.findViewById(R.id.movie_image);
			movieName = itemView.findViewById(R.id.movie_name);
		}
	}
}
