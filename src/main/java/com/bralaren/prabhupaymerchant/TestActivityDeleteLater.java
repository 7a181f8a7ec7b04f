/*
 * Shows a placeholder screen whose toolbar title comes from the launching intent, and whose back
 * arrow calls onBackPressed.
 */
package com.bralaren.prabhupaymerchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class TestActivityDeleteLater extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_delete_later);

        Intent intent = getIntent();
        // Prefers Intent.EXTRA_TITLE and falls back to the plain "title" extra. If neither is set,
        // the title is null.
        String title = intent.getStringExtra(Intent.EXTRA_TITLE) != null ? intent.getStringExtra(Intent.EXTRA_TITLE) : intent.getStringExtra("title");

        Toolbar toolbar = findViewById(R.id.toolbar_sorry);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getSupportActionBar().setTitle(title);
    }
}
