/*
 * Opens the financial-literacy screen from its home tile and checks both of its tabs. The PDF
 * tab's list and the song tab's recycler are read straight from their adapters. Then the third
 * song's options menu is used, and the test checks that its second entry starts a view intent for
 * that song's lyrics.
 */
package com.bralaren.prabhupaymerchant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaren.prabhupaymerchant.fragments.more.FinancialLiteracyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FinancialLiteracyTest extends AppTest {

    @Test
    public void entryShowsPdfsAndSongsAndLyricsOpenTheSongsUrl() {
        LandingActivity home = login("merchant1", "pass1234");
        click(home, R.id.tile_financial_literacy);
        FinancialLiteracyActivity screen = follow(home, FinancialLiteracyActivity.class);
        // Idles so the tabs and the PDF list are filled before they are read.
        idle();
        TabLayout tabs = screen.findViewById(R.id.financial_literacy_tabs);
        assertEquals("PDFs", tabs.getTabAt(0).getText().toString());
        assertEquals("Songs", tabs.getTabAt(1).getText().toString());
        ListView pdfs = screen.findViewById(R.id.pdf_list);
        assertEquals(6, pdfs.getAdapter().getCount());
        assertEquals("Bittiya Sikkshya Hasil Garaun", pdfs.getAdapter().getItem(0));

        // Selecting the Songs tab builds the song recycler, which the idle below lets lay out.
        tabs.getTabAt(1).select();
        idle();
        RecyclerView songs = screen.findViewById(R.id.song_recycler);
        assertEquals(6, songs.getAdapter().getItemCount());
        RecyclerView.ViewHolder third = songs.findViewHolderForAdapterPosition(2);
        assertEquals("Sambriddhi Ka Lagi Bachat", ((TextView) third.itemView.findViewById(R.id.songName)).getText().toString());
        third.itemView.findViewById(R.id.more_options).performClick();
        idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the menu's second entry, which must start the view intent checked below.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent opened = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.nrb.org.np/finlit/lyrics/sambriddhi_ka_lagi_bachat.pdf", opened.getDataString());
    }
}
