/*
 * Builds and caches two Retrofit instances with Gson conversion, one for ApiUrls.baseUrl and one
 * for ApiUrls.secondaryUrl. core() and secondaryCore() build theirs on first use. init() and
 * secondaryInit() build a new instance and replace the cached one on every call. Each instance
 * gets its own OkHttpClient from okHttpClientBuilder.
 */
package com.bralaren.prabhupaymerchant.APIcall;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiCore {
    private static final String TAG = "ApiCore";
    private static Retrofit retrofit;
    private static Retrofit secondaryRetrofit;

    private static OkHttpClient client2;

    public static void init(){
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .client((okHttpClientBuilder()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Log.d(TAG, "init: API core initialized");
    }

    public static void secondaryInit(){
        secondaryRetrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.secondaryUrl)
                .client((okHttpClientBuilder()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Log.d(TAG, "secondaryInit: API core initialized");
    }

    public static Retrofit core(){
        // The first caller triggers init(), and later calls reuse the same cached instance.
        if (retrofit == null){
            init();
        }

        if (retrofit == null){
            Log.e(TAG, "Retrofit has not been initialized");
        }
        return retrofit;
    }

    public static Retrofit secondaryCore(){
        if (secondaryRetrofit == null){
            secondaryInit();
        }

        if (secondaryRetrofit == null){
            Log.e(TAG, "Retrofit has not been initialized");
        }
        return secondaryRetrofit;
    }
    //default client builder for all
    public static OkHttpClient.Builder okHttpClientBuilder() {
        // Uses the platform's default certificate and hostname verification
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each phase (connecting, reading, writing) may take up to 60 seconds before OkHttp fails
        // the call with a timeout.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        // A new builder is returned on every call, so a caller can add its own settings before
        // build() without changing the clients built here.
        return builder;
    }
}
