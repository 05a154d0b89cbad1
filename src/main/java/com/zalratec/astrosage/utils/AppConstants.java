package com.zalratec.astrosage.utils;

public class AppConstants {
    public static final String ARTICLE_NOTIFICATION_KEY = "article";
    public static final String STATIC_HOROSCOPE_NOTIFICATION_KEY = "static_horoscope_notification";
    /** Where the customer's user id is sent, a setting read at each request. */
    public static String CUSTOMER_USER_ID_URL = "http://localhost/customeruserid";
}
