/*
 * Drives HomeActivity's in-app update checks against the update thresholds served from the shared
 * BackendServer and against PlayStoreUpdateService, which is bound as the Play Store. Each test
 * serves a config, then launches twice: the first launch fetches and caches the config, and the
 * second acts on it. The test then reads the update flow started, its request code, the install
 * listeners registered and the install snackbar. PlayStoreUpdateService and the served config are
 * static or shared state, so setUp and restore put both back.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activity.callbacks.UpdateDownloadListener;
import appupdate.AppUpdateManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import utils.AppConfig;
import stubs.backend.BackendServer;
import testsupport.Backend;
import testsupport.PlayStore;
import updateservice.PlayStoreUpdateService;
import wellarel.in.market_yard.Activities.HomeActivity;
import testsupport.Wait;

/** The immediate and flexible in-app update flows started from HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private BackendServer server;
    private String servedSettings;

    @Before
    public void setUp() {
        server = Backend.start();
        servedSettings = server.remoteConfig().get("APP_CONFIG");
        // PlayStoreUpdateService holds its state in statics, so it is reset before and after each
        // test. PlayStore.install runs again because Robolectric resets the package manager shadow
        // for each test.
        PlayStoreUpdateService.reset();
        PlayStore.install();
    }

    @After
    public void restore() {
        server.setConfigValue("APP_CONFIG", servedSettings);
        PlayStoreUpdateService.reset();
    }

    /** A first launch, which fetches and caches the served config. */
    static HomeActivity launchFirst(String appConfig) {
        // A refresh time of 0 makes this launch fetch the config rather than trust the cache. The
        // wait compares the cached string with the served one, and the extra idle lets work that
        // the fetch posted finish.
        AppConfig.cacheTimeout.RemoteConfigRefreshTimeSec = 0;
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue("config not fetched", Wait.until(() -> appConfig.equals(first.cacheStore.prefs.getString("APP_CONFIG", ""))));
        shadowOf(Looper.getMainLooper()).idle();
        return first;
    }

    /** The launch after the first one, with the served config in effect. */
    static HomeActivity launchAfterConfig(String appConfig) {
        // The first launch only fills the cache. The second starts with the served thresholds in
        // effect.
        launchFirst(appConfig);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static View findText(View view, String text) {
        // Searches the view tree depth first for a TextView whose text equals the string,
        // returning null if none matches. contentEquals compares any CharSequence, so styled text
        // matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void noUpdateStartsNothing() {
        String settings = "{\"PlayStoreRatingPopupCnt\":0,\"HardUpdateVersionCode\":400,\"SoftUpdateVersionCode\":400}";
        server.setConfigValue("APP_CONFIG", settings);
        HomeActivity home = launchAfterConfig(settings);
        // No update was made available after the reset, so the answer carries updateAvailability 1
        // (UPDATE_NOT_AVAILABLE). The activity then starts no flow and registers no install
        // listener.
        assertTrue(Wait.until(() -> home.appUpdateInfoTask.isComplete()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.appUpdateInfoTask.isSuccessful());
        assertEquals(1, home.appUpdateInfoTask.getResult().updateAvailability);
        assertNull(shadowOf(home).getLastIntentSenderRequest());
        assertTrue(((AppUpdateManagerImpl) home.appUpdateManager).listenerRegistry.listeners.isEmpty());
    }

    @Test
    public void immediateUpdateStartsWith1011AndCancelClosesTheApp() {
        String settings = "{\"PlayStoreRatingPopupCnt\":0,\"HardUpdateVersionCode\":400,\"SoftUpdateVersionCode\":0}";
        server.setConfigValue("APP_CONFIG", settings);
        // A hard threshold of 400 with the soft one at 0 gives the immediate flow under request
        // code 1011. Cancelling its result finishes the activity.
        PlayStoreUpdateService.setAvailableUpdate(400, true, true);
        HomeActivity home = launchAfterConfig(settings);
        assertTrue("no update flow", Wait.until(() -> shadowOf(home).getLastIntentSenderRequest() != null));
        ShadowActivity.IntentSenderRequest request = shadowOf(home).getLastIntentSenderRequest();
        assertEquals(1011, request.requestCode);
        assertFalse(home.isFinishing());

        shadowOf(home).callOnActivityResult(1011, Activity.RESULT_CANCELED, null);
        assertTrue("a cancelled forced update leaves the app open", home.isFinishing());
    }

    @Test
    public void flexibleUpdateOffersInstallOnceDownloaded() {
        String settings = "{\"PlayStoreRatingPopupCnt\":0,\"HardUpdateVersionCode\":0,\"SoftUpdateVersionCode\":400}";
        server.setConfigValue("APP_CONFIG", settings);
        // The soft threshold alone gives the flexible flow under request code 1012. That flow
        // registers an UpdateDownloadListener for install state updates.
        PlayStoreUpdateService.setAvailableUpdate(400, true, true);
        HomeActivity home = launchAfterConfig(settings);
        assertTrue("no update flow", Wait.until(() -> shadowOf(home).getLastIntentSenderRequest() != null));
        assertEquals(1012, shadowOf(home).getLastIntentSenderRequest().requestCode);
        AppUpdateManagerImpl manager = (AppUpdateManagerImpl) home.appUpdateManager;
        assertTrue(manager.listenerRegistry.listeners.iterator().next() instanceof UpdateDownloadListener);

        // Install status 2 (DOWNLOADING) shows no Install action. Status 11 (DOWNLOADED) brings up
        // the snackbar, whose Install button completes the update.
        PlayStoreUpdateService.setInstallStatus(home, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(home.getWindow().getDecorView(), "Install"));

        PlayStoreUpdateService.setInstallStatus(home, 11);
        View root = home.getWindow().getDecorView();
        // The snackbar comes from posted work, so this waits rather than idling once.
        assertTrue("no Install snackbar", Wait.until(() -> findText(root, "Install") != null));
        assertNotNull(findText(root, "Latest Update Downloaded!"));
        findText(root, "Install").performClick();
        assertTrue("update not completed", Wait.until(() -> PlayStoreUpdateService.completeUpdateCalls == 1));
    }
}
