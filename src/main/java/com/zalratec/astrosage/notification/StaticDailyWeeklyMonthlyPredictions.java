/*
 * Builds and posts the horoscope notification for a period. The constructor picks the bundled
 * prediction text for that period. period and show are also called by
 * DailyWeeklyMonthlyPredictions to post text fetched from the server. Every period posts under the
 * same id, so a newer horoscope replaces the one already shown.
 */
package com.zalratec.astrosage.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalratec.astrosage.R;

/**
 * Shows the daily, weekly or monthly horoscope notification with the app's own prediction text.
 */
public class StaticDailyWeeklyMonthlyPredictions {
    /**
     * Shared by all periods, so each post replaces the previous horoscope notification; the tests
     * read it back as 20001.
     */
    static final int NOTIFICATION_ID = 20001;
    static final String CHANNEL = "horoscope";

    public StaticDailyWeeklyMonthlyPredictions(Context context, String key) {
        String period = period(key);
        // Any period other than weekly or monthly falls back to the daily text, an unknown key as
        // well.
        int text = period.equals("weekly") ? R.string.weekly_prediction
                : period.equals("monthly") ? R.string.monthly_prediction : R.string.daily_prediction;
        show(context, period, context.getString(text));
    }

    /** The period that the key names; no key is daily. */
    static String period(String key) {
        // Only null is replaced; any other key passes through unchanged, so "weekly" stays
        // "weekly" and an unknown key stays as given.
        return key == null ? "daily" : key;
    }

    /** Posts the horoscope notification of that period with the given text. */
    static void show(Context context, String period, String text) {
        int title = period.equals("weekly") ? R.string.weekly_horoscope
                : period.equals("monthly") ? R.string.monthly_horoscope : R.string.daily_horoscope;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating an existing channel again does not add a
        // second one, so it is safe to repeat on every post. The channel is always named with the
        // daily-horoscope string, whatever the period.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.daily_horoscope), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel removes the notification when tapped. BigTextStyle lets a long prediction
        // expand past one line.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(title))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .build());
    }
}
