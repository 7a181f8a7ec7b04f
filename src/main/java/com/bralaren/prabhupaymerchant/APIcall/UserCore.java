/*
 * Holds merchant and user details as static fields shared across the process. Each starts as an
 * empty string, except xToken, so reading a field before any assignment never returns null.
 */
package com.bralaren.prabhupaymerchant.APIcall;

public class UserCore {

    public static String merchantId = "";
    public static String userName = "";
    public static String userFullName = "";
    public static String firstName = "";
    public static String lastName = "";
    public static String xToken = "YOUR_X_TOKEN";
    public static String password = "";
    public static String merchantName = "";
    public static String merchantMobile = "";
    public static String merchantQRCode = "";
}
