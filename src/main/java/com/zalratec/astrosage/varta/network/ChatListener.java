package com.zalratec.astrosage.varta.network;

import com.android.volley.VolleyError;

/** Takes the answer, or the error, of a request to the chat server. */
public interface ChatListener {
    void onResponse(String response, int method);

    void onError(VolleyError error);
}
