/*
 * Lazily creates one request queue for the process. getInstance is synchronized so concurrent
 * first calls cannot make two queues.
 */
package com.zalratec.astrosage.varta.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue. */
public class VolleyRequestManager {
    private static VolleyRequestManager instance;
    private final RequestQueue requestQueue;

    private VolleyRequestManager(Context context) {
        // The application context keeps the queue from holding on to the first caller's activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
