/*
 * Declares the Retrofit endpoints the merchant app calls; Retrofit builds the implementation from
 * these annotations, so each method becomes one HTTP request. All methods except the first two are
 * POSTs that send the session token in the x-token header and a JSON body. The body is either a
 * model class from the models package or a raw Gson JsonObject. Every call whose body is a model
 * class also returns that class: the request fields set by its constructor go out, and result
 * fields such as Code and Message are read back into an instance of the same type.
 */
package com.bralaren.prabhupaymerchant.network;

import com.google.gson.JsonObject;
import com.bralaren.prabhupaymerchant.network.models.BillPayment;
import com.bralaren.prabhupaymerchant.network.models.FlightBook;
import com.bralaren.prabhupaymerchant.network.models.FlightConfirmModel;
import com.bralaren.prabhupaymerchant.network.models.FlightSearch;
import com.bralaren.prabhupaymerchant.network.models.FlightSectorDomestic;
import com.bralaren.prabhupaymerchant.network.models.GetMTLocationList;
import com.bralaren.prabhupaymerchant.network.models.GetMTServiceCharge;
import com.bralaren.prabhupaymerchant.network.models.GetNWSCBill;
import com.bralaren.prabhupaymerchant.network.models.GetNeaBill;
import com.bralaren.prabhupaymerchant.network.models.GetWaterBill;
import com.bralaren.prabhupaymerchant.network.models.InsurancePremium;
import com.bralaren.prabhupaymerchant.network.models.InternetModel;
import com.bralaren.prabhupaymerchant.network.models.Login;
import com.bralaren.prabhupaymerchant.network.models.MobileTopup;
import com.bralaren.prabhupaymerchant.network.models.MoneyTransfer;
import com.bralaren.prabhupaymerchant.network.models.NeaElectricityModel;
import com.bralaren.prabhupaymerchant.network.models.Prabhu;
import com.bralaren.prabhupaymerchant.network.models.PrabhuTvOTTP;
import com.bralaren.prabhupaymerchant.network.models.PrimeNetModel;
import com.bralaren.prabhupaymerchant.network.models.RCPin;
import com.bralaren.prabhupaymerchant.network.models.SkyCableModel;
import com.bralaren.prabhupaymerchant.network.models.TransactionListModel;
import com.bralaren.prabhupaymerchant.network.models.TransactionResponseModel;
import com.bralaren.prabhupaymerchant.network.models.TvModel;
import com.bralaren.prabhupaymerchant.network.models.UBSModel;
import com.bralaren.prabhupaymerchant.network.models.insurance.CheckPolicy;
import com.bralaren.prabhupaymerchant.network.models.insurance.PrabhuPolicy;
import com.bralaren.prabhupaymerchant.network.models.insurance.PremierPolicy;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface EPrabhuApi {

    /**
     * The relative path has no leading slash, so it resolves under the base URL's path. Both
     * arguments become query parameters, as in ncellfwa?isTest=...&ppw=..., and a null argument is
     * left out of the query.
     */
    @GET("ncellfwa")
    Call<JsonObject> ncellDashApi(@Query("isTest") String isTest, @Query("ppw") String ppw);

    /**
     * The leading slash makes this path absolute, so it replaces any path in the base URL and
     * keeps only its scheme and host. This call sends no x-token header.
     */
    @GET("/api/AppVersion/GetList")
    Call<JsonObject> getAppVersionList();

    @POST("GetCosmicNet")
    Call<JsonObject> GetCosmicNet(@Header("x-token") String tokenId, @Body JsonObject models);

    /**
     * Posts a Prabhu model to GetProductList and reads the reply into the same class.
     */
    @POST("GetProductList")
    Call<Prabhu> creatPostApi(@Header("x-token") String tokenId, @Body Prabhu models);

    /**
     * The same model carries the list filter out and the transaction list back.
     */
    @POST("GetTransactionList")
    Call<TransactionListModel> createTransactionList(@Header("x-token") String tokenId, @Body TransactionListModel models);

    /**
     * The login call also sends an x-token header; Retrofit leaves out a header whose value is
     * null.
     */
    @POST("UserLogin")
    Call<Login> createLogin(@Header("x-token") String tokenId,@Body Login models);

    @POST("GetProductDenomination")
    Call<JsonObject> getDenominations(@Header("x-token") String tokenId,@Body JsonObject models);

    /**
     * Two overloads share the GetProductPackage path. Java picks one by the static type of the
     * body: Gson's JsonObject here, org.json's JSONObject in the next method. Both return a Gson
     * JsonObject.
     */
    @POST("GetProductPackage")
    Call<JsonObject> getProductPackage(@Header("x-token") String tokenId,@Body JsonObject models);


    @POST("GetProductPackage")
    Call<JsonObject> getProductPackage(@Header("x-token") String tokenId,@Body JSONObject models);

    /**
     * Retrofit sends the path exactly as written here, MoneyTranser, so editing the string changes
     * the route that is called.
     */
    @POST("MoneyTranser")
    Call<MoneyTransfer> createMoneyTransfer(@Header("x-token") String tokenId,@Body MoneyTransfer models);


    @POST("MobileTopup")
    Call<MobileTopup> createMobileTopup(@Header("x-token") String tokenId,@Body MobileTopup models);

    @POST("DematPayment")
    Call<JsonObject> checkDematPayement(@Header("x-token") String tokenId,@Body JsonObject models);

    @POST("GetNEAOfficeCode")
    Call<NeaElectricityModel> createNeaElectricity(@Header("x-token") String tokenId, @Body NeaElectricityModel models);



    /**
     * Uses the same route-per-model pattern as the NEA office-code call above, but with the
     * GetNeaBill model.
     */
    @POST("GetNEABill")
    Call<GetNeaBill> createNeaBillPayment(@Header("x-token") String tokenId,@Body GetNeaBill models);

    /**
     * With encoded = true the caller's string goes into the path unchanged, so a value such as a/b
     * stays a/b instead of becoming a%2Fb. The next method uses the same placeholder and differs
     * only in its body and result class.
     */
    @POST("{waterBillUrl}")
    Call<GetNWSCBill> createNWSCBillPayment(@Path(value = "waterBillUrl", encoded = true) String waterBillUrl, @Header("x-token") String tokenId, @Body GetNWSCBill models);


    @POST("{waterBillUrl}")
    Call<GetWaterBill> createWateBillPayment(@Path(value = "waterBillUrl", encoded = true) String payment_api, @Header("x-token") String tokenId,@Body GetWaterBill models);

    @POST("BillPayment")
    Call<BillPayment> createBillPayment(@Header("x-token") String tokenId,@Body BillPayment models);

    /**
     * Reuses NeaElectricityModel as both body and result for a path the caller supplies, so every
     * route called this way must accept and return that model's shape.
     */
    @POST("{fullUrl}")
    Call<NeaElectricityModel> createWaterOfficeCode(@Path(value = "fullUrl", encoded = true) String fullUrl, @Header("x-token") String tokenId, @Body NeaElectricityModel models);


    @POST("GetMTLocationList")
    Call<GetMTLocationList> createMTLocationList(@Header("x-token") String tokenId,@Body GetMTLocationList models);

    @POST("GetMTServiceCharge")
    Call<GetMTServiceCharge> createMTServiceCharge(@Header("x-token") String tokenId,@Body GetMTServiceCharge models);

    @POST("GetDematDetail")
    Call<JsonObject> getDematDetail(@Header("x-token") String tokenId,@Body JsonObject models);

    @POST("GetUBSWaterCharge")
    Call<UBSModel> createUbsCharge(@Header("x-token") String tokenId,@Body UBSModel models);

    /**
     * Posts the same model out and reads the status reply back into it.
     */
    @POST("GetTransactionStatus")
    Call<TransactionResponseModel> createTransactionResponse(@Header("x-token") String tokenId,@Body TransactionResponseModel models);

    /**
     * The path comes from the caller, with slashes kept because the value is encoded; the model is
     * SkyCableModel.
     */
    @POST("{skyinternetFullUrl}")
    Call<SkyCableModel> createSkypeInternetModel(@Path(value = "skyinternetFullUrl", encoded = true) String skyinternetFullUrl, @Header("x-token") String tokenId, @Body SkyCableModel models);

    @POST("GetSLRECBill")
    Call<JsonObject> checkSLRECBill(@Header("x-token") String tokenId, @Body JsonObject models);

    @POST("CheckMaxTvAccount")
    Call<JsonObject> createMaxTvRequest(@Header("x-token") String tokenId, @Body JsonObject model);

    @POST("CheckSubisuAccount")
    Call<JsonObject> checkSubisuAccount(@Header("x-token") String tokenId, @Body JsonObject model);



    @POST("CheckPrabhuTvOTTAccount")
    Call<PrabhuTvOTTP> createPrabhuTvOTT(@Header("x-token") String token, @Body PrabhuTvOTTP models);

    /**
     * Policy checks use different shapes per route: Ajod and Premier share PremierPolicy, Prabhu
     * uses PrabhuPolicy, and NLG and Sagarmatha take and return raw JsonObject.
     */
    @POST("CheckPolicy")
    Call<CheckPolicy> createCheckPolicy(@Header("x-token") String tokenId, @Body CheckPolicy models);

    @POST("AjodInsuranceCheckPolicy")
    Call<PremierPolicy> createAjodPolicy(@Header("x-token") String tokenId, @Body PremierPolicy premierPolicy);

    @POST("PremierInsuranceCheckPolicy")
    Call<PremierPolicy> createrPremierPolicy(@Header("x-token") String tokenId, @Body PremierPolicy premierPolicy);



    @POST("PrabhuInsuranceCheckPolicy")
    Call<PrabhuPolicy> createrPrabhuPolicy(@Header("x-token") String tokenId, @Body PrabhuPolicy prabhuPolicy);

    @POST("NLGInsuranceCheckPolicy")
    Call<JsonObject> createNLGInsurancePolicy(@Header("x-token") String tokenId, @Body JsonObject jsonObject);

    @POST("SagarmathaInsuranceCheckPolicy")
    Call<JsonObject> createSagarmathaInsurancePolicy(@Header("x-token") String tokenId, @Body JsonObject jsonObject);

    @POST("InsurancePremium")
    Call<InsurancePremium> createInsurancePremium(@Header("x-token") String tokenId,@Body InsurancePremium models);


    @POST("CheckReliantAccount")
    Call<JsonObject> checkReliantAccount(@Header("x-token") String tokenId,@Body JsonObject models);

    /**
     * The next three methods follow the same pattern as the water-bill calls: a caller-supplied
     * encoded path plus a model body.
     */
    @POST("{internetFullUrl}")
    Call<InternetModel> createInternetModel(@Path(value = "internetFullUrl", encoded = true) String internetFullUrl, @Header("x-token") String tokenId, @Body InternetModel models);

    @POST("{primeNetFullUrl}")
    Call<PrimeNetModel> createPrimeNetModel(@Path(value = "primeNetFullUrl", encoded = true) String primeNetFullUrl, @Header("x-token") String tokenId, @Body PrimeNetModel models);

    /**
     * Retrofit binds this parameter by the annotation's tvfullUrl value, not by the Java parameter
     * name primeNetFullUrl.
     */
    @POST("{tvfullUrl}")
    Call<TvModel> createTvModel(@Path(value = "tvfullUrl", encoded = true) String primeNetFullUrl, @Header("x-token") String tokenId, @Body TvModel models);

    @POST
    Call<JsonObject> createDynamicRequest(@Url String url, @Header("x-token") String tokenId, @Body JsonObject models);

    /**
     * Has the same signature and annotations as createDynamicRequest, so Retrofit builds the
     * request the same way.
     */
    @POST
    Call<JsonObject> webViewDynamicUrl(@Url String url, @Header("x-token") String tokenId, @Body JsonObject models);

    @POST("CheckSunFarmerAccount")
    Call<JsonObject> createSunfarmer(@Header("x-token") String tokenId, @Body JsonObject models);

    @POST("ValidateAccount")
    Call<JsonObject> validateAccount(@Header("x-token") String tokenId, @Body JsonObject models);

    /**
     * Two methods post to RechargePins: this one sends and returns raw JsonObject, while
     * createRCPin uses the RCPin model.
     */
    @POST("RechargePins")
    Call<JsonObject> getRechargePins(@Header("x-token") String tokenId, @Body JsonObject models);

    @POST("RechargePins")
    Call<RCPin> createRCPin(@Header("x-token") String tokenId,@Body RCPin models);





    /**
     * Each domestic flight route has its own model. FlightSearch carries sectors, dates and
     * passenger counts; FlightBook carries outbound and inbound flight IDs; FlightConfirmModel
     * adds contact details and passenger lists.
     */
    @POST("FlightSectorDomestic")
    Call<FlightSectorDomestic> createFlightSector(@Header("x-token") String tokenId,@Body FlightSectorDomestic models);

    @POST("FlightSearchDomestic")
    Call<FlightSearch> createFlightSearch(@Header("x-token") String tokenId,@Body FlightSearch models);

    @POST("FlightBookDomestic")
    Call<FlightBook> createFlightBook(@Header("x-token") String tokenId,@Body FlightBook models);

    @POST("FlightConfirmDomestic")
    Call<FlightConfirmModel> createFlightConfirm(@Header("x-token") String tokenId,@Body FlightConfirmModel models);


    /**
     * All the bus calls take and return raw JsonObject, so the keys in the request body are set
     * entirely by the caller.
     */
    @POST("BusDetailSearch")
    Call<JsonObject> busDetailSearch(@Header("x-token") String tokenId, @Body JsonObject models);

    @POST("BusRouteDetail")
    Call<JsonObject> busRouteDetails(@Header("x-token") String tokenId, @Body JsonObject models);

    @POST("BusSeatLayout")
    Call<JsonObject> busSeatLayout(@Header("x-token") String tokenId, @Body JsonObject models);

    @POST("BusTicketBook")
    Call<JsonObject> busTicketBook(@Header("x-token") String tokenId, @Body JsonObject models);

    @POST("BusTicketIssue")
    Call<JsonObject> busTicketIssue(@Header("x-token") String tokenId, @Body JsonObject models);

    /**
     * Frees the seats held under a ticket serial (BusId, TicketSrlNo); sent by BusActivity.cancelQueue.
     */
    @POST("BusTicketRelease")
    Call<JsonObject> busTicketRelease(@Header("x-token") String tokenId, @Body JsonObject models);

    /**
     * A raw JsonObject post like the bus calls; the method name starts with a capital letter, as
     * written.
     */
    @POST("GetPathivaraPackages")
    Call<JsonObject> GetPathivaraPackages(@Header("x-token") String tokenId, @Body JsonObject models);
}
