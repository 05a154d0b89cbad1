package com.zalratec.astrosage.vartalive.activities;

import android.app.Activity;

/** The ongoing voice call's screen, opened from the call notification. */
public class VoiceCallActivity extends Activity {
}
