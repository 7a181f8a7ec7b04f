/*
 * Hosts a two-page data pack purchase: a pack selection page followed by a phone number page. The
 * chosen pack and operator are shared between the pages through public fields. Page switching and
 * back handling use the pages array and helpers of UIFragmentActivity.
 */
package com.bralaren.prabhupaymerchant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.JsonArray;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.customerView.UIFragmentActivity;
import com.bralaren.prabhupaymerchant.fragments.datapack.FragmentDataPackPhone;
import com.bralaren.prabhupaymerchant.fragments.datapack.FragmentDataPackSelection;
import com.bralaren.prabhupaymerchant.models.DataPack;

public class DatapackActivity extends UIFragmentActivity {

    public DataPack selectDataPack = new DataPack();
    public FragmentTransaction transaction;
    public String selectedOperator = "";
    /**
     * These static flags are shared by every instance of this activity, not kept per screen.
     */
    public static int tabSize;
    public static boolean showNtcPackage;
    public static boolean showNcellPackage;

    Intent gets = getIntent();

    private JsonArray products = new JsonArray();

    public int activePage = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datapack);

        setupToolbar();

        // Page indices are 0 for selection and 1 for phone entry; the flow starts on selection.
        pages = new Fragment[]{
                new FragmentDataPackSelection(), new FragmentDataPackPhone()
        };
        transactTo(0);

    }



    /**
     * Back goes through the base class's page-aware handling instead of closing the activity
     * directly.
     */
    @Override
    public void onBackPressed() {
        onBackPressedAction();
    }

}
