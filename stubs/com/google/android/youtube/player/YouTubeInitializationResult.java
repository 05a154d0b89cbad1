/*
 * Plain stand-in for the YouTube player service's initialisation results (not served).
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING, SERVICE_DISABLED, NETWORK_ERROR, INTERNAL_ERROR;

    /** The user can mend a missing or disabled service. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_DISABLED;
    }

    /** A dialog that names the failure; no store is opened here, so the request code goes unused. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).setPositiveButton(android.R.string.ok, null).create();
    }
}
