/*
 * Sends a complete-update request to the update service once execute runs on the service client's
 * handler. The service answers through a CompleteUpdateCallback, which settles taskSource, while a
 * RemoteException settles it at once with a wrapped exception.
 */
package appupdate;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import updateservice.ServiceTask;

public final class CompleteUpdateTask extends ServiceTask {
    public final AppUpdateService updateService;
    public final String packageName;
    public final TaskCompletionSource taskSource;

    @Override
    public final void execute() {
        // packageName is used only for logging. The call itself sends updateService.appPackageName.
        try {
            this.updateService.delegate.service.completeUpdate(this.updateService.appPackageName, AppUpdateService.buildCompleteUpdateParams(), new CompleteUpdateCallback(this.updateService, this.taskSource));
        } catch (RemoteException e) {
            AppUpdateService.logger.error(e, "completeUpdate(%s)", this.packageName);
            // trySetException leaves a source the callback has already completed as it is, instead
            // of throwing.
            this.taskSource.trySetException(new RuntimeException(e));
        }
    }

    /**
     * AppUpdateManagerImpl passes the same source as both arguments, so the ServiceTask base and
     * the callback share it.
     */
    public CompleteUpdateTask(TaskCompletionSource source, TaskCompletionSource taskSource, AppUpdateService updateService, String packageName) {
        super(source);
        this.updateService = updateService;
        this.taskSource = taskSource;
        this.packageName = packageName;
    }
}
