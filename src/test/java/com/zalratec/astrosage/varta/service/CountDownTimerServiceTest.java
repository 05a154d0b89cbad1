/*
 * Robolectric tests of CountDownTimerService, the chat counterpart of the call service. Each test
 * uses preferences that name the channel, the notification title and the astrologer. The tests
 * check the foreground notification and what happens when the countdown ends: the chat node
 * written to the in-memory database, the removed channel preference, and the end-chat form posted
 * to a MockWebServer. They also check that the ongoing-chat mark is cleared, either when the
 * server's answer arrives or when the task is removed.
 */
package com.zalratec.astrosage.varta.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.firebase.database.DatabaseReference;
import com.zalratec.astrosage.ui.act.AstrosageKundliApplication;
import com.zalratec.astrosage.utils.PreferenceUtils;
import com.zalratec.astrosage.varta.utils.ChatConstants;
import com.zalratec.astrosage.varta.utils.ChatPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import util.Utils;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerServiceTest {
    final Context context = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceUtils.getPreferences(context);
    final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        // Sends the end-chat post to the mock server; the URL is static, so it is reset before
        // each test.
        ChatConstants.END_CHAT_URL = server.url("/endchat").toString();
        ChatConstants.remainingChatTime = 300000;
        ChatConstants.totalChatDuration = "12:30 min";
        prefs.edit().putString(ChatPrefs.CHANNEL_ID, "chat-1").putString(ChatConstants.CHAT_TITLE_KEY, "Chat with Acharya Dev")
                .putString(Utils.ASTROLOGER_ID, "42").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    CountDownTimerService start() {
        return Robolectric.buildService(CountDownTimerService.class).create().startCommand(0, 1).get();
    }

    void runOutTheCountdown() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void foregroundNotificationShowsTheChatTitle() {
        Notification notification = shadowOf(start()).getLastForegroundNotification();

        assertEquals("Chat with Acharya Dev", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void countdownEndsTheChatAndTheAnswerClearsTheOngoingChat() throws Exception {
        server.enqueue(new MockResponse().setBody("ok").setHeadersDelay(300, TimeUnit.MILLISECONDS));

        start();
        runOutTheCountdown();

        DatabaseReference node = AstrosageKundliApplication.getChatRequestReference("chat-1");
        // The value is a Long because the DatabaseReference stub stores ServerValue.TIMESTAMP as
        // System.currentTimeMillis at the time of the write.
        assertTrue(node.child(ChatConstants.CHAT_END_TIME).getValue() instanceof Long);
        assertEquals("User-Background", node.child(ChatConstants.CHAT_REMARKS).getValue());
        assertEquals(true, node.child(ChatConstants.CHAT_ENDED_FLAG).getValue());
        assertFalse(prefs.contains(ChatPrefs.CHANNEL_ID));
        Map<String, String> form = AgoraCallAppBackgroundServiceTest.form(server.takeRequest(5, TimeUnit.SECONDS));
        // 12:30 planned, 5 minutes left: 450 seconds used.
        assertEquals("450", form.get("chatduration"));
        assertEquals("chat-1", form.get("channelid"));
        assertEquals("42", form.get("astrologerid"));

        // A chat marked ongoing before the answer comes is cleared by it.
        ChatPrefs.setOngoingChat(context, "chat-1", "Acharya Dev");
        // Polls at most 100 times at 50 ms each, about 5 seconds. It idles the main looper each
        // time so callbacks posted from the network answer run, and it stops early once the id is
        // empty.
        for (int i = 0; i < 100 && !prefs.getString(ChatPrefs.ONGOING_CHAT_ID, "").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // The null default means a missing key fails here; the id must still be present, set to an
        // empty string.
        assertEquals("", prefs.getString(ChatPrefs.ONGOING_CHAT_ID, null));
    }

    @Test
    public void withoutNetworkNothingIsPosted() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A channel of its own, so this test's end is written under a different node than the
        // other tests'.
        prefs.edit().putString(ChatPrefs.CHANNEL_ID, "chat-2").commit();

        start();
        runOutTheCountdown();

        assertEquals(true, AstrosageKundliApplication.getChatRequestReference("chat-2").child(ChatConstants.CHAT_ENDED_FLAG).getValue());
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void removingTheTaskClearsTheOngoingChatAndStops() {
        ChatPrefs.setOngoingChat(context, "chat-1", "Acharya Dev");
        CountDownTimerService service = start();

        // Called directly with a null intent; the service is expected to clear the ongoing chat
        // and stop itself.
        service.onTaskRemoved(null);

        assertEquals("", prefs.getString(ChatPrefs.ONGOING_CHAT_ID, null));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
