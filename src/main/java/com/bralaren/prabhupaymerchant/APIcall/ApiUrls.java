package com.bralaren.prabhupaymerchant.APIcall;

/**
 * Retrofit requires these base URLs to end in a slash, or relative endpoint paths resolve wrongly.
 */
public class ApiUrls {

    public static final String baseUrl = "https://merchant.walletco.example/ApiMobile/MobileService.svc/";
    public static final String secondaryUrl = "https://sys.walletco.example/api/";

    public static final String webRedirectUrl= "https://merchant.walletco.example/Mobile/GetPayment/";


}
