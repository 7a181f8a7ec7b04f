package com.bralaren.prabhupaymerchant.APIcall;

/**
 * Retrofit requires these base URLs to end in a slash, or relative endpoint paths resolve wrongly.
 */
public class ApiUrls {

    public static final String baseUrl = server("https://merchant.walletco.example/ApiMobile/MobileService.svc/");
    public static final String secondaryUrl = server("https://sys.walletco.example/api/");

    public static final String webRedirectUrl= server("https://merchant.walletco.example/Mobile/GetPayment/");

    /**
     * The given URL, or the same path on the server that the system property merchant.server
     * names (scheme, host and port) when it is set.
     */
    public static String server(String url) {
        String server = System.getProperty("merchant.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }
}
