package com.zalratec.astrosage.notification;

import android.content.Context;

import com.zalratec.astrosage.utils.PreferenceUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the daily, weekly or monthly prediction from the app's server and shows it as the
 * horoscope notification. Blocks until the answer comes: run it off the main thread.
 */
public class DailyWeeklyMonthlyPredictions {
    /** The prediction server, a setting read at each fetch; it answers the prediction as text. */
    public static String serverUrl = "http://localhost/prediction";

    public DailyWeeklyMonthlyPredictions(Context context, String key) {
        String period = StaticDailyWeeklyMonthlyPredictions.period(key);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "?period=" + period
                    + "&lang=" + PreferenceUtils.getLanguageCode(context)).openConnection();
            try (InputStream in = connection.getInputStream()) {
                String prediction = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                StaticDailyWeeklyMonthlyPredictions.show(context, period, prediction);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Nothing is shown when the prediction can't be fetched.
        }
    }
}
