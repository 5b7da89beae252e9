package updateservice;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Runs on the client's handler: records the call as pending, binds the service when needed and
 * runs the call once it is bound.
 */
public final class ServiceRequestRunnable implements Runnable {
    public final UpdateServiceClient client;
    public final TaskCompletionSource pendingSource;
    public final ServiceTask task;

    public ServiceRequestRunnable(UpdateServiceClient client, TaskCompletionSource pendingSource, ServiceTask task) {
        this.client = client;
        this.pendingSource = pendingSource;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (client.lock) {
            // Added before binding, so unbindIfIdle, which needs pendingSources to be empty,
            // cannot unbind while this call is waiting.
            client.pendingSources.add(pendingSource);
        }
        // Posts the task now if the service is bound; otherwise it is queued until
        // onServiceConnected.
        client.bind(task);
    }
}
