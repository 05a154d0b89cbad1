/*
 * Plain stand-in for the YouTube player service's player (not served): just the types that the
 * app names.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
