/*
 * Static helpers shared by the call and chat code. They clear the current call's state, check
 * connectivity and read the stored API key and astrologer id, which are empty when unset. They
 * also map language codes to keys and stamp request parameters with the platform and app version.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalratec.astrosage.model.ConnectAgoraCallBean;
import com.zalratec.astrosage.ui.act.AstrosageKundliApplication;
import com.zalratec.astrosage.utils.PreferenceUtils;

import java.util.Map;

public class Utils {
    public static final String API_KEY = "api_key";
    public static final String ASTROLOGER_ID = "astrologer_id";

    /** The current call, null when there is none. */
    public static ConnectAgoraCallBean connectAgoraCallBean;

    public static void resetCallState(Context context) {
        // Clears the call bean, the call type and the astrologer together; the context argument is
        // not used.
        connectAgoraCallBean = null;
        AstrosageKundliApplication.callType = null;
        AstrosageKundliApplication.selectedAstrologer = null;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when no network is active, which counts as unavailable
        // here.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getApiKey(Context context) {
        return PreferenceUtils.getPreferences(context).getString(API_KEY, "");
    }

    public static String getAstrologerId(Context context) {
        return PreferenceUtils.getPreferences(context).getString(ASTROLOGER_ID, "");
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getLanguageKey(int languageCode) {
        // Example: HINDI (1) gives "hi"; ENGLISH (0) or any other code gives "en".
        return languageCode == PreferenceUtils.HINDI ? "hi" : "en";
    }

    /** Adds the parameters that every request to the app's server carries. */
    public static Map<String, String> addCommonParams(Map<String, String> params) {
        // Uses the stored application context, so the application must already have been created.
        // The map is changed in place and returned for chaining, and existing platform or
        // appversion entries are overwritten.
        Context context = AstrosageKundliApplication.getAppContext();
        params.put("platform", "android");
        params.put("appversion", getAppVersion(context));
        return params;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return ""; // The app's own package is always there.
        }
    }
}
