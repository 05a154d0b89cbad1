/*
 * WorkManager worker that shows the article notification. Each run builds a
 * DynamicNotificationUtils from a context, the value 20000, the trimmed article notification key
 * and the saved language code, then shows it once and reports success.
 */
package com.zalratec.astrosage.ui.JobServices;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.libojassoft.android.notification.DynamicNotificationUtils;
import com.zalratec.astrosage.ui.act.AstrosageKundliApplication;
import com.zalratec.astrosage.utils.AppConstants;
import com.zalratec.astrosage.utils.PreferenceUtils;

/**
 * Work Manager class for display article notification
 */
public class ArticleService extends Worker {

    private Context context;

    public ArticleService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {

        // Uses the application-wide context when the stored one is null, so the helper and the
        // preference lookup get a context.
        if (context == null) {
            context = AstrosageKundliApplication.getAppContext();
        }

        DynamicNotificationUtils dynamicNotificationUtils = new DynamicNotificationUtils(context, 20000, AppConstants.ARTICLE_NOTIFICATION_KEY.trim(), PreferenceUtils.getLanguageCode(context));
        dynamicNotificationUtils.showNotification();
        // Success is returned whatever the helper did, so WorkManager does not retry this run.
        return ListenableWorker.Result.success();
    }

    @Override
    public void onStopped() {

    }
}
