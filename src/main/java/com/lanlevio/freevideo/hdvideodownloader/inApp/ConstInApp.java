/*
 * Constants for in-app billing: a request code, the product id of the item that removes ads, a
 * public key string, and four purchase status strings.
 */
package com.lanlevio.freevideo.hdvideodownloader.inApp;

public class ConstInApp {
    public static final int IAB_REQUEST_CODE = 10552;

    public static final String IN_APP_NAME_REMOVE_ADS = "ad_free_vidzone";


    public static final String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static final String STATUS_PREMIUM = "status_premium";
    public static final String STATUS_NEW_PREMIUM = "status_new_premium";
    public static final String STATUS_ERROR = "status_error";
    public static final String STATUS_EXCEPTION = "status_exception";
}
