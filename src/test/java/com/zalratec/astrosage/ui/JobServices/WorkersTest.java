/*
 * Robolectric tests for the WorkManager workers that post the article and horoscope notifications.
 * Each test builds its worker through the default WorkerFactory with hand-made WorkerParameters
 * and waits on startWork. Network answers come from a MockWebServer whose URL is written into the
 * static server settings. Notifications are read back from the shadow NotificationManager by id:
 * 20000 for the article, 20001 for the horoscope. The horoscope worker uses the bundled text
 * unless the STATIC_HOROSCOPE_NOTIFICATION_KEY preference is stored as false, which switches it to
 * the server.
 */
package com.zalratec.astrosage.ui.JobServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.libojassoft.android.notification.DynamicNotificationUtils;
import com.zalratec.astrosage.notification.DailyWeeklyMonthlyPredictions;
import com.zalratec.astrosage.utils.AppConstants;
import com.zalratec.astrosage.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and executor;
     * tearDown shuts both down.
     */
    final Context context = RuntimeEnvironment.getApplication();
    final MockWebServer server = new MockWebServer();
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        executor.shutdown();
    }

    /** Builds the worker as WorkManager does and runs it on a background thread. */
    ListenableWorker.Result run(Class<? extends ListenableWorker> worker, Data input) throws Exception {
        WorkerFactory factory = WorkerFactory.getDefaultWorkerFactory();
        // Random id, the given input, no tags, run attempt 0 and the test's executor as the
        // background executor; the remaining collaborators are null.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, executor, null, factory, null, null);
        // Instantiates the worker class by name, then get() blocks until startWork's future
        // completes, so the notification has been posted or skipped by the time it returns.
        return factory.createWorkerWithDefaultFallback(context, worker.getName(), params).startWork().get();
    }

    Notification notification(int id) {
        // Returns null when nothing was posted under that id, which the failure tests assert.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void articleServiceShowsTheServedNotification() throws Exception {
        // The served JSON's title and message become the notification's title and text.
        server.enqueue(new MockResponse().setBody("{\"title\":\"New article\",\"message\":\"Read it now\"}"));
        DynamicNotificationUtils.serverUrl = server.url("/notification").toString();

        assertEquals(ListenableWorker.Result.success(), run(ArticleService.class, Data.EMPTY));

        // The worker asks with key=article and the stored language, 0 (English) because no
        // language preference is set.
        assertEquals("/notification?key=article&lang=0", server.takeRequest().getPath());
        Notification notification = notification(20000);
        assertEquals("New article", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read it now", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void articleServiceSucceedsWithoutNotificationWhenTheServerFails() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        DynamicNotificationUtils.serverUrl = server.url("/notification").toString();

        // A 500 answer still ends in success; the worker just posts nothing.
        assertEquals(ListenableWorker.Result.success(), run(ArticleService.class, Data.EMPTY));

        assertNull(notification(20000));
    }

    String horoscopeText() {
        return notification(20001).extras.getString(Notification.EXTRA_TEXT);
    }

    void useServerPredictions() {
        // commit stores the flag before the worker reads it. false makes the horoscope worker
        // fetch its text from the server instead of using the bundled text.
        PreferenceUtils.getPreferences(context).edit().putBoolean(AppConstants.STATIC_HOROSCOPE_NOTIFICATION_KEY, false).commit();
        DailyWeeklyMonthlyPredictions.serverUrl = server.url("/prediction").toString();
    }

    @Test
    public void horoscopeServiceShowsTheStaticPredictionOfThePeriod() throws Exception {
        assertEquals(ListenableWorker.Result.success(), run(HoroscopeService.class, new Data.Builder().putString("key", "weekly").build()));
        assertEquals(context.getString(com.zalratec.astrosage.R.string.weekly_prediction), horoscopeText());

        // Empty input has no key, so the period is daily, and the daily text replaces the weekly
        // one under the same id.
        run(HoroscopeService.class, Data.EMPTY);
        assertEquals(context.getString(com.zalratec.astrosage.R.string.daily_prediction), horoscopeText());
    }

    @Test
    public void horoscopeServiceShowsTheServedPredictionWhenTheFlagIsOff() throws Exception {
        useServerPredictions();
        server.enqueue(new MockResponse().setBody("Luck comes this month"));

        assertEquals(ListenableWorker.Result.success(), run(HoroscopeService.class, new Data.Builder().putString("key", "monthly").build()));

        // period comes from the input key and lang from the stored language code.
        assertEquals("/prediction?period=monthly&lang=0", server.takeRequest().getPath());
        assertEquals("Luck comes this month", horoscopeText());
    }

    @Test
    public void horoscopeServiceShowsNothingWhenTheServerFails() throws Exception {
        useServerPredictions();
        server.enqueue(new MockResponse().setResponseCode(500));

        // Even with empty input and a failing server the worker reports success, and nothing is
        // posted.
        assertEquals(ListenableWorker.Result.success(), run(HoroscopeService.class, Data.EMPTY));

        assertNull(notification(20001));
    }
}
