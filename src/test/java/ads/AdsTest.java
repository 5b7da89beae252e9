/*
 * Checks against the test backend that banner ads appear on the home and grid screens when the
 * served config enables them. It also checks that no banners are created when the config turns ads
 * off or when the app's do_not_disturb string is "1". Each test launches home through launchHome,
 * which waits for the fetched config to reach the cache. The served ADMOB_ADS value is saved
 * before each test and written back afterwards, because one test rewrites it on the server.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.wellarel.gujaratmarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import utils.AppConfig;
import stubs.backend.BackendServer;
import testsupport.Backend;
import wellarel.in.market_yard.Activities.DataGridActivity;
import wellarel.in.market_yard.Activities.HomeActivity;
import wellarel.in.market_yard.Admob.MainApp;
import testsupport.Wait;

/** The home and grid banners (the grid's interstitial counters are in DataGridActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private BackendServer server;
    private String servedAds;

    /** The app as shipped, but with R.string.do_not_disturb reading "1". */
    public static class DoNotDisturbApp extends MainApp {
        /**
         * Built once and then reused, so every call returns the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            if (resources == null) {
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only do_not_disturb is changed; every other string comes from the real
                        // resources.
                        return id == R.string.do_not_disturb ? "1" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Before
    public void setUp() {
        server = Backend.start();
        servedAds = server.remoteConfig().get("ADMOB_ADS");
    }

    @After
    public void restoreConfig() {
        server.setConfigValue("ADMOB_ADS", servedAds);
    }

    /** Launches home with a fetch of the served config, and waits until it is cached. */
    static HomeActivity launchHome() {
        // A zero refresh time makes home fetch the config instead of using an earlier cached copy.
        AppConfig.cacheTimeout.RemoteConfigRefreshTimeSec = 0;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue("config not fetched", Wait.until(() -> !home.cacheStore.prefs.getString("ADMOB_ADS", "").isEmpty()));
        // Runs whatever the fetch posted to the main thread before the test reads the screens.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void bannersShowOnHomeAndGridWhenAdsAreOn() {
        HomeActivity home = launchHome();
        MainApp app = (MainApp) home.getApplication();
        assertTrue("home banner not shown", Wait.until(() -> app.homeBanner != null && app.homeBanner.getVisibility() == View.VISIBLE));
        // The banner is held by the application, so its parent shows which activity's container it
        // was placed in.
        assertSame(home.bannerContainer, app.homeBanner.getParent());

        DataGridActivity grid = Robolectric.buildActivity(DataGridActivity.class).setup().get();
        assertTrue("grid banner not shown", Wait.until(() -> app.gridBanner.getVisibility() == View.VISIBLE));
        assertSame(grid.bannerContainer, app.gridBanner.getParent());
    }

    @Test
    public void noBannersWhenIsAdsVisibleIsOff() {
        // The pattern allows spaces around the colon, so "\"IsAdsVisible\" : true" also becomes
        // "\"IsAdsVisible\":false".
        server.setConfigValue("ADMOB_ADS", servedAds.replaceAll("\"IsAdsVisible\"\\s*:\\s*true", "\"IsAdsVisible\":false"));
        HomeActivity home = launchHome();
        MainApp app = (MainApp) home.getApplication();
        assertFalse(AppConfig.admobAds.IsAdsVisible);
        assertNull(app.homeBanner);
        assertNull(app.gridBanner);
        assertEquals(0, home.bannerContainer.getChildCount());
    }

    @Test
    @Config(application = DoNotDisturbApp.class)
    public void noBannersWhenDoNotDisturbIsSet() {
        HomeActivity home = launchHome();
        MainApp app = (MainApp) home.getApplication();
        // Ads stay on in the config, so only the do_not_disturb string keeps the banners and the
        // interstitial from being made.
        assertTrue(AppConfig.admobAds.IsAdsVisible);
        assertNull(app.homeBanner);
        assertNull(app.interstitialAd);
        assertEquals(0, home.bannerContainer.getChildCount());
    }
}
