/*
 * Completes the task that waits for update info, using the bundle the update service sends back.
 */
package appupdate;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import errors.ErrorCodeException;

import updateservice.UpdateLogger;

/**
 * Callback of {@code RequestUpdateInfoTask}: completes the task with the AppUpdateInfo read from the
 * service's answer, or with an exception when the answer carries an error code.
 */
public final class RequestUpdateInfoCallback extends UpdateCallback {
    public RequestUpdateInfoCallback(AppUpdateService updateService, TaskCompletionSource taskSource) {
        super(updateService, new UpdateLogger("OnRequestInstallCallback"), taskSource);
    }

    @Override
    public final void onRequestInfo(Bundle bundle) {
        super.onRequestInfo(bundle);
        // A missing error code counts as -2, so an answer without that key fails the task instead
        // of being read as an empty success.
        int errorCode = bundle.getInt("error.code", -2);
        if (errorCode != 0) {
            // trySetException and trySetResult leave a task that is already complete as it is,
            // where the set variants would throw.
            this.taskSource.trySetException(new ErrorCodeException(errorCode));
            return;
        }
        // A missing version code reads as -1; the other int and long keys default to 0, and absent
        // intents come back as null.
        this.taskSource.trySetResult(new AppUpdateInfo(
                bundle.getInt("update.availability"),
                bundle.getInt("version.code", -1),
                bundle.getInt("install.status"),
                bundle.getLong("bytes.downloaded"),
                bundle.getLong("total.bytes.to.download"),
                (PendingIntent) bundle.getParcelable("blocking.intent"),
                (PendingIntent) bundle.getParcelable("nonblocking.intent"),
                (PendingIntent) bundle.getParcelable("blocking.destructive.intent"),
                (PendingIntent) bundle.getParcelable("nonblocking.destructive.intent")));
    }
}
