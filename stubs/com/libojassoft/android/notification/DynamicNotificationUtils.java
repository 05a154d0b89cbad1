/*
 * Small working replacement of the maker's notification library (not served): fetches the
 * notification for a key and language from the notification server and posts it.
 */
package com.libojassoft.android.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class DynamicNotificationUtils {
    /** The notification server, a setting read at each fetch. */
    public static String serverUrl = "http://localhost/notification";
    static final String CHANNEL = "dynamic_notification";

    private final Context context;
    private final int id;
    private final String key;
    private final int language;

    public DynamicNotificationUtils(Context context, int id, String key, int language) {
        this.context = context;
        this.id = id;
        this.key = key;
        this.language = language;
    }

    /** Answers {"title": ..., "message": ...}; nothing is posted without them. Blocks: call off the main thread. */
    public void showNotification() {
        try {
            URL url = new URL(serverUrl + "?key=" + URLEncoder.encode(key, "UTF-8") + "&lang=" + language);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                post(json.getString("title"), json.getString("message"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // No notification when the server has none or can't be reached.
        }
    }

    private void post(String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .build());
    }
}
