package util;

public class CGlobalVariables {
    /** Milliseconds of call time left. */
    public static long callTimerTime;
    /** The call's length, "M:S ...". */
    public static String callDuration = "";
    /** The app's language, set when the app starts. */
    public static int languageCode;

    // Field names in a call's node of the realtime database.
    public static final String statusKey = "status";
    public static final String remarksKey = "remarks";
    public static final String callEndedKey = "callEnded";
}
