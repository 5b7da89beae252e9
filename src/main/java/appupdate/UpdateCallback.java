package appupdate;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import updateservice.TaskFinishedRunnable;
import updateservice.UpdateCallbackStub;
import updateservice.UpdateLogger;
import updateservice.UpdateServiceClient;

/** Removes the finished task from the pending set of the service client and logs the call. */
public class UpdateCallback extends UpdateCallbackStub {
    public final TaskCompletionSource taskSource;
    public final AppUpdateService manager;
    public final UpdateLogger callbackHelper;

    @Override
    public void onRequestInfo(Bundle bundle) {
        UpdateServiceClient internalUpdateService = this.manager.delegate;
        TaskCompletionSource taskCompletionSource = this.taskSource;
        // pendingSources belongs to the client and is shared across requests, so it is changed
        // only under the client's lock.
        synchronized (internalUpdateService.lock) {
            internalUpdateService.pendingSources.remove(taskCompletionSource);
        }
        // Posted after the removal, so the finish step sees this source already gone. These base
        // callbacks never complete the task; subclasses do.
        internalUpdateService.getHandler().post(new TaskFinishedRunnable(internalUpdateService));
        this.callbackHelper.info("onRequestInfo");
    }

    @Override
    public void onCompleteUpdate(Bundle bundle) {
        UpdateServiceClient internalUpdateService = this.manager.delegate;
        TaskCompletionSource taskCompletionSource = this.taskSource;
        synchronized (internalUpdateService.lock) {
            internalUpdateService.pendingSources.remove(taskCompletionSource);
        }
        internalUpdateService.getHandler().post(new TaskFinishedRunnable(internalUpdateService));
        this.callbackHelper.info("onCompleteUpdate");
    }

    public UpdateCallback(AppUpdateService appUpdateService, UpdateLogger logger, TaskCompletionSource taskCompletionSource) {
        super();
        this.manager = appUpdateService;
        this.callbackHelper = logger;
        this.taskSource = taskCompletionSource;
    }
}
