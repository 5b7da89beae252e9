package updateservice;

import com.google.android.gms.tasks.TaskCompletionSource;

/** One call to the update service; an exception it throws fails its task. */
public abstract class ServiceTask implements Runnable {
    public final TaskCompletionSource source;

    public ServiceTask(TaskCompletionSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            // Only this task's own source fails, and trySetException leaves a source that is
            // already complete unchanged. With a null source the error is dropped.
            if (source != null) source.trySetException(e);
        }
    }

    public abstract void execute();
}
