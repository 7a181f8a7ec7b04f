/*
 * Sends login, balance and profile POST requests on the Retrofit instance from ApiCore.core(),
 * each with an X-Token header read from UserCore.xToken at the moment the helper runs. Each public
 * static helper creates a proxy of the private UserDefinitions interface and starts the call with
 * enqueue, returning nothing, so results arrive only through the supplied Callback. The nested
 * classes are the request bodies, all carrying UserName and Password, and the response holders.
 */
package com.bralaren.prabhupaymerchant.APIcall.apis;

import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class UserAPI {
    /**
     * Each path is relative to the base URL of the Retrofit instance that creates the proxy, so
     * changing ApiCore.core() moves all three endpoints together.
     */
    private interface  UserDefinitions{

        @POST("UserLogin")
        Call<LoginResponse> login(@Header("X-Token") String token, @Body LoginRequestBody loginRequestBody );

        @POST("GetBalance")
        Call<BalanceResponse> getBalance(@Header("X-Token") String token, @Body BalanceRequestBody balanceRequestBody);

        @POST("GetProfile")
        Call<WalletProfileResponse> getProfile(@Header("X-Token") String token, @Body GetProfileRequestBody getProfileRequestBody);
    }

    /**
     * A new proxy is created on every call and the token is read now, so it has to be set in
     * UserCore first; a null token makes Retrofit leave the X-Token header out.
     */
    public static void getProfile(GetProfileRequestBody getProfileRequestBody, final Callback<WalletProfileResponse> callback){
        ApiCore.core().create(UserDefinitions.class)
                .getProfile(UserCore.xToken, getProfileRequestBody)
                .enqueue(callback);
    }

    public static void login (LoginRequestBody loginRequestBody, final Callback<LoginResponse> callback){
            ApiCore.core().create(UserDefinitions.class)
                    .login(UserCore.xToken, loginRequestBody)
                    .enqueue(callback);
        }

    public static void getBalance (BalanceRequestBody balanceRequestBody, final Callback<BalanceResponse> callback) {
        ApiCore.core().create(UserDefinitions.class)
                .getBalance(UserCore.xToken, balanceRequestBody)
                .enqueue(callback);
    }

    public static class LoginRequestBody{
        public String UserName;
        public String Password;

    }
    public static class BalanceRequestBody{
        public String UserName;
        public String Password;

    }

     public static class GetProfileRequestBody{
         public String UserName;
         public String Password;
     }

    public static class LoginResponse{
        public String Code;
        public String Message;
    }

    public static class BalanceResponse{
        public String Code;
        public String Message;
        public String Balance;
    }

    public static class WalletProfileResponse{
        public String Code;
        public String Message;
        public String UserFullName;
        public String MerchantName;
        public String MerchantMobile;
        public String MerchantId;
        public String MerchantQRCode;


        /**
         * Prints all seven fields in quotes; a field that was never set prints as 'null', for
         * example MerchantId='null'.
         */
        @Override
        public String toString() {
            return "WalletProfileResponse{" +
                    "Code='" + Code + '\'' +
                    ", Message='" + Message + '\'' +
                    ", UserFullName='" + UserFullName + '\'' +
                    ", MerchantName='" + MerchantName + '\'' +
                    ", MerchantMobile='" + MerchantMobile + '\'' +
                    ", MerchantId='" + MerchantId + '\'' +
                    ", MerchantQRCode='" + MerchantQRCode + '\'' +
                    '}';
        }
    }
}
