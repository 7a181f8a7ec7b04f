/*
 * Declares a Retrofit definition for a GetNEAOfficeCode POST that carries an x-token header and a
 * NEARequest body and has NEAResponse as its result type.
 */
package com.bralaren.prabhupaymerchant.APIcall.apis.electricity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class ElectricityAPI {

    public class NEARequest{

    }

    public class NEAResponse{

    }

    public interface ElectricityAPIDefinitions{

        @POST("GetNEAOfficeCode")
        Call<NEAResponse> getNeaOfficeCode(@Header("x-token") String token, @Body NEARequest request);
    }

    public static void getNeaOfficeCode(){
    }
}
