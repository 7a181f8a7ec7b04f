/*
 * Opens the settings page named by the "Category" extra: the name becomes the toolbar title, and
 * switchFragment loads the matching fragment into settings_content.
 */
package com.bralaren.prabhupaymerchant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.bralaren.prabhupaymerchant.settings.AccountSettingsFragment;
import com.bralaren.prabhupaymerchant.settings.SupportFragment;

public class SettingsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        String category=getIntent().getStringExtra("Category");
        Toolbar toolbar=findViewById(R.id.toolbar_settings);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(category);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        switchFragment(category);

    }

    private void switchFragment(String category) {

        // A switch on a null String throws, so the extra must be present. Names other than the two
        // cases leave the content area empty.
        switch (category){
            case "Account Settings":
                openFragment(new AccountSettingsFragment());
                break;
            case "Support":
                openFragment(new SupportFragment());
                break;
        }

    }

    private void openFragment(Fragment fragment) {
        // replace keeps only one fragment in settings_content; the commit runs asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_content,fragment).commit();
    }


}
