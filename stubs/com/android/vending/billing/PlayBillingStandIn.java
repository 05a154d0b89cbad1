/*
 * Plain stand-in for the store's billing service: it lists the products it was given and answers
 * unpaid, refusing every buy intent (RESPONSE_CODE 3, billing unavailable).
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
    private final String[] products;

    /** Each product as the store's JSON, with its "productId". */
    public PlayBillingStandIn(String... products) {
        this.products = products;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> wanted = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        for (String product : products) {
            try {
                if (wanted.contains(new JSONObject(product).getString("productId"))) {
                    details.add(product);
                }
            } catch (JSONException e) {
                // A product without an id is never listed.
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 3);
        return answer;
    }
}
