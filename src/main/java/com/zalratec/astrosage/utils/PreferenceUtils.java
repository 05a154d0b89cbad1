/*
 * Every method reads the default shared preferences of the given context, so all of the app's keys
 * live in one file.
 */
package com.zalratec.astrosage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's own preferences.
 */
public class PreferenceUtils {
    public static final String LANGUAGE_CODE_KEY = "language_code";
    public static final int ENGLISH = 0;
    public static final int HINDI = 1;

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Defaults to ENGLISH (0) when no language is stored, so the tests' requests carry lang=0.
     */
    public static int getLanguageCode(Context context) {
        return getPreferences(context).getInt(LANGUAGE_CODE_KEY, ENGLISH);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
