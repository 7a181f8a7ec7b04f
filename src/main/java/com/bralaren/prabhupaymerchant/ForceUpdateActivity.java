/*
 * Shows an update prompt built from the intent's versionMessage and versionCode. The update button
 * opens the app's store page through a market: URI. When isForce is true, the later button is
 * hidden and back closes the whole task instead of only this screen.
 */
package com.bralaren.prabhupaymerchant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tells that a newer version is out and opens its store page; a forced update can't be skipped.
 */
public class ForceUpdateActivity extends AppCompatActivity {

    private boolean isForce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);

        // With no extra, the prompt can be skipped.
        isForce = getIntent().getBooleanExtra("isForce", false);
        ((TextView) findViewById(R.id.update_message)).setText(getIntent().getStringExtra("versionMessage"));
        ((TextView) findViewById(R.id.update_version)).setText("Version " + getIntent().getIntExtra("versionCode", 0));

        Button later = findViewById(R.id.update_later);
        later.setVisibility(isForce ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> finish());
        findViewById(R.id.update_now).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()))));
    }

    @Override
    public void onBackPressed() {
        if (isForce) {
            // finishAffinity also closes the activities below this one in the task, so back can't
            // return past the prompt.
            finishAffinity();
        } else {
            finish();
        }
    }
}
