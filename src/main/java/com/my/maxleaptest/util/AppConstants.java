package com.my.maxleaptest.util;

public class AppConstants {

    public static String appId = "YOUR_APP_ID";
    public static String encodedCredential = "YOUR_API_KEY";
    public static String baseUrl = "http://wonapi.dalvomex.cn/1.0/";

}
