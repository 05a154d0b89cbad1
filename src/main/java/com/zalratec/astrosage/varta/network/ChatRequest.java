package com.zalratec.astrosage.varta.network;

import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/** A form request to the chat server whose answer goes to the listener with the method id. */
public class ChatRequest {
    private final StringRequest request;

    public ChatRequest(int method, String url, ChatListener listener, boolean showProgress, Map<String, String> params, int methodId) {
        // No progress is shown by this request itself.
        request = new StringRequest(method, url, response -> listener.onResponse(response, methodId), listener::onError) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
    }

    public StringRequest getRequest() {
        return request;
    }
}
