package appupdate;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import updateservice.AppUpdateBinderService;
import updateservice.ServiceTask;

public final class RequestUpdateInfoTask extends ServiceTask {
    public final String packageName;
    public final AppUpdateService manager;
    public final TaskCompletionSource taskSource;

    @Override
    public final void execute() {
        // Runs on the client's handler. The service receives manager.appPackageName, while
        // packageName goes into the request parameters and the log.
        try {
            ((AppUpdateBinderService) this.manager.delegate.service).requestUpdateInfo(this.manager.appPackageName, AppUpdateService.buildRequestParams(this.manager, this.packageName), new RequestUpdateInfoCallback(this.manager, this.taskSource, this.packageName));
        } catch (RemoteException e) {
            AppUpdateService.logger.error(e, "requestUpdateInfo(%s)", new Object[]{this.packageName});
            // A RemoteException fails the task. trySetException does nothing if the task has
            // already completed.
            this.taskSource.trySetException(new RuntimeException(e));
        }
    }

    public RequestUpdateInfoTask(TaskCompletionSource taskCompletionSource, TaskCompletionSource taskCompletionSource2, AppUpdateService appUpdateService, String packageName) {
        super(taskCompletionSource);
        this.manager = appUpdateService;
        this.packageName = packageName;
        this.taskSource = taskCompletionSource2;
    }
}
