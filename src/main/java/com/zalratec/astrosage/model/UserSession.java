package com.zalratec.astrosage.model;

import com.zalratec.astrosage.R;
import com.zalratec.astrosage.ui.act.AstrosageKundliApplication;

/** The app user's session. */
public class UserSession {
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    /** The app's configured YouTube API key. */
    public String getYouTubeApiKey() {
        return AstrosageKundliApplication.getAppContext().getString(R.string.youtube_api_key);
    }
}
