/*
 * Keeps one lazily created manager, and so one call engine, for the whole process. getInstance is
 * synchronized so concurrent first calls cannot create two, and the context it takes is never
 * used.
 */
package calling;

import android.content.Context;

import rtc.CallEngine;

/** Holds the app's one call engine. */
public class CallEngineManager {
    private static CallEngineManager instance;
    private final CallEngine engine = new CallEngine();

    public static synchronized CallEngineManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallEngineManager();
        }
        return instance;
    }

    public CallEngine getEngine() {
        return engine;
    }
}
