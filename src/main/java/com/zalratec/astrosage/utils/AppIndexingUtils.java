/*
 * Builds one index entry from the app-name and web-address strings and returns the update task
 * without waiting. Callers learn of success or failure through that task.
 */
package com.zalratec.astrosage.utils;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.zalratec.astrosage.R;

public class AppIndexingUtils {
    /** Indexes the app's entry, its name and its web address. */
    public static Task<Void> updateAppIndex(Context context, FirebaseAppIndex appIndex) {
        return appIndex.update(new Indexable.Builder().setName(context.getString(R.string.app_name))
                .setUrl(context.getString(R.string.app_web_address)).build());
    }
}
