package com.zalratec.astrosage.utils;

public class AppConstants {
    public static final String ARTICLE_NOTIFICATION_KEY = "article";
    public static final String STATIC_HOROSCOPE_NOTIFICATION_KEY = "static_horoscope_notification";
}
