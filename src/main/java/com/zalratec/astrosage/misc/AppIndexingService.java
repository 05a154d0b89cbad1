/*
 * Refreshes the app's Firebase index on the IntentService worker thread. It gets an update task
 * from AppIndexingUtils against the shared FirebaseAppIndex and blocks until that task settles, so
 * the work is done before onHandleIntent returns.
 */
package com.zalratec.astrosage.misc;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.zalratec.astrosage.utils.AppIndexingUtils;

import java.util.concurrent.ExecutionException;

public class AppIndexingService extends IntentService {
    public AppIndexingService() {
        super("AppIndexingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

           Task<Void> task=AppIndexingUtils.updateAppIndex(getApplicationContext(),
                   FirebaseAppIndex.getInstance());

          // A null task means there is nothing to wait for. Tasks.await may not run on the main
          // thread, and onHandleIntent runs on a worker thread.
          if (task!=null) {
            try {
                Tasks.await(task);
            } catch (ExecutionException | InterruptedException e) {
                // Indexing failures are ignored
            }
        }

    }
}
