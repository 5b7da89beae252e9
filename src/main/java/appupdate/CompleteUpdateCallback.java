package appupdate;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import errors.ErrorCodeException;

import updateservice.UpdateLogger;

/**
 * Callback of {@code CompleteUpdateTask}: completes the task with a null result when the returned
 * error code is 0 and with an exception otherwise.
 */
public final class CompleteUpdateCallback extends UpdateCallback {
    public CompleteUpdateCallback(AppUpdateService updateService, TaskCompletionSource taskSource) {
        super(updateService, new UpdateLogger("OnCompleteUpdateCallback"), taskSource);
    }

    @Override
    public final void onCompleteUpdate(Bundle bundle) {
        // The super call runs first, so the source leaves the pending set before the task
        // completes.
        super.onCompleteUpdate(bundle);
        // A missing code defaults to -2 and counts as a failure. Only 0 completes with a null
        // result.
        if (bundle.getInt("error.code", -2) != 0) {
            this.taskSource.trySetException(new ErrorCodeException(bundle.getInt("error.code", -2)));
        } else {
            this.taskSource.trySetResult(null);
        }
    }
}
