/*
 * Plain stand-in for the YouTube player service's base activity (not served).
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
