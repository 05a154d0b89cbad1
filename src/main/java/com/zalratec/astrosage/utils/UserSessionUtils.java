/*
 * Builds the user-info JSON from the package name, app version and language key, the key coming
 * from Utils.getLanguageKey.
 */
package com.zalratec.astrosage.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import util.Utils;

public class UserSessionUtils {
    /** The app user's info as JSON: package, version and language. */
    public static String getAppUserInfo(Context context) {
        try {
            return new JSONObject().put("package", context.getPackageName()).put("version", Utils.getAppVersion(context))
                    .put("language", Utils.getLanguageKey(PreferenceUtils.getLanguageCode(context))).toString();
        } catch (JSONException e) {
            // Falls back to an empty object, so callers still get text that parses as JSON.
            return "{}";
        }
    }
}
