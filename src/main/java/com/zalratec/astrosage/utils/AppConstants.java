package com.zalratec.astrosage.utils;

public class AppConstants {
    public static final String ARTICLE_NOTIFICATION_KEY = "article";
}
