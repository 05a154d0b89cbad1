package com.zalratec.astrosage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Base64;

import com.zalratec.astrosage.ui.act.DialogPlanUpgradeNew;

import java.nio.charset.StandardCharsets;

public class CommonUtils {
    public static final String USER_PLAN_TYPE = "user_plan_type";

    /** The user's plan: 1 until a plan is stored. */
    public static int getUserPlanType(Context context) {
        return PreferenceUtils.getPreferences(context).getInt(USER_PLAN_TYPE, 1);
    }

    /** The app ships no font of its own, so every language gets the default family in that style. */
    public static Typeface getTypeface(Context context, int languageCode, String style) {
        return Typeface.create(Typeface.DEFAULT, "Bold".equalsIgnoreCase(style) ? Typeface.BOLD : Typeface.NORMAL);
    }

    public static String encodePayload(String payload) {
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Opens the plan purchase screen; its result comes back with the request code. */
    public static void openPlanPurchase(Activity activity, int languageCode, int requestCode, String planKey, String screen) {
        activity.startActivityForResult(new Intent(activity, DialogPlanUpgradeNew.class).putExtra("languageCode", languageCode)
                .putExtra("planKey", planKey).putExtra("screen", screen), requestCode);
    }
}
