/*
 * Base class for the update service callbacks: each callback method drops its source from the
 * client's pending set, posts a TaskFinishedRunnable to the client's handler and logs.
 * CompleteUpdateCallback calls the super method before settling the task, so this cleanup runs
 * first.
 */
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
    public final AppUpdateService updateService;
    public final UpdateLogger logger;

    @Override
    public void onRequestInfo(Bundle bundle) {
        UpdateServiceClient client = this.updateService.delegate;
        // The removal holds client.lock and ends before TaskFinishedRunnable is posted, so the
        // handler never receives that runnable while this source is still in the set.
        synchronized (client.lock) {
            client.pendingSources.remove(taskSource);
        }
        client.getHandler().post(new TaskFinishedRunnable(client));
        this.logger.info("onRequestInfo");
    }

    @Override
    public void onCompleteUpdate(Bundle bundle) {
        UpdateServiceClient client = this.updateService.delegate;
        synchronized (client.lock) {
            client.pendingSources.remove(taskSource);
        }
        client.getHandler().post(new TaskFinishedRunnable(client));
        this.logger.info("onCompleteUpdate");
    }

    public UpdateCallback(AppUpdateService updateService, UpdateLogger logger, TaskCompletionSource taskSource) {
        super();
        this.updateService = updateService;
        this.logger = logger;
        this.taskSource = taskSource;
    }
}
