/*
 * Plain stand-in for the device's app index (firebase-appindexing is not served): it keeps what
 * it is given.
 */
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex instance = new FirebaseAppIndex();
    /** What has been indexed, oldest first. */
    public final List<Indexable> indexed = new CopyOnWriteArrayList<>();

    public static FirebaseAppIndex getInstance() {
        return instance;
    }

    public Task<Void> update(Indexable... indexables) {
        indexed.addAll(Arrays.asList(indexables));
        return Tasks.forResult(null);
    }
}
