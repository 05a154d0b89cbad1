/*
 * Runs an ongoing voice or video call as a foreground service and ends it on the app's side when a
 * short countdown runs out. onStartCommand creates the notification channel, posts the foreground
 * notification, clears an earlier ongoing-call notification, registers with the shared call engine
 * and starts a countdown of at most 60 seconds taken from CGlobalVariables.callTimerTime. When the
 * countdown finishes and a call id is known, endCall marks the call record completed, resets local
 * call state and, if online, posts a completion request. That request's duration comes from
 * CGlobalVariables.callDuration minus the remaining time. onDestroy cancels the countdown and
 * unregisters from the engine.
 */
package com.zalratec.astrosage.varta.service;

import constants.CallStatus;

import network.ApiClient;
import network.ApiService;

import util.CGlobalVariables;
import util.Utils;

import calling.CallEngineManager;
import calling.CallEventListener;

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
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zalratec.astrosage.R;
import com.zalratec.astrosage.ui.act.AstrosageKundliApplication;
import com.zalratec.astrosage.vartalive.activities.VideoCallActivity;
import com.zalratec.astrosage.vartalive.activities.VoiceCallActivity;

import rtc.CallEngine;
import rtc.UserOfflineEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives engine events only between addHandler in onStartCommand and removeHandler in onDestroy.
 */
public class AgoraCallAppBackgroundService extends Service implements CallEventListener {
    /**
     * Holds the countdown from the latest startCallTimer so onDestroy can cancel it; it stays null
     * until the first start command.
     */
    CountDownTimer callTimer;

    /**
     * The title is the selected astrologer's name. callType "audio_call" gives the voice text and
     * "video_call" gives the video text; a null or other value leaves the text empty and opens
     * VoiceCallActivity. Any exception is swallowed, so the service then runs without
     * startForeground.
     */
    private void showForegroundNotification() {
        try {
            String callerName = "";
            String notificationText = "";
            String actionType = "";
            if(AstrosageKundliApplication.selectedAstrologer !=null) {
                callerName = AstrosageKundliApplication.selectedAstrologer.getName();
            }
            if (AstrosageKundliApplication.callType!= null) {
                if (AstrosageKundliApplication.callType.equals("audio_call")) {
                    notificationText = getResources().getString(R.string.ongoing_voice_call);
                    actionType = "voicecall";
                }else if(AstrosageKundliApplication.callType.equals("video_call")){
                    notificationText = getResources().getString(R.string.ongoing_video_call);
                    actionType = "videocall";
                }
            }

            Intent notificationIntent;
            if (actionType.equals("videocall")) {
                notificationIntent = new Intent(this, VideoCallActivity.class);
            } else {
                notificationIntent = new Intent(this, VoiceCallActivity.class);
            }
            // SINGLE_TOP reuses the call activity when it is already on top, and the extra tells
            // it the launch came from this notification.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("ongoing_notification", true);

            PendingIntent pendingIntent;
            // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // passed only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this,
                        0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this,
                        0, notificationIntent, 0);
            }
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            // On Android O and later this id must match the channel made in
            // createNotificationChannel.
            Notification notification = new NotificationCompat.Builder(this, "ForegroundServiceChannel")
                    .setContentTitle(callerName)
                    .setContentText(notificationText)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setColor(getResources().getColor(R.color.notification_color))
                    .setLargeIcon(largeIcon)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setChannelId("ForegroundServiceChannel")
                    .setOngoing(false)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                    .setContentIntent(pendingIntent)
                    .build();
            // Notification id 1 is separate from the tagged id 1010 cleared in
            // cancelOngoingNotification.
            startForeground(1, notification);
        } catch (Exception e) {

        }
    }

    /**
     * Channels exist only from API 26, so older versions do nothing here. Creating a channel whose
     * id already exists is allowed, so repeated start commands are harmless.
     */
    private void createNotificationChannel() {
        NotificationManager manager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("ForegroundServiceChannel",
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The channel must exist before the notification is posted to it.
        createNotificationChannel();
        showForegroundNotification();
        cancelOngoingNotification();
        // The engine comes from a shared singleton, so this service listens on the same engine the
        // call screens use.
        agoraEngine = CallEngineManager.getInstance(getApplicationContext()).getEngine();
        agoraEngine.addHandler(this);
        Log.d("AgoraCallAppBackgroundService","CGlobalVariables.callTimerTime    "+CGlobalVariables.callTimerTime);
        // For example, 150000 ms is capped to 60000 and 45000 stays 45000. A value of 0 makes the
        // countdown finish at once.
        startCallTimer(CGlobalVariables.callTimerTime<60000?CGlobalVariables.callTimerTime:60000);
        // START_STICKY lets the system recreate the service with a null intent; the intent is
        // never read here.
        return START_STICKY;
    }

    CallEngine agoraEngine;


    @Override
    public void onUserOffline(UserOfflineEvent userOfflineEvent) {

    }

    /**
     * A join with a non-empty channel zeroes callTimerTime. The countdown already running keeps
     * its length, but a later completion report uses the zeroed value.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        try {
            if (channel != null && channel.length() > 0) {
                CGlobalVariables.callTimerTime=0;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Order matters: the call record is written first, then local state is reset, and the server
     * is told only when a network is available, with no retry. callTimerTime is zeroed last, after
     * buildCompletionParams has read it.
     */
    private void endCall(String channel){
        markCallEndedInApp(channel);
        Utils.resetCallState(getApplicationContext());
        if(Utils.isNetworkAvailable(getApplicationContext())){
            postCallCompletion(channel);
        }
        CGlobalVariables.callTimerTime=0;
    }

    private void startCallTimer(long time) {
        // Ticks once a second until the given time has run out.
        callTimer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                try {
                    // Splits the remaining time into clock fields; for example, 3725000 ms gives
                    // 1, 2 and 5, formatted as "01:02:05".
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                    long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                    long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                    String finalHour = String.format("%02d:%02d:%02d", hours, min, sec);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                try {
                    // The call id doubles as the channel used for the record and the request. With
                    // no bean or an empty id, the countdown ends silently.
                    if (Utils.connectAgoraCallBean !=null &&!TextUtils.isEmpty(Utils.connectAgoraCallBean.getCallsid())) {
                        endCall(Utils.connectAgoraCallBean.getCallsid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * When the app's task is swiped away, this drops the notification and stops the service, which
     * leads to the cleanup in onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            stopForeground(true);
            stopSelf();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void cancelOngoingNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Both the tag and the id must match for the earlier ongoing-call notification to
                // be removed.
                notificationManager.cancel("ongoing_call_notification", 1010);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Makes three separate writes under the same call reference. A failure part-way leaves the
     * earlier writes in place and is swallowed.
     */
    private void markCallEndedInApp(String channel) {
        try {
            AstrosageKundliApplication.getCallReference(channel).child(CGlobalVariables.statusKey).setValue(CallStatus.COMPLETED);
            AstrosageKundliApplication.getCallReference(channel).child(CGlobalVariables.remarksKey).setValue("User-Background");
            AstrosageKundliApplication.getCallReference(channel).child(CGlobalVariables.callEndedKey).setValue(true);
        } catch (Exception e) {
        }
    }

    private void postCallCompletion(String channel) {
        // Sent asynchronously. Success zeroes callTimerTime again, and failure is ignored.
        ApiClient.getClient().create(ApiService.class).updateCallStatus(buildCompletionParams(channel)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    CGlobalVariables.callTimerTime = 0;
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Builds form fields for the status update. astrologerid is added only when it is non-empty,
     * and the map returned by addCommonParams replaces the local one.
     */
    public Map<String, String> buildCompletionParams(String channel){
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", Utils.getApiKey(getApplicationContext()));
        params.put("status", "Completed");
        // endCall zeroes callTimerTime only after these params are built, so the time actually
        // used is reported. For example, "5:30" with 90000 ms left gives "240".
        params.put("chatduration", formatRemainingSeconds(CGlobalVariables.callTimerTime));
        params.put("channelid", channel);
        params.put("remarks", "User-Background");
        if (Utils.getAstrologerId(getApplicationContext()) != null && Utils.getAstrologerId(getApplicationContext()).length() > 0) {
            params.put("astrologerid", Utils.getAstrologerId(getApplicationContext()));
        }
        params.put("pkgname", Utils.getAppPackageName(this));
        params.put("lang", Utils.getLanguageKey(CGlobalVariables.languageCode));
        params = Utils.addCommonParams(params);
        return params;
    }


    /**
     * Parses callDuration as minutes, a colon, then seconds, where text after a space in the
     * seconds part is dropped; for example, "12:05 x" gives 725000 ms. With no colon the total
     * stays 0. If the minutes do not parse the total stays 0, and if only the seconds fail the
     * minutes alone are kept.
     */
    private String formatRemainingSeconds(long timerInMilliSec) {
        String timeInSecond = "00";
        long callTimeInms = 0;
        try {
            if (CGlobalVariables.callDuration.length()>0) {
                String[] timerArray = CGlobalVariables.callDuration.split(":");
                if (timerArray != null && timerArray.length > 1) {
                    String firstValue = timerArray[0];
                    String secondValue[] = timerArray[1].split(" ");
                    callTimeInms =  TimeUnit.MINUTES.toMillis(Integer.parseInt(firstValue));
                    callTimeInms += TimeUnit.SECONDS.toMillis(Integer.parseInt(secondValue[0]));
                }
            }
        } catch (NumberFormatException ex) {ex.printStackTrace();}
        // For example, "2:00" with 30000 ms remaining gives 90000 ms, reported as "90".
        long timeLeftInMillis = callTimeInms - timerInMilliSec;
        try {
            timeInSecond = String.valueOf((int) TimeUnit.MILLISECONDS.toSeconds(timeLeftInMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeInSecond;
    }

    @Override
    public void onDestroy() {
        try {
            if (callTimer != null) {
                callTimer.cancel();
            }
            // If onStartCommand never ran, agoraEngine is null; that exception is caught, so
            // super.onDestroy still runs.
            agoraEngine.removeHandler(this);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
