package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;
import wellarel.in.market_yard.Admob.AppOpenAdsManager;
import wellarel.in.market_yard.Admob.MainApp;
import testsupport.Wait;

/** The app-open ad when the app comes back to the foreground, never over a showing ad. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    /**
     * The process lifecycle is one shared LifecycleRegistry, so the test drives its events
     * directly with handleLifecycleEvent.
     */
    private final LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();

    @Before
    public void setUp() {
        Backend.start();
        // These flags are static and outlive a test, so an ad left showing by an earlier test
        // would stop this one from showing.
        FullScreenAd.showing = null;
        AppOpenAdsManager.isAdShowing = false;
    }

    @After
    public void closeAd() {
        // An ad left on screen would still count as showing in the next test, so it is closed
        // through its dialog's close button.
        if (FullScreenAd.showing != null) ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        AppOpenAdsManager.isAdShowing = false;
    }

    /**
     * The process lifecycle is one per JVM: managers of apps from earlier tests are still observing
     * it and would answer the same start.
     */
    private void dropEarlierManagers(AppOpenAdsManager current) throws Exception {
        Field field = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        field.setAccessible(true);
        List<LifecycleObserver> stale = new ArrayList<>();
        for (Object entry : (Iterable<?>) field.get(process)) {
            Object observer = ((Map.Entry<?, ?>) entry).getKey();
            if (observer instanceof AppOpenAdsManager && observer != current) stale.add((LifecycleObserver) observer);
        }
        // Observers are removed after the loop, so the observer map is not changed while it is
        // being iterated.
        for (LifecycleObserver observer : stale) process.removeObserver(observer);
    }

    /** The app goes to the background and comes back. */
    private void backToForeground() {
        // Without the stop, a second ON_START on a registry that is already started changes no
        // state and reaches no observer.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Test
    public void appOpenAdShowsOnReturnAndNotOverAShowingAd() throws Exception {
        MainApp app = (MainApp) AdsTest.launchHome().getApplication();
        AppOpenAdsManager manager = app.appOpenAdsManager;
        assertNotNull("no app-open manager with ads on", manager);
        dropEarlierManagers(manager);

        // A start with no usable ad makes the manager load one, and shows nothing.
        if (!manager.isAdAvailable()) backToForeground();
        assertTrue("app-open ad not loaded", Wait.until(manager::isAdAvailable));
        assertNull(FullScreenAd.showing);
        AppOpenAd ad = manager.appOpenAd;

        backToForeground();
        // The ad shown must be the very instance the manager loaded, not a newly made one.
        assertSame(ad, FullScreenAd.showing);
        assertTrue(AppOpenAdsManager.isAdShowing);

        // Coming back again while the ad is still on screen shows nothing new.
        int shown = FullScreenAd.shownCount;
        backToForeground();
        assertEquals(shown, FullScreenAd.shownCount);

        // Closing it clears it and loads the next one, which shows on the next return.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        assertFalse(AppOpenAdsManager.isAdShowing);
        // The condition waits for a different instance, because the closed ad must not be counted
        // as the next one.
        assertTrue("next app-open ad not loaded", Wait.until(() -> manager.isAdAvailable() && manager.appOpenAd != ad));
        backToForeground();
        assertSame(manager.appOpenAd, FullScreenAd.showing);
    }
}
