package com.zalratec.astrosage.varta.utils;

public class ChatConstants {
    /** Milliseconds of chat time left. */
    public static long remainingChatTime;
    /** The chat's length, "M:S ...". */
    public static String totalChatDuration = "";
    /** The app's language, set when the app starts. */
    public static int languageCode;
    /** Where the end of a chat is posted, a setting read at each request. */
    public static String END_CHAT_URL = "http://localhost/endchat";

    public static final String CHAT_TITLE_KEY = "chat_title";

    // Field names in a chat's node of the realtime database.
    public static final String CHAT_END_TIME = "endTime";
    public static final String CHAT_REMARKS = "remarks";
    public static final String CHAT_ENDED_FLAG = "chatEnded";
}
