/*
 * Reads and writes the chat's keys in the app's default preferences. Network, API-key, astrologer
 * and language lookups are forwarded to Utils, so chat code reaches all of them through this one
 * class.
 */
package com.zalratec.astrosage.varta.utils;

import android.content.Context;

import com.zalratec.astrosage.utils.PreferenceUtils;

import util.Utils;

/** The chat's values in the app's preferences. */
public class ChatPrefs {
    public static final String CHANNEL_ID = "chat_channel_id";
    public static final String ONGOING_CHAT_ID = "ongoing_chat_id";
    public static final String ONGOING_CHAT_ASTROLOGER = "ongoing_chat_astrologer";

    public static String getChannelId(Context context) {
        // Empty when no channel has been stored, or after clearChatSession has run.
        return getStringPreference(context, CHANNEL_ID, "");
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return PreferenceUtils.getPreferences(context).getString(key, defaultValue);
    }

    /** Forgets the chat's channel and title; the astrologer id stays. */
    public static void clearChatSession(Context context) {
        // commit writes before returning, so a read right after sees the keys gone. The
        // ongoing-chat keys set by setOngoingChat are left in place.
        PreferenceUtils.getPreferences(context).edit().remove(CHANNEL_ID).remove(ChatConstants.CHAT_TITLE_KEY).commit();
    }

    /** Empty values mean no chat is ongoing. */
    public static void setOngoingChat(Context context, String chatId, String astrologerName) {
        // Both values go in one commit, so the id and the astrologer name always change together.
        PreferenceUtils.getPreferences(context).edit().putString(ONGOING_CHAT_ID, chatId).putString(ONGOING_CHAT_ASTROLOGER, astrologerName).commit();
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    public static String getApiKey(Context context) {
        return Utils.getApiKey(context);
    }

    public static String getAstrologerId(Context context) {
        return Utils.getAstrologerId(context);
    }

    public static String getAppPackageName(Context context) {
        return Utils.getAppPackageName(context);
    }

    /**
     * HINDI gives "hi"; every other code gives "en".
     */
    public static String getLanguage(int languageCode) {
        return Utils.getLanguageKey(languageCode);
    }
}
