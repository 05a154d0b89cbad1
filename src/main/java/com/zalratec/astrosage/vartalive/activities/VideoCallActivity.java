package com.zalratec.astrosage.vartalive.activities;

import android.app.Activity;

/** The ongoing video call's screen, opened from the call notification. */
public class VideoCallActivity extends Activity {
}
