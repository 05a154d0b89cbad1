package com.zalratec.astrosage.varta.ui.activity;

import android.app.Activity;

/** The chat dashboard, opened from the ongoing-chat notification. */
public class DashBoardActivity extends Activity {
}
