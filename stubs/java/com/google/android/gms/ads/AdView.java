/* Stand-in for the mobile ads SDK's AdView: a plain, empty block, since ads never load here. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Banner place. Inflatable from layouts; loading logs the request and shows nothing.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads an ad: none is served, so the block stays empty. */
    public void loadAd(AdRequest request) {
        // Logs only; the ads SDK fetches and shows a banner.
        Log.i("AdView", "no ad for " + request);
    }
}
