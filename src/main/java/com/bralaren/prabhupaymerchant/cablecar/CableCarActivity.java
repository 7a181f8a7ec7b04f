/*
 * Hosts the cable car booking form. It reads the username, password and xtoken extras, then places
 * FragmentCableCarForm in the container under the tag FRAG_CC. Each touch-down on the screen is
 * passed to that fragment so it can dismiss its bottom sheet. The static JSON fields hold
 * passenger and request data that every instance shares within the process.
 */
package com.bralaren.prabhupaymerchant.cablecar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.R;

public class CableCarActivity extends AppCompatActivity {
    String username, password, xtoken;
    /**
     * Being static, these persist across activity instances and are not reset in onCreate.
     */
    public static JsonArray passengerArray = new JsonArray();
    public static JsonObject finalReq = new JsonObject();
    public static JsonArray displayPassengerArray = new JsonArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cable_car);

        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        xtoken = intent.getStringExtra("xtoken");

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new FragmentCableCarForm();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragmentsform_cable_car, fragment, "FRAG_CC");
        ft.commit();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        // Looks the fragment up by the same tag that onCreate used when adding it.
        Fragment fragment = fm.findFragmentByTag("FRAG_CC");

        // Acting only on ACTION_DOWN means one dismiss call per gesture. The instanceof check also
        // skips a null result when no fragment is attached yet.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (fragment instanceof FragmentCableCarForm) {
                ((FragmentCableCarForm) fragment).dismissBottomSheet(event);
            }
        }
        // The event is always passed on, so normal touch handling continues after the dismiss
        // call.
        return super.dispatchTouchEvent(event);
    }
}
