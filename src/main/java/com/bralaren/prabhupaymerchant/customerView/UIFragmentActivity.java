/*
 * Keeps currentPage in step with the fragment back stack. transactTo pushes one entry for each
 * page it steps forward and pops one for each page back; onBackPressedAction pops one and lowers
 * the index. Both then copy that page's title to the toolbar. A subclass fills pages before
 * calling transactTo, and calls setupToolbar once its layout holds R.id.toolbar.
 */
package com.bralaren.prabhupaymerchant.customerView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.utils.helpers.UIFragmentActivity2;

/**
 * Base of the activities that show their steps as fragments in the container R.id.fragment under
 * the toolbar R.id.toolbar. Pages are either shown by index from {@link #pages} with
 * {@link #transactTo(int)}, or pushed one by one with {@link #transitionFragment}.
 */
public class UIFragmentActivity extends UIFragmentActivity2 {

    /**
     * Pages shown by transactTo; a page that is a CoordinatedFragment gives the toolbar title.
     */
    protected Fragment[] pages;

    /**
     * Index in pages of the page on screen; every step forward adds one back stack entry.
     */
    private int currentPage = 0;

    /**
     * The toolbar becomes the action bar; its back arrow acts as the back key.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public void updateToolbarTitle(String title) {
        // Does nothing until an action bar has been set, e.g. by setupToolbar.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    /**
     * Replaces the fragment in the container, under the given tag; with addToBackStack the step
     * adds exactly one back stack entry.
     */
    public void transitionFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Shows pages[index]. The first page shown is not put on the back stack; moving forward adds
     * one entry per page and moving back pops one per page.
     */
    public void transactTo(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An empty container means the first page: it is shown with no back stack entry, so back
        // from it finishes the activity.
        if (fragmentManager.findFragmentById(R.id.fragment) == null) {
            fragmentManager.beginTransaction().replace(R.id.fragment, pages[index]).commit();
        } else if (index > currentPage) {
            // A jump forward stacks each page in turn: going from 0 to 2 adds pages 1 and 2 as two
            // entries.
            for (int i = currentPage + 1; i <= index; i++)
                transitionFragment(pages[i], true, null);
        } else {
            // One pop per page stepped back; popBackStack is asynchronous, so the pops run after
            // this method returns.
            for (int i = currentPage; i > index; i--)
                fragmentManager.popBackStack();
        }
        currentPage = index;
        updatePageTitle();
    }

    /**
     * Steps back one page, or closes the activity on the first page.
     */
    public void onBackPressedAction() {
        // Page 0 has no back stack entry to pop, so the activity closes instead.
        if (currentPage > 0) {
            getSupportFragmentManager().popBackStack();
            currentPage--;
            updatePageTitle();
        } else {
            finish();
        }
    }

    private void updatePageTitle() {
        // A page that isn't a CoordinatedFragment leaves the title unchanged.
        if (pages != null && pages[currentPage] instanceof CoordinatedFragment)
            updateToolbarTitle(((CoordinatedFragment) pages[currentPage]).getTitle());
    }
}
