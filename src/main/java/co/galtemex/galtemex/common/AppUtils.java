/*
 * Static helpers for the screens: wall-clock time, empty-string checks, mm:ss formatting,
 * connectivity and Wi-Fi checks, external storage state, opening the app's store listing, and
 * building a plain ad request. Both network checks share one private lookup of the active network.
 * The store opener falls back from the market scheme to the web page only when the first launch
 * finds no activity.
 */
package co.galtemex.galtemex.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

/**
 * Small static helpers shared by the screens: time, strings, connectivity, storage and the store
 * page.
 */
public class AppUtils {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private AppUtils() {
    }

    /**
     * The current time in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Seconds shown as mm:ss, e.g. 75 gives "01:15".
     */
    public static String formatDuration(long seconds) {
        // There is no hour field, so minutes keep growing past 59: 3725 seconds gives "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns null when there is no ConnectivityManager or no active network, and both callers
     * treat null as not connected.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Opens this app's store page, in the store app when one takes the market: link, else on the
     * web.
     */
    public static void openGooglePlay(Context context) {
        String id = context.getPackageName();
        try {
            // If no activity resolves the market: link, startActivity throws
            // ActivityNotFoundException and the web address is tried instead. If nothing handles
            // the https link either, that second exception reaches the caller.
            startView(context, "market://details?id=" + id);
        } catch (ActivityNotFoundException e) {
            startView(context, "https://play.google.com/store/apps/details?id=" + id);
        }
    }

    private static void startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets startActivity work from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }
}
