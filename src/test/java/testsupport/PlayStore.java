package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import updateservice.PlayStoreUpdateService;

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
        info.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.play.core.install.BIND_UPDATE_SERVICE").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", PlayStoreUpdateService.class.getName()),
                new PlayStoreUpdateService(app));
    }
}
