/*
 * Base activity that recovers when the YouTube player fails to initialize. A recoverable error
 * shows the library's error dialog with request code 1. When that result comes back, the player
 * supplied by the subclass is initialized again with the session's API key. Other errors only show
 * a toast.
 */
package com.zalratec.astrosage.ui.act;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.zalratec.astrosage.R;
import com.zalratec.astrosage.model.UserSession;

/**
 * A base class for YouTubePlayerActivities to deal with failures to initialize player
 * and what needs to be done to recover from them.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    if (result.isUserRecoverableError()) {
      result.getErrorDialog( this, 1).show();
    } else {
      Toast.makeText(this, String.format(getString(R.string.error_player), result.toString()), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Subclasses return the player to re-initialize. It must be non-null when a request-code-1
   * result arrives.
   */
  protected abstract YouTubePlayer.Provider getPlayer();

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Only code 1 matches the error dialog. resultCode is not checked, so initialization is
    // retried whatever the dialog's outcome.
    if (requestCode == 1) {
      String key =  UserSession.getInstance().getYouTubeApiKey();
      getPlayer().initialize(key, this);
    }
  }
}
