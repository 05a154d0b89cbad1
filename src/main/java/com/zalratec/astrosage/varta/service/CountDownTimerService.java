/*
 * Foreground service that ends a chat in the background when its time runs out. onStartCommand
 * posts a foreground notification, cancels the tagged ongoing-chat notification and takes the
 * shared Volley queue. It then starts a countdown from the static ChatConstants.remainingChatTime,
 * capped at one minute. When the countdown ends, finishChat marks the chat ended in its Firebase
 * node and clears local chat prefs. If a network is available, it also posts an end-chat request
 * whose duration comes from the static totalChatDuration and remainingChatTime. Only after that
 * does it zero remainingChatTime, which other code shares.
 */
package com.zalratec.astrosage.varta.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.ServerValue;
import com.zalratec.astrosage.R;
import com.zalratec.astrosage.ui.act.AstrosageKundliApplication;
import com.zalratec.astrosage.varta.network.ChatListener;
import com.zalratec.astrosage.varta.network.ChatRequest;
import com.zalratec.astrosage.varta.network.VolleyRequestManager;
import com.zalratec.astrosage.varta.ui.activity.DashBoardActivity;
import com.zalratec.astrosage.varta.utils.ChatConstants;
import com.zalratec.astrosage.varta.utils.ChatPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CountDownTimerService extends Service implements ChatListener {


    /**
     * Kept so onDestroy can cancel it; each onStartCommand overwrites this reference.
     */
    CountDownTimer timer;

    /**
     * Set in onStartCommand before the countdown starts, so finishChat can queue its request when
     * the timer finishes.
     */
    RequestQueue requestQueue;

    /**
     * Counts down the remaining chat time and finishes the chat when it runs out
     ***/
    private void startCountDown(long duration) {

        // Ticks every 1000 ms; with duration capped at 60000 ms there are about 60 ticks before
        // onFinish.
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try{
                    // Each part is taken modulo its larger unit: 65000 ms gives hours 0, minutes 1
                    // and seconds 65 - 60 = 5, so 00:01:05.
                    String timeDuration = String.format(
                            "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    );

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                try{
                    // The channel id is read from prefs when the timer ends, not when it starts,
                    // so it ends whichever chat is stored then.
                    finishChat(ChatPrefs.getChannelId(getApplicationContext()));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }.start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Cancelling here stops onFinish from ending the chat after the service is gone.
     */
    @Override
    public void onDestroy() {
        try{
            if(timer != null)
                timer.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // On Android 8 and later the channel must exist before a notification can use it, so it is
        // created first.
        createNotificationChannel();
        showForegroundNotification();

        cancelNotification();
        requestQueue = VolleyRequestManager.getInstance(getApplicationContext()).getRequestQueue();
        // E.g. 300000 ms left is cut to 60000, so the chat is ended after at most one minute of
        // background time.
        long duration = ChatConstants.remainingChatTime ;// Milliseconds
        if(duration > 60000)
            duration = 60000;

        startCountDown(duration);

        // START_STICKY asks the system to recreate the service if it is killed; the intent, which
        // may then be null, is never read here.
        return START_STICKY;
    }

    /**
     * Builds the startForeground notification on the channel made in createNotificationChannel.
     * The title is the saved chat title and tapping opens DashBoardActivity. Any exception is
     * swallowed.
     */
    private void showForegroundNotification() {

        try {
            final String channel = "ForegroundServiceChannel";
            String text = getString(R.string.ongoing_call);
            Intent notificationIntent = new Intent(this, DashBoardActivity.class);
            PendingIntent contentIntent;
            // Android 12 and later require an explicit mutability flag on PendingIntents, hence
            // FLAG_IMMUTABLE there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this,
                        0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            }else {
                contentIntent = PendingIntent.getActivity(this,
                        0, notificationIntent, 0);
            }


            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher );
            Notification notification = new NotificationCompat.Builder(this, channel)
                    .setContentTitle(ChatPrefs.getStringPreference(this, ChatConstants.CHAT_TITLE_KEY, "") )
                    .setContentText(text)
                    .setSmallIcon(R.drawable.chat_logo)
                    .setColor(getResources().getColor(R.color.colorPurple))
                    .setLargeIcon(bitmap)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setChannelId(channel)
                    .setOngoing(false)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentIntent(contentIntent).build();

            // Foreground id 1 is separate from the tag "ongoing_notification" and id 1001 cleared
            // in cancelNotification.
            startForeground(1, notification);
        }catch (Exception e){

        }

    }



    /**
     * remainingChatTime is zeroed after buildRequestParams runs, so the reported duration is the
     * time actually used.
     */
    private void finishChat(String channelId){
        // Firebase is updated before local prefs are cleared.
        saveChatStatus(channelId);
        ChatPrefs.clearChatSession(getApplicationContext());
        ChatPrefs.setOngoingChat(getApplicationContext(), "", "");
        // The end-chat request is sent only when a network is available. Offline, only the
        // Firebase writes and local clearing above happen.
        if(ChatPrefs.isNetworkAvailable(getApplicationContext())){
            // This service is the listener, so the outcome arrives in onResponse or onError.
            ChatRequest chatRequest = new ChatRequest(Request.Method.POST, ChatConstants.END_CHAT_URL, this, false, buildRequestParams(channelId), 1);
            StringRequest request = chatRequest.getRequest();
            request.setShouldCache(true);
            requestQueue.add(request);
        }
        ChatConstants.remainingChatTime = 0;
    }



    /**
     * Channels exist only from Android 8 (API 26). Creating one again with the same id does not
     * add a duplicate.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel = "ForegroundServiceChannel";
            NotificationChannel serviceChannel = new NotificationChannel(
                    channel,
                    "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Writes a server timestamp end time, a background remark and the ended flag under the chat's
     * node. An exception in one write skips the writes after it.
     */
    private void saveChatStatus(String channelId){
        try {
            AstrosageKundliApplication.getChatRequestReference(channelId).child(ChatConstants.CHAT_END_TIME).setValue(ServerValue.TIMESTAMP);
            AstrosageKundliApplication.getChatRequestReference(channelId).child(ChatConstants.CHAT_REMARKS).setValue("User-Background");
            AstrosageKundliApplication.getChatRequestReference(channelId).child(ChatConstants.CHAT_ENDED_FLAG).setValue(true);
        }catch (Exception e){

        }
    }

    @Override
    public void onError(VolleyError error) {

    }

    @Override
    public void onResponse(String response, int method) {
        // Any non-empty response counts as success and clears the ongoing chat and remaining time
        // again; a null or empty response changes nothing.
        if(response != null && response.length() >0){
            ChatPrefs.setOngoingChat(getApplicationContext(), "", "");
            ChatConstants.remainingChatTime = 0;
        }
    }

    /**
     * astrologerid is added only when a non-empty id is stored. chatduration is computed from the
     * current remainingChatTime, so this must run before finishChat zeroes that field.
     */
    public Map<String, String> buildRequestParams(String channelId) {

        // Parameters of the request
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", ChatPrefs.getApiKey(getApplicationContext()));
        params.put("status", "Completed");
        params.put("chatduration", getChatDuration(ChatConstants.remainingChatTime));
        params.put("channelid", channelId);
        params.put("remarks", "User-Background");
        if (ChatPrefs.getAstrologerId(getApplicationContext()) != null && ChatPrefs.getAstrologerId(getApplicationContext()).length() > 0)
            params.put("astrologerid", ChatPrefs.getAstrologerId(getApplicationContext()));

        params.put("pkgname", ChatPrefs.getAppPackageName(this));

        params.put("lang", ChatPrefs.getLanguage(ChatConstants.languageCode));
        return params;
    }

    /**
     * Reads totalChatDuration as minutes, a colon, then seconds followed by a space. E.g. "5:30
     * min" gives 300000 + 30000 = 330000 ms; with 60000 ms left, 270000 ms were spent, so "270" is
     * returned. If there is no colon, the total stays 0. If only the seconds fail to parse, the
     * total stays at the minutes alone.
     */
    private String getChatDuration(long leftDuration) {
        long chatDuration = 0;
        try{
            if(ChatConstants.totalChatDuration.length() > 0){
                String[] minutes = ChatConstants.totalChatDuration.split(":");
                if(minutes != null  && minutes.length > 1){
                    String[] seconds = minutes[1].split(" ");
                    chatDuration = TimeUnit.MINUTES.toMillis(Integer.parseInt(minutes[0]));
                    chatDuration =  chatDuration + TimeUnit.SECONDS.toMillis(Integer.parseInt(seconds[0]));
                   }
            }
        } catch (NumberFormatException e){
            e.printStackTrace();
        }

        // leftDuration is the shared remainingChatTime, not the capped countdown length, and the
        // result is negative when it exceeds the parsed total.
        long durationSpent = chatDuration - leftDuration;

        String time = "00";

        try{
            int seconds =(int) TimeUnit.MILLISECONDS.toSeconds(durationSpent);
            time = seconds + "";
        }catch (Exception e){
            e.printStackTrace();
        }

        return  time;
    }

    /**
     * Removes a notification posted under tag "ongoing_notification" and id 1001; cancel matches
     * only when both tag and id agree.
     */
    public void cancelNotification() {

        try {
            NotificationManager mNotificationManager  =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            final String notificationTag = "ongoing_notification";
            final int notificationId = 1001;
            if (mNotificationManager != null) {
                mNotificationManager.cancel(notificationTag, notificationId);
            }
        }catch (Exception e){

        }

    }


    /**
     * When the app's task is removed, the ongoing-chat record is blanked and the service stops
     * itself. Stopping leads to onDestroy, which cancels the timer.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try{
            ChatPrefs.setOngoingChat(getApplicationContext(), "", "");
            stopForeground(true);
            stopSelf();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
