/*
 * Lists the song titles from FragmentSongs.SONG_NAMES and opens the matching lyrics PDF by handing
 * its address to the system in a view intent.
 */
package com.bralaren.prabhupaymerchant.fragments.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralaren.prabhupaymerchant.R;

/**
 * The "PDFs" tab: the lyrics PDFs of the six songs, as SongRecyclerAdapter links them; a tap
 * opens the PDF in whatever app handles ACTION_VIEW.
 */
public class FragmentPDFs extends Fragment {

    /**
     * Indexed by list position, so entry i must be the PDF of FragmentSongs.SONG_NAMES[i]. Both
     * arrays must keep the same length and order, or a tap opens the wrong file or runs past the
     * end.
     */
    private static final String[] PDF_URLS = {
            "https://www.nrb.org.np/%20?%3E/finlit/lyrics/bittiya_sikkshya_hasil_garaun.pdf",
            "https://www.nrb.org.np/finlit/lyrics/note_lai_jatan_garaun.pdf",
            "https://www.nrb.org.np/finlit/lyrics/sambriddhi_ka_lagi_bachat.pdf",
            "https://www.nrb.org.np/%20?%3E/finlit/lyrics/karja_sadupayog_garaun.pdf",
            "https://www.nrb.org.np/finlit/lyrics/mahila_karja.pdf",
            "https://www.nrb.org.np/finlit/lyrics/bidesh_ko_kamai.pdf"};

    public FragmentPDFs() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdfs, container, false);
        ListView listView = view.findViewById(R.id.pdf_list);
        // The list shows the shared title array directly, so renaming a song there renames it here
        // too.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, FragmentSongs.SONG_NAMES));
        listView.setOnItemClickListener((parent, v, position, id) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PDF_URLS[position]))));
        return view;
    }
}
