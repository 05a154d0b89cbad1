/*
 * WorkManager worker for daily, weekly and monthly horoscope notifications. It reads the "key"
 * string from its input data and passes it, with a context, to one of two prediction classes
 * chosen by a stored preference. The work happens in those constructors, and the created objects
 * are not kept.
 */
package com.zalratec.astrosage.ui.JobServices;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalratec.astrosage.notification.DailyWeeklyMonthlyPredictions;
import com.zalratec.astrosage.notification.StaticDailyWeeklyMonthlyPredictions;
import com.zalratec.astrosage.ui.act.AstrosageKundliApplication;
import com.zalratec.astrosage.utils.AppConstants;
import com.zalratec.astrosage.utils.PreferenceUtils;

/**
 * Work Manager class for display daily, weekly, monthly horoscope notification
 */
public class HoroscopeService extends Worker {

    private Context context;

    public HoroscopeService(@NonNull Context context,  @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.e("HoroscopeService", "doWork()");
        if(context == null)
            context = AstrosageKundliApplication.getAppContext();
        Data inputData = getInputData();
        // Defaults to true, so the static prediction class is used unless the preference has been
        // explicitly stored as false.
        boolean useStaticPrediction = PreferenceUtils.getBooleanPreference(context, AppConstants.STATIC_HOROSCOPE_NOTIFICATION_KEY, true);
        // Null if whoever enqueued the work put no "key" entry; the value is passed on unchecked.
        String param = inputData.getString("key");
        if (useStaticPrediction) {
            new StaticDailyWeeklyMonthlyPredictions(context, param);
        } else {
            new DailyWeeklyMonthlyPredictions(context, param);
        }
        // Success is reported in every case, so WorkManager will not retry this run.
        return ListenableWorker.Result.success();
    }

    @Override
    public void onStopped() {

    }
}
