/*
 * Reports a purchase to the server on the IntentService worker thread. onHandleIntent reads the
 * purchase data and user id from the intent extras, adds the stored app-user info, packs all three
 * into one JSON string and queues a POST on the shared Volley queue. The service is its own
 * ChatListener, and both callbacks are empty.
 */
package com.zalratec.astrosage.misc;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zalratec.astrosage.utils.AppConstants;
import com.zalratec.astrosage.utils.UserSessionUtils;
import com.zalratec.astrosage.varta.network.ChatListener;
import com.zalratec.astrosage.varta.network.ChatRequest;
import com.zalratec.astrosage.varta.network.VolleyRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public class SendCustomerUserIdToServerService extends IntentService implements ChatListener {
    /**
     * Key of the only entry in the parameter map handed to ChatRequest; the whole JSON string
     * travels as its value.
     */
    String jsonInputName = "jsonInput";
    String userId , purchaseData;

    String appUserInfo;

    public SendCustomerUserIdToServerService() {
        super("SendCustomerUserIdToServerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

       purchaseData = intent.getExtras().getString("PURCHASE_DATA");
       userId = intent.getExtras().getString("USER_ID");

        appUserInfo = UserSessionUtils.getAppUserInfo(getApplicationContext());
        try {
            // Example: userId "u1" gives {"userId":"u1","purchaseData":...,"appUserInfo":...}. A
            // missing extra arrives as null, and org.json's put drops a null value, so that key is
            // left out instead of being sent as null.
            String jsonInput = new JSONObject().put("userId", userId).put("purchaseData", purchaseData).put("appUserInfo", appUserInfo).toString();
            // The request is only queued here; onHandleIntent returns at once, and the reply
            // arrives later through onResponse or onError.
            VolleyRequestManager.getInstance(this).getRequestQueue().add(new ChatRequest(Request.Method.POST, AppConstants.CUSTOMER_USER_ID_URL,
                    this, false, Collections.singletonMap(jsonInputName, jsonInput), 1).getRequest());
        } catch (JSONException e) {
            // Strings always go into JSON.
        }
    }

    /**
     * The server's reply is ignored, so nothing here depends on the upload succeeding.
     */
    @Override
    public void onResponse(String response, int method) {
    }

    @Override
    public void onError(VolleyError error) {
    }


}
