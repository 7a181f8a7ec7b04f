/*
 * Shows the song titles in a vertical list through SongRecyclerAdapter. SONG_NAMES is
 * package-private and is also read by FragmentPDFs, so its order fixes the position each tab uses
 * to pick a song's files.
 */
package com.bralaren.prabhupaymerchant.fragments.more;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.prabhupaymerchant.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "Songs" tab: the six financial literacy songs, in the order of SongRecyclerAdapter's track
 * and lyrics links.
 */
public class FragmentSongs extends Fragment {

    /**
     * Titles of the six songs, named after their lyrics files.
     */
    static final String[] SONG_NAMES = {
            "Bittiya Sikkshya Hasil Garaun",
            "Note Lai Jatan Garaun",
            "Sambriddhi Ka Lagi Bachat",
            "Karja Sadupayog Garaun",
            "Mahila Karja",
            "Bidesh Ko Kamai"};

    public FragmentSongs() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.song_recycler);
        // A RecyclerView shows nothing without a layout manager, and LinearLayoutManager lays the
        // rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The titles are copied into a new ArrayList, so changes to the adapter's list never reach
        // SONG_NAMES.
        recyclerView.setAdapter(new SongRecyclerAdapter(new ArrayList<>(Arrays.asList(SONG_NAMES)), getContext()));
        return view;
    }
}
