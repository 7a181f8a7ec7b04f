/*
 * Builds, without starting, a GetBalance POST on the ApiCore.core() Retrofit instance, sending the
 * X-Token header from UserCore.xToken and a body with UserName and Password. The caller owns the
 * returned Call and decides whether to execute or enqueue it.
 */
package com.bralaren.prabhupaymerchant.APIcall.apis.balance;

import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class BalanceAPI {

    public static class GetBalanceRequest{
        public String UserName;
        public String Password;

    }

    public static class GetBalanceResponse{
        public String Code;
        public String Message;
        public String Balance;
    }



   private interface UserBalanceDefination{
       @POST("GetBalance")
       Call<GetBalanceResponse> getBalance(@Header("X-Token") String token, @Body GetBalanceRequest getBalanceRequest);
   }
   // yo balance ko request  ho

    public static Call<GetBalanceResponse> getBalance(GetBalanceRequest getBalanceRequest){
        // A Call can run only once; use clone() to send it again.
        return ApiCore.core().create(UserBalanceDefination.class).getBalance(UserCore.xToken, getBalanceRequest);

    }
}
