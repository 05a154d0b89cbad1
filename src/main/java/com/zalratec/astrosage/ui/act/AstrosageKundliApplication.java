/*
 * Starts the app. It stores the application context for static access, copies the saved language
 * code into the call and chat globals, and binds to the store's billing service. billingService is
 * set once that binding connects and cleared if the service drops. Static fields also hold the
 * current call's astrologer and type, which Utils.resetCallState clears. Two helpers return the
 * realtime-database node of a call or chat channel.
 */
package com.zalratec.astrosage.ui.act;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalratec.astrosage.model.AstrologerDetailBean;
import com.zalratec.astrosage.utils.PreferenceUtils;
import com.zalratec.astrosage.varta.utils.ChatConstants;

import util.CGlobalVariables;

public class AstrosageKundliApplication extends Application {
    /**
     * Null until onCreate runs, so getAppContext, and the code that relies on it, needs the
     * application to exist first.
     */
    private static Context context;
    /** The astrologer of the current call. */
    public static AstrologerDetailBean selectedAstrologer;
    /** "audio_call" or "video_call". */
    public static String callType;
    /** The store's billing service while it is bound. */
    public static IInAppBillingService billingService;

    /**
     * Callers see a null billingService until onServiceConnected has run.
     */
    private final ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Read once at start, so later reads of these globals give the start-up value, not the
        // preference.
        CGlobalVariables.languageCode = PreferenceUtils.getLanguageCode(this);
        ChatConstants.languageCode = CGlobalVariables.languageCode;
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the store's package makes the intent explicit, which bindService requires from
        // Android 5 on.
        billing.setPackage("com.android.vending");
        bindService(billing, billingConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unlike the globals set in onCreate, this reads the stored preference on each call.
     */
    public int getLanguageCode() {
        return PreferenceUtils.getLanguageCode(this);
    }

    public static Context getAppContext() {
        return context;
    }

    /** The call's node in the realtime database. */
    public static DatabaseReference getCallReference(String channel) {
        // Path is calls/<channel>; for example, channel "abc" gives calls/abc.
        return FirebaseDatabase.getInstance().getReference("calls").child(channel);
    }

    /** The chat's node in the realtime database. */
    public static DatabaseReference getChatRequestReference(String channel) {
        return FirebaseDatabase.getInstance().getReference("chats").child(channel);
    }
}
