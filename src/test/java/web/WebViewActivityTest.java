/*
 * Starts WebViewActivity with a link and a header title, as the drawer does. It checks the page
 * load, the header item that opens the link in a browser, the error overlay and refresh, and the
 * interstitials triggered by refresh and back counts. Ad state lives in statics and in MainApp,
 * and the counts live in CacheStore prefs, so tests read a baseline first and tearDown clears what
 * they leave.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.MaterialToolbar;
import com.wellarel.gujaratmarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import utils.AppConfig;
import storage.CacheStore;
import testsupport.Backend;
import wellarel.in.market_yard.Activities.WebViewActivity;
import wellarel.in.market_yard.Admob.MainApp;

/** A web page, started as the drawer starts it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebViewActivityTest {
    static { Backend.start(); }

    private static final String LINK = "https://www.example.com/privacy";
    private Application app;
    private CacheStore store;
    private WebViewActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = new CacheStore(app);
        // skipBackAd is a shared static. It is reset here and in tearDown so that no test inherits
        // another test's value.
        AppConfig.skipBackAd = false;
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("WebView_Link_INTENT", LINK)
                .putExtra("WebView_Header_Name_INTENT", "Privacy policy");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // The ad stand-in keeps its state in statics: leave no ad on screen for the next test.
        FullScreenAd.showing = null;
        AppConfig.skipBackAd = false;
    }

    @Test
    public void loadsItsLinkUnderItsHeader() {
        // ShadowWebView records the URL last passed to loadUrl.
        assertEquals(LINK, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("Privacy policy", String.valueOf(((MaterialToolbar) activity.findViewById(R.id.home_header)).getTitle()));
        // The header_search_icon item opens LINK in a browser rather than searching: it sends an
        // ACTION_VIEW intent with the link as its data.
        toolbar().getMenu().performIdentifierAction(R.id.header_search_icon, 0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(LINK), browser.getData());
    }

    @Test
    public void failedPageShowsTheErrorOverlayAndRefreshLoadsItAgain() {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // What the WebView reports for a page it could not load, then its end.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", LINK);
        // An error followed by the page's end swaps the WebView for the error overlay and its
        // refresh button.
        client.onPageFinished(activity.webView, LINK);
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertEquals(View.VISIBLE, activity.refreshButton.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());

        activity.refreshButton.performClick();
        // Refresh clears the error, so a finish with no new error shows the page again.
        client.onPageFinished(activity.webView, LINK);
        assertEquals(View.GONE, activity.errorView.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void everySecondRefreshShowsAnInterstitial() {
        // With a threshold of 2, two refreshes from the saved count add 2 to it and show exactly
        // one ad.
        AppConfig.admobAds.WebView_Refresh_Count = 2;
        loadInterstitial();
        // shownCount only grows during the process, so the check is made against this baseline.
        int shown = FullScreenAd.shownCount;
        long count = store.prefs.getLong("WebView_Refresh_Count_Admob", 0);
        toolbar().getMenu().performIdentifierAction(R.id.header_refresh_icon, 0);
        toolbar().getMenu().performIdentifierAction(R.id.header_refresh_icon, 0);
        assertEquals(count + 2, store.prefs.getLong("WebView_Refresh_Count_Admob", 0));
        assertEquals(shown + 1, FullScreenAd.shownCount);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backCountsTowardItsInterstitial() {
        long count = store.prefs.getLong("WebView_Back_Count_Admob", 0);
        // A threshold one above the saved count makes this single back press reach it. For
        // example, a saved count of 0 gives a threshold of 1.
        AppConfig.admobAds.WebView_Back_Count = (int) (count + 1);
        loadInterstitial();
        int shown = FullScreenAd.shownCount;
        activity.onBackPressed();
        assertEquals(count + 1, store.prefs.getLong("WebView_Back_Count_Admob", 0));
        assertEquals(shown + 1, FullScreenAd.shownCount);
    }

    @Test
    public void backWithoutAnAdToShowLeavesTheScreen() {
        // With no loaded interstitial, back leaves the screen at once and skipBackAd stays false.
        AppConfig.admobAds.WebView_Back_Count = 1;
        ((MainApp) app).interstitialAd = null;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(AppConfig.skipBackAd);
    }

    private MaterialToolbar toolbar() {
        return activity.findViewById(R.id.home_header);
    }

    private void loadInterstitial() {
        // The load answers on the main looper, so the idle delivers onAdLoaded. That callback
        // stores the ad in MainApp, where the activity looks for it.
        InterstitialAd.load(app, "web-interstitial", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ((MainApp) app).interstitialAd = ad;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
