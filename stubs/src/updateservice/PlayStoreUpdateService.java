// Stand-in for the Play Store app's in-app update service: the binder that
// updateservice.UpdateServiceClient gets when it binds to com.android.vending (registered on
// Robolectric by testsupport.PlayStore). It answers "no update available" unless a test's own call
// sets an available version, which update types it offers (their pending intents) and the install state.
package updateservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import appupdate.ContextModule;

public final class PlayStoreUpdateService extends Binder implements AppUpdateBinderService {
    public static final String UPDATE_ACTION = "com.google.android.play.core.install.UPDATE";

    /** 0: no update available. */
    public static int availableVersionCode = 0;
    /** 1: not available, 2: available, 3: an immediate update already in progress. */
    public static int updateAvailability = 1;
    public static boolean immediateAllowed = false;
    public static boolean flexibleAllowed = false;
    public static int installStatus = 0;
    public static int completeUpdateCalls = 0;

    public final Context context;

    public PlayStoreUpdateService(Context context) {
        this.context = context;
    }

    /** Back to "no update available". */
    public static void reset() {
        availableVersionCode = 0;
        updateAvailability = 1;
        immediateAllowed = false;
        flexibleAllowed = false;
        installStatus = 0;
        completeUpdateCalls = 0;
    }

    public static void setAvailableUpdate(int versionCode, boolean immediate, boolean flexible) {
        availableVersionCode = versionCode;
        updateAvailability = 2;
        immediateAllowed = immediate;
        flexibleAllowed = flexible;
    }

    /** Sets the install state and broadcasts it as the Play Store does. */
    public static void setInstallStatus(Context context, int status) {
        installStatus = status;
        context.sendBroadcast(new Intent(ContextModule.ACTION_INSTALL_STATUS)
                .putExtra("install.status", status)
                .putExtra("package.name", context.getPackageName()));
    }

    /**
     * The package name and params are ignored, so every package gets the same answer, while the
     * Play Store answers for the package asked about.
     */
    @Override
    public void requestUpdateInfo(String packageName, Bundle params, UpdateCallbackStub callback) {
        Bundle answer = new Bundle();
        answer.putInt("error.code", 0);
        answer.putInt("version.code", availableVersionCode);
        answer.putInt("update.availability", updateAvailability);
        answer.putInt("install.status", installStatus);
        if (updateAvailability != 1) {
            if (immediateAllowed) answer.putParcelable("blocking.intent", updateIntent(1));
            if (flexibleAllowed) answer.putParcelable("nonblocking.intent", updateIntent(0));
        }
        callback.onRequestInfo(answer);
    }

    @Override
    public void completeUpdate(String packageName, Bundle params, UpdateCallbackStub callback) {
        completeUpdateCalls++;
        Bundle answer = new Bundle();
        answer.putInt("error.code", installStatus == 11 ? 0 : -7);
        callback.onCompleteUpdate(answer);
    }

    private PendingIntent updateIntent(int type) {
        Intent intent = new Intent(UPDATE_ACTION).setPackage(UpdateServiceClient.PLAY_STORE_PACKAGE).putExtra("update.type", type);
        return PendingIntent.getActivity(context, type, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
