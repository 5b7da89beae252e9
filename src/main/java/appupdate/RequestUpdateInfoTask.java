/*
 * Sends an update-info request to the update service once execute runs on the service client's
 * handler. The RequestUpdateInfoCallback passed along settles taskSource with the service's reply.
 */
package appupdate;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import updateservice.ServiceTask;

public final class RequestUpdateInfoTask extends ServiceTask {
    public final String packageName;
    public final AppUpdateService updateService;
    public final TaskCompletionSource taskSource;

    @Override
    public final void execute() {
        // Runs on the client's handler. The service receives updateService.appPackageName, while
        // packageName goes into the request parameters and the log.
        try {
            this.updateService.delegate.service.requestUpdateInfo(this.updateService.appPackageName, AppUpdateService.buildRequestParams(this.packageName), new RequestUpdateInfoCallback(this.updateService, this.taskSource));
        } catch (RemoteException e) {
            AppUpdateService.logger.error(e, "requestUpdateInfo(%s)", this.packageName);
            // A failed binder call settles the task at once with the RemoteException wrapped in a
            // RuntimeException; trySetException leaves a completed source untouched.
            this.taskSource.trySetException(new RuntimeException(e));
        }
    }

    /**
     * When built by AppUpdateManagerImpl, both sources are the same object.
     */
    public RequestUpdateInfoTask(TaskCompletionSource source, TaskCompletionSource taskSource, AppUpdateService updateService, String packageName) {
        super(source);
        this.updateService = updateService;
        this.packageName = packageName;
        this.taskSource = taskSource;
    }
}
