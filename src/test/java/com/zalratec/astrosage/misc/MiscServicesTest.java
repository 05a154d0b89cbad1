/*
 * Robolectric tests for two intent services. One indexes the app with Firebase App Indexing; the
 * other posts the customer's user id and purchase data to a configurable URL. Each service's
 * onHandleIntent runs on a separate thread while the test waits, as an intent service works off
 * the main thread. The indexing check reads the first recorded indexed entry, and the upload check
 * captures the request with a MockWebServer.
 */
package com.zalratec.astrosage.misc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.zalratec.astrosage.utils.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MiscServicesTest {
    /** Runs the service's work off the main thread, as its worker thread does. */
    static void offMainThread(Runnable work) throws Exception {
        // get() blocks until the work ends and rethrows any failure wrapped in an
        // ExecutionException, so an exception in the service fails the test.
        Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void appIndexingServiceIndexesTheApp() throws Exception {
        AppIndexingService service = Robolectric.buildIntentService(AppIndexingService.class).create().get();
        offMainThread(() -> service.onHandleIntent(new Intent()));

        Indexable entry = FirebaseAppIndex.getInstance().indexed.get(0);
        assertEquals("Kundli", entry.name);
        assertEquals("https://kundli.example/", entry.url);
    }

    @Test
    public void sendCustomerUserIdSendsTheUserIdAndPurchase() throws Exception {
        MockWebServer server = new MockWebServer();
        // The service reads this URL at each request, so setting it before the run sends the
        // upload to the mock server.
        AppConstants.CUSTOMER_USER_ID_URL = server.url("/customeruserid").toString();

        Intent intent = new Intent().putExtra("USER_ID", "u-7").putExtra("PURCHASE_DATA", "{\"orderId\":\"9\"}");
        SendCustomerUserIdToServerService service = Robolectric.buildIntentService(SendCustomerUserIdToServerService.class, intent).create().get();
        offMainThread(() -> service.onHandleIntent(intent));

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The body is one form field, jsonInput=<url-encoded JSON>, perhaps followed by a trailing
        // '&'. The regex strips that '&' before the field is split at its first '='.
        String field = request.getBody().readUtf8().replaceAll("&$", "");
        assertEquals("jsonInput", field.substring(0, field.indexOf('=')));
        JSONObject json = new JSONObject(URLDecoder.decode(field.substring(field.indexOf('=') + 1), "UTF-8"));
        assertEquals("u-7", json.getString("userId"));
        assertEquals("{\"orderId\":\"9\"}", json.getString("purchaseData"));
        // appUserInfo is a JSON string nested inside the payload, so it is parsed a second time.
        assertEquals("com.zalratec.astrosage", new JSONObject(json.getString("appUserInfo")).getString("package"));
        server.shutdown();
    }
}
