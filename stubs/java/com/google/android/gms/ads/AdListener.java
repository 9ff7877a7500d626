/* Stand-in for the mobile ads SDK's AdListener. */
package com.google.android.gms.ads;

/**
 * Hears ad events.
 */
public abstract class AdListener {

    /** The ad was closed. */
    public void onAdClosed() {
    }
}
