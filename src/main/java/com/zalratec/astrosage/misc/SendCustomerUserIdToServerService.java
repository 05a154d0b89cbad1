package com.zalratec.astrosage.misc;

import android.app.IntentService;
import android.content.Intent;

import com.zalratec.astrosage.utils.UserSessionUtils;

public class SendCustomerUserIdToServerService extends IntentService {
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

    }


}
