/*
 * Robolectric tests of AgoraCallAppBackgroundService, which runs a call countdown in the
 * foreground. Each test starts the service and advances virtual time. The tests then check four
 * things: the foreground notification, the ended call as written to the in-memory database, the
 * form posted to a MockWebServer standing in for the API, and the static call state left behind.
 * The app's settings are static fields, so setUp rewrites the ones the service reads before every
 * test.
 */
package com.zalratec.astrosage.varta.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.database.DatabaseReference;
import com.zalratec.astrosage.R;
import com.zalratec.astrosage.model.AstrologerDetailBean;
import com.zalratec.astrosage.model.ConnectAgoraCallBean;
import com.zalratec.astrosage.ui.act.AstrosageKundliApplication;
import com.zalratec.astrosage.utils.PreferenceUtils;
import com.zalratec.astrosage.vartalive.activities.VideoCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import calling.CallEngineManager;
import constants.CallStatus;
import network.ApiClient;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import util.CGlobalVariables;
import util.Utils;

@RunWith(RobolectricTestRunner.class)
public class AgoraCallAppBackgroundServiceTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new server is made for each test instance; the server.url call in setUp starts it, and
     * tearDown shuts it down.
     */
    final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        // Points the API client at the mock server, so the status update the service posts can be
        // taken and checked.
        ApiClient.baseUrl = server.url("/").toString();
        // The countdown time is in milliseconds: 90000 means 90 seconds left. Against the planned
        // 5:30, or 330 seconds, that gives the 240 seconds used that countdownEndsTheCurrentCall
        // expects. joiningAChannelZeroesTheTimer sets this field to 0, so it has to be reset here.
        CGlobalVariables.callTimerTime = 90000;
        CGlobalVariables.callDuration = "5:30 min";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    AgoraCallAppBackgroundService startAndRunOutTheCountdown() {
        AgoraCallAppBackgroundService service = Robolectric.buildService(AgoraCallAppBackgroundService.class).create().startCommand(0, 1).get();
        // Moves the main looper's virtual clock on 61 seconds with no real waiting, so callbacks
        // the service scheduled on the main thread within that time run now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        return service;
    }

    /** Decodes a form body into its fields. */
    static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] field = pair.split("=", 2);
            fields.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
        }
        return fields;
    }

    @Test
    public void foregroundNotificationShowsTheVideoCall() {
        AstrosageKundliApplication.callType = "video_call";
        AstrosageKundliApplication.selectedAstrologer = new AstrologerDetailBean("Acharya Dev");

        Notification notification = shadowOf(startAndRunOutTheCountdown()).getLastForegroundNotification();

        assertEquals("Acharya Dev", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(context.getString(R.string.ongoing_video_call), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(VideoCallActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void countdownEndsTheCurrentCall() throws Exception {
        // These preferences are expected to come back in the form as the key and astrologerid
        // fields.
        PreferenceUtils.getPreferences(context).edit().putString(Utils.API_KEY, "k1").putString(Utils.ASTROLOGER_ID, "42").commit();
        Utils.connectAgoraCallBean = new ConnectAgoraCallBean("call-1");

        startAndRunOutTheCountdown();

        // The database here is the in-memory stub, so the values the service wrote under the
        // call's path can be read straight back.
        DatabaseReference node = AstrosageKundliApplication.getCallReference("call-1");
        assertEquals(CallStatus.COMPLETED, node.child(CGlobalVariables.statusKey).getValue());
        assertEquals("User-Background", node.child(CGlobalVariables.remarksKey).getValue());
        assertEquals(true, node.child(CGlobalVariables.callEndedKey).getValue());
        assertNull(Utils.connectAgoraCallBean);
        // Waits up to 5 seconds, because the post may finish off the main thread after the looper
        // has been idled.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/updatecallstatus", request.getPath());
        Map<String, String> expected = new HashMap<>();
        expected.put("key", "k1");
        expected.put("status", "Completed");
        expected.put("chatduration", "240"); // 5:30 planned, 90 seconds left
        expected.put("channelid", "call-1");
        expected.put("remarks", "User-Background");
        expected.put("astrologerid", "42");
        expected.put("pkgname", "com.zalratec.astrosage");
        expected.put("lang", "en");
        expected.put("platform", "android");
        expected.put("appversion", "1.0");
        assertEquals(expected, form(request));
    }

    @Test
    public void countdownWithoutACallEndsNothing() throws Exception {
        // With no current call, the countdown is expected to end nothing: callType stays as it is,
        // and no request reaches the server within a second.
        Utils.connectAgoraCallBean = null;
        AstrosageKundliApplication.callType = "audio_call";

        startAndRunOutTheCountdown();

        assertEquals("audio_call", AstrosageKundliApplication.callType);
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void withoutNetworkTheCallIsEndedButNotPosted() throws Exception {
        // A null active network makes the app see no connection. The database is still marked
        // ended, but nothing is posted.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Utils.connectAgoraCallBean = new ConnectAgoraCallBean("call-2");

        startAndRunOutTheCountdown();

        assertEquals(true, AstrosageKundliApplication.getCallReference("call-2").child(CGlobalVariables.callEndedKey).getValue());
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void joiningAChannelZeroesTheTimer() {
        // The countdown is never advanced here. The CallEngine stub calls each registered
        // handler's onJoinChannelSuccess at once, so the zeroed timer comes from a handler the
        // service registered while starting.
        Robolectric.buildService(AgoraCallAppBackgroundService.class).create().startCommand(0, 1);

        CallEngineManager.getInstance(context).getEngine().joinChannel("call-3", 7);

        assertEquals(0, CGlobalVariables.callTimerTime);
    }
}
