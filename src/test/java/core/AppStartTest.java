/*
 * Starts the app as the launcher would, checking that the splash screen hands over to HomeActivity
 * and finishes, and then checks what HomeActivity does with the remote config. One test expects
 * the served config to be fetched, applied to AppConfig and cached key by key with a save time,
 * with market data arriving afterwards; the other points backend.url at a closed port and expects
 * the error view with nothing cached. Both go through launchHome, which also zeroes the refresh
 * interval so that each launch fetches again.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import utils.AppConfig;
import storage.CacheStore;
import config.AdmobAds;
import market.MarketData;
import stubs.backend.BackendServer;
import testsupport.Backend;
import wellarel.in.market_yard.Activities.HomeActivity;
import wellarel.in.market_yard.Activities.SplashActivity;
import testsupport.Wait;

/** Launcher -> splash -> home, the remote config fetched, activated and cached. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Started once for the class; both tests compare against its token and served config.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    private HomeActivity launchHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved through the package manager, so the test follows the manifest's launcher entry
        // rather than naming an activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash screen's setup should have started HomeActivity, whose intent is reused
        // below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("splash stays on the back stack", splash.isFinishing());

        // A zero interval makes the remote config client fetch again for this launch.
        AppConfig.cacheTimeout.RemoteConfigRefreshTimeSec = 0;
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    @Test
    public void launcherReachesHomeWithServedConfigCachedAndToken() {
        HomeActivity home = launchHome();

        // The served token appearing under "TOKEN" shows that the fetched config was applied and
        // stored.
        assertTrue("config not fetched", Wait.until(() -> server.token().equals(home.cacheStore.prefs.getString("TOKEN", ""))));
        assertEquals(5, AppConfig.appSettings.PlayStoreRatingPopupCnt);
        assertEquals("stub-home-banner", AppConfig.admobAds.Home_Banner);
        // The stand-in refuses any other token, so market data only arrives with the served one.
        assertTrue("market data not fetched",
                Wait.until(() -> home.cacheStore.readCache(home.cacheKey, MarketData.class) != null));
        // Only the served token is accepted, so non-empty market data also shows that the fetched
        // token was used.
        assertFalse(home.cacheStore.readCache(home.cacheKey, MarketData.class).Market.isEmpty());

        // Each fetched value is cached under its key, with its save time.
        Map<String, String> served = server.remoteConfig();
        // Waits until "HORIZONTAL_ADS" has been cached before every key is checked.
        assertTrue(Wait.until(() -> served.get("HORIZONTAL_ADS").equals(home.cacheStore.prefs.getString("HORIZONTAL_ADS", ""))));
        // A separate CacheStore reads the same preferences the app wrote to.
        CacheStore cache = new CacheStore(RuntimeEnvironment.getApplication());
        for (String key : new String[] {"TOKEN", "ADMOB_ADS", "CACHE_TIMEOUT", "APP_CONFIG", "HORIZONTAL_ADS"}) {
            assertEquals(key, served.get(key), cache.prefs.getString(key, null));
            // isExpired(60, key) being false means a save time was recorded for the key within the
            // last 60 of its units.
            assertFalse(key + " has no save time", cache.isExpired(60, key));
        }
        // The cached JSON parses back into AdmobAds with the served value.
        assertEquals("stub-interstitial", cache.readCache("ADMOB_ADS", AdmobAds.class).Interstitial_Ad);
    }

    @Test
    public void unreachableConfigShowsTheErrorViewAndCachesNothing() {
        // Saved so the finally block can restore it and later tests reach the real backend again.
        String url = System.getProperty("backend.url");
        // Nothing listens on port 9 of loopback.
        System.setProperty("backend.url", "http://127.0.0.1:9/");
        try {
            HomeActivity home = launchHome();
            assertTrue("no error view", Wait.until(() -> home.errorRefreshButton.getVisibility() == View.VISIBLE));
            assertEquals(View.VISIBLE, home.errorView.getVisibility());
            // Neither the token nor the ad config is written when the fetch fails.
            assertFalse(home.cacheStore.prefs.contains("TOKEN"));
            assertFalse(home.cacheStore.prefs.contains("ADMOB_ADS"));
        } finally {
            System.setProperty("backend.url", url);
        }
    }
}
