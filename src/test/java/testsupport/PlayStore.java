package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import updateservice.PlayStoreUpdateService;
import updateservice.UpdateServiceClient;

/**
 * The Play Store on Robolectric: its package installed and the update service stand-in bound for
 * the in-app update intent. Robolectric resets shadows per test, so call PlayStore.install() in each
 * test before the app starts.
 */
public final class PlayStore {
    private PlayStore() { }

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = UpdateServiceClient.PLAY_STORE_PACKAGE;
        // Makes the Play Store package look installed, which a per-test shadow reset would
        // otherwise undo.
        shadowOf(app.getPackageManager()).installPackage(info);
        // Binding the in-app update intent then connects to a new PlayStoreUpdateService built on
        // this test's application.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                UpdateServiceClient.serviceIntent(),
                new ComponentName(UpdateServiceClient.PLAY_STORE_PACKAGE, PlayStoreUpdateService.class.getName()),
                new PlayStoreUpdateService(app));
    }
}
