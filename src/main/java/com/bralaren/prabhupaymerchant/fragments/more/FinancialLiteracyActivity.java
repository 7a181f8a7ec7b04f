/*
 * Hosts a ViewPager filled by ViewPageAdapter and links a TabLayout to it, so each page gets a tab
 * titled by the adapter and tabs and swipes stay in step. The adapter is given the support
 * fragment manager, which owns the page fragments.
 */
package com.bralaren.prabhupaymerchant.fragments.more;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.bralaren.prabhupaymerchant.R;

/**
 * The home screen's financial-literacy entry: ViewPageAdapter's "PDFs" and "Songs" tabs.
 */
public class FinancialLiteracyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_literacy);
        ViewPager viewPager = findViewById(R.id.financial_literacy_pager);
        viewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.financial_literacy_tabs)).setupWithViewPager(viewPager);
    }
}
