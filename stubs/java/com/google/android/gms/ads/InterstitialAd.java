/* Stand-in for the mobile ads SDK's InterstitialAd: never loads, so it is never shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Full-screen ad. No ad is served here: {@link #isLoaded()} is always false and {@link #show()} shows
 * nothing.
 */
public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener adListener) {
        // Never called here; the ads SDK calls onAdClosed when the ad closes.
        listener = adListener;
    }

    /** Requests an ad: none is served. */
    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "no ad for unit " + adUnitId + " in " + context.getPackageName() + ", " + request);
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad if one is loaded (never). */
    public void show() {
        Log.i("InterstitialAd", "show: no ad loaded (listener " + listener + ")");
    }
}
