/*
 * Opens WebViewActivity with a web_key extra under a chosen network type. Each test then checks
 * which asset page the WebView last loaded, the action bar title, and whether the offline notice
 * shows. loaded reads the WebView shadow's last URL, which stays null when nothing was loaded.
 */
package co.galtemex.galtemex;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import co.galtemex.galtemex.activity.WebViewActivity;
import co.galtemex.galtemex.base.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen. */
public class WebViewActivityTest extends AppTestBase {

    private WebViewActivity open(String key) {
        return Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("web_key", key)).setup().get();
    }

    private static String loaded(WebViewActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void eachKeyLoadsItsPageWithTitleAndUpFinishes() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        String[][] pages = {{"how_to", "how_to", "How to"}, {"help", "help", "Help"},
                {"about_sg", "about_sg", "About"}, {"terms", "terms", "Terms"}};
        for (String[] page : pages) {
            WebViewActivity a = open(page[0]);
            assertEquals("file:///android_asset/" + page[1] + ".html", loaded(a));
            assertEquals(page[2], a.getActionBar().getTitle().toString());
            assertEquals(View.GONE, a.findViewById(R.id.network_not_available).getVisibility());
        }
        WebViewActivity a = open("help");
        // android.R.id.home is the up button in the action bar; selecting it must finish the
        // activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownKeyLoadsNothingAndOfflineShowsNotice() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // A mobile network counts as online, so the null here comes from the unknown key itself:
        // no fallback page is loaded.
        assertNull(loaded(open("shop")));

        // With no network, nothing is loaded, the WebView is hidden and the notice is shown
        // instead.
        setNetwork(null);
        WebViewActivity a = open("help");
        assertNull(loaded(a));
        assertEquals(View.GONE, a.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.network_not_available).getVisibility());
    }
}
