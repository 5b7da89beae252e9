package appupdate;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import updateservice.AppUpdateBinderService;
import updateservice.ServiceTask;

public final class CompleteUpdateTask extends ServiceTask {
    public final AppUpdateService manager;
    public final String packageName;
    public final TaskCompletionSource taskSource;

    @Override
    public final void execute() {
        // packageName is used only for logging. The call itself sends manager.appPackageName.
        try {
            ((AppUpdateBinderService) this.manager.delegate.service).completeUpdate(this.manager.appPackageName, AppUpdateService.buildCompleteUpdateParams(), new CompleteUpdateCallback(this.manager, this.taskSource));
        } catch (RemoteException e) {
            AppUpdateService.logger.error(e, "completeUpdate(%s)", new Object[]{this.packageName});
            // The failure is wrapped in a RuntimeException. trySetException leaves an already
            // completed task unchanged.
            this.taskSource.trySetException(new RuntimeException(e));
        }
    }

    public CompleteUpdateTask(TaskCompletionSource taskCompletionSource, TaskCompletionSource taskCompletionSource2, AppUpdateService appUpdateService, String packageName) {
        super(taskCompletionSource);
        this.manager = appUpdateService;
        this.taskSource = taskCompletionSource2;
        this.packageName = packageName;
    }
}
