/*
 * Shows a notification screen whose toolbar arrow and a back button both leave it. The arrow
 * behaves like the system back key. The button always opens the landing screen and closes this
 * one.
 */
package com.bralaren.prabhupaymerchant.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.bralaren.prabhupaymerchant.LandingActivity;
import com.bralaren.prabhupaymerchant.R;

public class NotificationActivity extends AppCompatActivity {


    Button btn_gobacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationn);

        getIntent();
        btn_gobacks=(Button)findViewById(R.id.notification_back);

        Toolbar toolbar = findViewById(R.id.toolbar_notification);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The arrow icon only appears because it is set on the toolbar after that toolbar becomes
        // the action bar.
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        getSupportActionBar().setTitle("Notification");



        btn_gobacks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The landing screen is started as a new activity rather than by going back, and
                // finish() then removes this screen from the back stack.
                Intent intent = new Intent(NotificationActivity.this, LandingActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }


}
