/*
 * Checks that malformed or missing config JSON leaves the built-in defaults in AppConfig, both
 * when bad values already sit in the cache as MainApp.onCreate runs and when the backend serves
 * bad values to a HomeActivity fetch. The served-config test changes values on the shared server,
 * so restoreServedConfig puts back the two keys from the copy taken before any test ran. Defaults
 * are compared against freshly built CacheTimeout objects rather than against fixed numbers.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import utils.AppConfig;
import storage.CacheStore;
import config.CacheTimeout;
import stubs.backend.BackendServer;
import testsupport.Backend;
import wellarel.in.market_yard.Activities.HomeActivity;
import wellarel.in.market_yard.Admob.MainApp;
import testsupport.Wait;

/** Bad or missing config JSON, cached or served, leaves the defaults in place. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFallbackTest {
    private static BackendServer server;
    /**
     * Taken once, before any test changes the served values.
     */
    private static Map<String, String> original;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
        original = server.remoteConfig();
    }

    @After
    public void restoreServedConfig() {
        server.setConfigValue("CACHE_TIMEOUT", original.get("CACHE_TIMEOUT"));
        server.setConfigValue("APP_CONFIG", original.get("APP_CONFIG"));
    }

    @Test
    public void badCachedConfigAtStartFallsBackToDefaults() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        CacheStore cache = new CacheStore(app);
        // Truncated JSON and plain text, together with a missing key, cover the three bad cached
        // cases.
        cache.putString("ADMOB_ADS", "{\"IsAdsVisible\":");
        cache.putString("CACHE_TIMEOUT", "not json");
        cache.prefs.edit().remove("APP_CONFIG").commit();

        // Runs startup again so that it reads the bad cache.
        app.onCreate();

        assertFalse(AppConfig.admobAds.IsAdsVisible);
        assertEquals(new CacheTimeout().MarketCommodityDataRefreshTime, AppConfig.cacheTimeout.MarketCommodityDataRefreshTime);
        assertEquals(0, AppConfig.appSettings.PlayStoreRatingPopupCnt);
    }

    @Test
    public void badServedConfigFallsBackToDefaults() {
        server.setConfigValue("CACHE_TIMEOUT", "{\"GridDataRefreshTime\":");
        // An empty served value is handled like a missing one.
        server.setConfigValue("APP_CONFIG", "");
        // A zero interval makes the new HomeActivity fetch again.
        AppConfig.cacheTimeout.RemoteConfigRefreshTimeSec = 0;

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The raw, unparsable text is still cached, and seeing it there shows the fetch has
        // finished.
        assertTrue(Wait.until(() -> "{\"GridDataRefreshTime\":".equals(home.cacheStore.prefs.getString("CACHE_TIMEOUT", null))));

        assertEquals(new CacheTimeout().GridDataRefreshTime, AppConfig.cacheTimeout.GridDataRefreshTime);
        assertEquals(0, AppConfig.appSettings.PlayStoreRatingPopupCnt);
        // The well-formed values of the same fetch are still used.
        assertEquals(server.token(), home.cacheStore.prefs.getString("TOKEN", ""));
        assertEquals("stub-home-banner", AppConfig.admobAds.Home_Banner);
    }
}
