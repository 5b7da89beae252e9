package updateservice;

/** Posted when a call has been answered: unbinds the service once no call is pending. */
public final class TaskFinishedRunnable implements Runnable {
    public final UpdateServiceClient client;

    public TaskFinishedRunnable(UpdateServiceClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Unbinds only when no source is pending and a service is bound.
        client.unbindIfIdle();
    }
}
