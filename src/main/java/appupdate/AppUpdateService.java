package appupdate;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import errors.ErrorCodeException;

import updateservice.UpdateLogger;
import updateservice.UpdateServiceClient;

/** The connection to the Play Store's in-app update service for this app's package. */
public final class AppUpdateService {
    public static final UpdateLogger logger = new UpdateLogger("AppUpdateService");
    /** Version of the update client sent with each request. */
    public static final int CLIENT_VERSION_CODE = 11004;

    public final String appPackageName;
    /** Null when the Play Store's update service is not on this device. */
    public final UpdateServiceClient delegate;

    public AppUpdateService(Context context) {
        this.appPackageName = context.getPackageName();
        this.delegate = UpdateServiceClient.isServiceAvailable(context) ? new UpdateServiceClient(context) : null;
    }

    /** -9: the Play Store is not found. */
    public static Task serviceUnavailableTask() {
        // Returns an already failed task, so its failure listeners run at once with code -9.
        logger.error(null, "onError(%d)", -9);
        return Tasks.forException(new ErrorCodeException(-9));
    }

    /**
     * The full request carries the package name on top of the version code.
     */
    public static Bundle buildRequestParams(String packageName) {
        Bundle bundle = buildCompleteUpdateParams();
        bundle.putString("package.name", packageName);
        return bundle;
    }

    /**
     * Holds only the client version code, under "playcore.version.code".
     */
    public static Bundle buildCompleteUpdateParams() {
        Bundle bundle = new Bundle();
        bundle.putInt("playcore.version.code", CLIENT_VERSION_CODE);
        return bundle;
    }
}
