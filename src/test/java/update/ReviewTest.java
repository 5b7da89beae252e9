/*
 * Checks that HomeActivity asks the Play Store for an in-app review only on the launches the
 * served PlayStoreRatingPopupCnt selects, and that it saves a launch count on every start. The
 * test serves a config from the shared BackendServer, launches the activity six times, and reads
 * the PlayCore log lines each launch leaves behind. setUp records the served APP_CONFIG and
 * restore puts it back, because the server outlives each test.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.backend.BackendServer;
import testsupport.Backend;
import wellarel.in.market_yard.Activities.HomeActivity;

/**
 * The in-app review is asked of the Play Store's review service (its client logs each
 * request) every PlayStoreRatingPopupCnt launches, and the launch counter is saved every start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    private BackendServer server;
    /**
     * The APP_CONFIG the shared server held before this test. restore serves it again so that
     * later tests see the server unchanged.
     */
    private String servedSettings;

    @Before
    public void setUp() {
        server = Backend.start();
        servedSettings = server.remoteConfig().get("APP_CONFIG");
    }

    @After
    public void restore() {
        server.setConfigValue("APP_CONFIG", servedSettings);
    }

    private static boolean reviewRequested() {
        // Idling first lets posted work, such as the review request, run before the PlayCore log
        // is read. launch() clears that log, so only the latest launch is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview"));
    }

    private static HomeActivity launch() {
        ShadowLog.clear();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void reviewOnEveryThirdLaunchOnly() {
        String settings = "{\"PlayStoreRatingPopupCnt\":3,\"HardUpdateVersionCode\":0,\"SoftUpdateVersionCode\":0}";
        server.setConfigValue("APP_CONFIG", settings);
        // Launch 1 still has the settings of an empty cache (0: off), and fetches the served ones.
        HomeActivity first = UpdateTest.launchFirst(settings);
        assertFalse(reviewRequested());
        assertEquals(1, first.cacheStore.prefs.getLong("PlayStoreRatingPopupCnt", 0));

        // The array is indexed by launch number, so slots 0 and 1 stay unused. With a count of 3,
        // a review comes on launches 3 and 6, where the saved counter is a multiple of 3.
        boolean[] requested = new boolean[7];
        HomeActivity last = null;
        for (int n = 2; n <= 6; n++) {
            last = launch();
            requested[n] = reviewRequested();
        }
        assertFalse("launch 2", requested[2]);
        assertTrue("launch 3", requested[3]);
        assertFalse("launch 4", requested[4]);
        assertFalse("launch 5", requested[5]);
        assertTrue("launch 6", requested[6]);
        assertEquals(6, last.cacheStore.prefs.getLong("PlayStoreRatingPopupCnt", 0));
    }
}
