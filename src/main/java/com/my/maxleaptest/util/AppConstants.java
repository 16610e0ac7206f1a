/*
 * Holds mutable static settings: the application id, an encoded credential and the backend base
 * URL.
 */
package com.my.maxleaptest.util;

public class AppConstants {

    public static String appId = "YOUR_APP_ID";
    public static String encodedCredential = "YOUR_API_KEY";
    /**
     * The system property shop.baseUrl points the app at another backend (the stand-in on this
     * machine, for instance).
     */
    public static String baseUrl = System.getProperty("shop.baseUrl", "http://wonapi.dalvomex.cn/1.0/");

}
