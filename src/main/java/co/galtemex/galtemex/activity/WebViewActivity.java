/*
 * Shows one web page chosen by the web_key extra, with the matching toolbar title and a banner ad.
 * The four known keys each map to a URL string resource and a title string; an unknown or missing
 * key leaves the WebView empty and the title unchanged. When AppUtils reports no network, the
 * WebView is hidden and a fallback layout is shown instead, with no title set.
 */
package co.galtemex.galtemex.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.AppUtils;

import com.google.android.gms.ads.AdView;

public class WebViewActivity extends BaseActivity {

    /**
     * Sets the title only when an action bar exists, since getSupportActionBar can return null.
     */
    private void setActionBarTitle(final ActionBar actionBar, final String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    private void setupAd() {
        final AdView adView = (AdView) findViewById(R.id.webview_view_ad);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(AppUtils.createAdRequest());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupToolbar();

        final String webKey = getIntent().getStringExtra("web_key");

        final WebView webview = (WebView) findViewById(R.id.webview);
        if (AppUtils.isNetworkAvailable(this)) {
            final ActionBar actionBar = getSupportActionBar();

            if ("how_to".equals(webKey)) {
                webview.loadUrl(getString(R.string.how_to_url));
                setActionBarTitle(actionBar, getString(R.string.title_activity_how_to));
            } else if ("about_sg".equals(webKey)) {
                webview.loadUrl(getString(R.string.about_sg_url));
                setActionBarTitle(actionBar, getString(R.string.title_activity_about));
            } else if ("terms".equals(webKey)) {
                webview.loadUrl(getString(R.string.terms_url));
                setActionBarTitle(actionBar, getString(R.string.title_activity_terms));
            } else if ("help".equals(webKey)) {
                webview.loadUrl(getString(R.string.help_url));
                setActionBarTitle(actionBar, getString(R.string.title_activity_help));
            }
        } else {
            webview.setVisibility(View.GONE);
            final LinearLayout networkNotAvailable = (LinearLayout) findViewById(R.id.network_not_available);
            networkNotAvailable.setVisibility(View.VISIBLE);
        }
        // The ad is requested whether or not the network check passed.
        setupAd();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
