/* Stand-in for the mobile ads SDK's MobileAds: initialising only logs, since ads never load here. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Ads set-up.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /** Logs the app id; there is no ad service to set up. */
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialize " + applicationId + " for " + context.getPackageName() + ": ads are not served");
    }
}
