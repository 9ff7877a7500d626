/* Stand-in for Play services' ConnectionResult: an error code and an optional resolution. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Outcome of a failed connection: the error code and, when the user can fix it, a resolution.
 */
public final class ConnectionResult {

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    /** Whether a resolution can be started. */
    public boolean hasResolution() {
        return errorCode != 0 && resolution != null;
    }

    /** The error code. */
    public int getErrorCode() {
        return errorCode;
    }

    /** Starts the resolution; the activity hears the outcome in onActivityResult(requestCode). */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
