/* Stand-in for Play services' availability helper: the error dialog. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Error dialogs for failed connections.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** A plain dialog telling the error code; dismissed with OK. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Always a dialog; Play services gives null when the code means success.
        return new AlertDialog.Builder(activity)
                .setTitle("Connection failed")
                .setMessage("The fitness service could not be reached (error code " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
