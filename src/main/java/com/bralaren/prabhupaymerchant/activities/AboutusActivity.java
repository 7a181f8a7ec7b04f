/*
 * Shows the app's version and, when the user taps the update button, fetches the server's list of
 * app versions. The callback looks for entries whose platform is "and_ppm" and compares each
 * entry's versionCode with the build number held in CODE. A newer server version opens
 * ForceUpdateActivity with the force flag, code and message as extras. Otherwise it shows an "up
 * to date" toast. A malformed response is caught, printed to the log, and nothing is shown.
 */
package com.bralaren.prabhupaymerchant.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.APIcall.ApiUrls;
import com.bralaren.prabhupaymerchant.ForceUpdateActivity;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.network.EPrabhuApi;
import com.bralaren.prabhupaymerchant.utils.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AboutusActivity extends AppCompatActivity {

    TextView tvVersion;
    Button checkForUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setupToolbar();

        tvVersion = findViewById(R.id.app_version);
        checkForUpdate = findViewById(R.id.check_for_update);

        // The label is a literal string; the update check below compares against CODE and never
        // reads this text.
        tvVersion.setText("1.2.11 (68)");

        // This build's number, used in the comparison in the callback. With a server versionCode
        // of 70, 68 < 70 and the update screen opens; with 68 or lower, the toast is shown.
        final int CODE = 68;

        checkForUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new Retrofit client is built on every tap, using the base URL returned by
                // ApiUrls.server.
                Retrofit.Builder creater = new Retrofit.Builder()
                        .baseUrl(ApiUrls.server("https://sys.walletco.example/"))
                        .addConverterFactory(GsonConverterFactory.create());
                EPrabhuApi api = creater.build().create(EPrabhuApi.class);

                Call<JsonObject> jsonObjectCall = api.getAppVersionList();
                jsonObjectCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        try {
                            JsonObject data = response.body();
                            // A null body, a missing "data" key or a non-array value throws here;
                            // the catch below logs it and the user sees nothing.
                            JsonArray list = data.get("data").getAsJsonArray();
                            for (JsonElement element :
                                    list) {
                                JsonObject object = element.getAsJsonObject();
                                // Defaults to "" so an entry without a platform fails the match
                                // instead of throwing.
                                String platform = JsonUtils.safeString(object.get("platform"), "");

                                // Every matching entry is checked, so several "and_ppm" entries
                                // can each open a screen or show a toast.
                                if (platform.equals("and_ppm")) {
                                    int versionCode = object.get("versionCode").getAsInt();
                                    // versionCode and isForce have no defaults, so a missing field
                                    // throws and lands in the catch below.
                                    Boolean isForce = object.get("isForce").getAsBoolean();

                                    String versionMessage = JsonUtils.safeString(object.get("message"), "");

                                    if (CODE < versionCode) {
                                        Intent intent = new Intent(AboutusActivity.this, ForceUpdateActivity.class);
                                        intent.putExtra("isForce", isForce);
                                        intent.putExtra("versionCode", versionCode);
                                        intent.putExtra("versionMessage", versionMessage);

                                        startActivity(intent);
                                        // For a forced update this screen is closed, so pressing
                                        // back from the update screen cannot return here.
                                        if (isForce) {
                                            finish();
                                        }
                                    } else {
                                        Toast.makeText(AboutusActivity.this, "App is upto date.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });

            }
        });
    }

    /**
     * Centres the toolbar text, titles the toolbar "About Us" and makes its back arrow act like
     * the system back button.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.aboutus_toolbar);
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle("About Us");
        toolbar.setNavigationOnClickListener(e -> {
            onBackPressed();
        });
    }

}
