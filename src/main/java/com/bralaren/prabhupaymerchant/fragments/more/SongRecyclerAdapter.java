/*
 * Shows a list of song titles and lets each row open a song or its lyrics in another app. The
 * adapter keeps the title list it was given and sizes the list by it. onBindViewHolder sets a
 * row's title and wires two taps: the title opens the song at once, and the options icon opens a
 * two-choice dialog. Both taps pick their link by the row's position from two fixed arrays built
 * on each bind, so row 0 maps to the first song and the first lyrics file.
 */
package com.bralaren.prabhupaymerchant.fragments.more;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.R;

import java.util.ArrayList;

public class SongRecyclerAdapter extends RecyclerView.Adapter<SongRecyclerAdapter.ViewHolder> {
    private Context mcontext;
    private ArrayList<String> songName = new ArrayList<>();
    String listItems[];

    /**
     * Keeps a reference to the caller's list in place of the empty list the field starts with; the
     * context is later used to build dialogs and start activities.
     */
    public SongRecyclerAdapter(ArrayList<String> songName, Context mcontext) {
        this.songName = songName;
        this.mcontext = mcontext;
    }

    @NonNull
    @Override
    public SongRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.financial_song_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // Rebuilt on every bind; the row position i indexes both this array and lyricsUrl, so both
        // arrays must keep the same order as the titles.
        final String[] songUrl = {"https://www.nrb.org.np/finlit/mp3/Track_1.mp3",
        "https://www.nrb.org.np/finlit/mp3/Track_2.mp3",
        "https://www.nrb.org.np/finlit/mp3/Track_3.mp3",
        "https://www.nrb.org.np/finlit/mp3/Track_4.mp3",
        "https://www.nrb.org.np/finlit/mp3/Track_5.mp3",
        "https://www.nrb.org.np/finlit/mp3/Track_6.mp3"};

        final String[] lyricsUrl = {"https://www.nrb.org.np/%20?%3E/finlit/lyrics/bittiya_sikkshya_hasil_garaun.pdf",
                "https://www.nrb.org.np/finlit/lyrics/note_lai_jatan_garaun.pdf",
                "https://www.nrb.org.np/finlit/lyrics/sambriddhi_ka_lagi_bachat.pdf",
                "https://www.nrb.org.np/%20?%3E/finlit/lyrics/karja_sadupayog_garaun.pdf",
                "https://www.nrb.org.np/finlit/lyrics/mahila_karja.pdf",
                "https://www.nrb.org.np/finlit/lyrics/bidesh_ko_kamai.pdf"};

        viewHolder.textView.setText(songName.get(i));

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.listItems =  new String[]{"Play Song", "Show Lyrics"};
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                // -1 leaves no option checked; the listener runs on the tap itself, with index 0
                // for the first entry and 1 for the second.
                builder.setSingleChoiceItems(viewHolder.listItems, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        String url;
                        // Index 0 picks the song; any other index picks the lyrics file for the
                        // same row.
                        if (index == 0) {
                            url = songUrl[i];
                        } else url = lyricsUrl[i];
                        // ACTION_VIEW hands the address to whichever installed app handles it, so
                        // playback and PDF display happen outside this app.
                        Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(url));
                        mcontext.startActivity(intent);
                    }
                });
                builder.show();
            }
        });

        // A tap on the title skips the dialog and opens the song directly.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(songUrl[i]));
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the title list, not the link arrays.
        return songName.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        RelativeLayout relativeLayout;
        String[] listItems;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.songName);
            relativeLayout = itemView.findViewById(R.id.parent_layout);
            imageView = itemView.findViewById(R.id.more_options);
        }
    }
}
