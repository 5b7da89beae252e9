/*
 * Sends update requests to the update service and wraps each reply in a Play services Task.
 * getAppUpdateInfo and completeUpdate follow the same path: if the service has no delegate client
 * they return serviceUnavailableTask at once; otherwise they create a TaskCompletionSource, wrap a
 * service task in a ServiceRequestRunnable, post it to the client's handler and return the
 * source's Task, which the service callback completes later. startUpdateFlowForResult launches the
 * pending intent that AppUpdateInfo.getPendingIntent picks.
 */
package appupdate;

import android.content.Context;
import android.content.IntentSender;

import app.activity.callbacks.UpdateDownloadListener;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import updateservice.ServiceRequestRunnable;
import updateservice.UpdateServiceClient;

public final class AppUpdateManagerImpl implements AppUpdateManager {
    public final Context context;
    public final AppUpdateService updateService;
    public final ContextModule listenerRegistry;

    public AppUpdateManagerImpl(AppUpdateService updateService, ContextModule listenerRegistry, Context context) {
        this.updateService = updateService;
        this.listenerRegistry = listenerRegistry;
        this.context = context;
    }

    /** Requests the update information for this app's package. */
    @Override
    public final Task<AppUpdateInfo> getAppUpdateInfo() {
        String packageName = this.context.getPackageName();
        Task task;
        if (updateService.delegate == null) {
            task = AppUpdateService.serviceUnavailableTask();
        } else {
            AppUpdateService.logger.info("requestUpdateInfo(%s)", packageName);
            TaskCompletionSource source = new TaskCompletionSource<>();
            UpdateServiceClient client = updateService.delegate;
            // The same source goes in twice: once for the ServiceTask base and once for the
            // callback that settles the result.
            RequestUpdateInfoTask requestTask = new RequestUpdateInfoTask(source, source, updateService, packageName);
            ServiceRequestRunnable request = new ServiceRequestRunnable(client, source, requestTask);
            // Posting moves the binder call onto the handler's thread, so this method returns
            // before the request is even sent.
            client.getHandler().post(request);
            task = source.getTask();
        }
        return task;
    }

    /**
     * Registers the listener with the listener registry.
     */
    @Override
    public synchronized void registerListener(UpdateDownloadListener updateListener) {
        // Synchronized on this manager, so two registrations made through it never overlap.
        this.listenerRegistry.registerListener(updateListener);
    }

    /** Requests completion of the update for this app's package. */
    @Override
    public final Task<Void> completeUpdate() {
        String packageName = this.context.getPackageName();
        Task task;
        if (updateService.delegate == null) {
            task = AppUpdateService.serviceUnavailableTask();
        } else {
            AppUpdateService.logger.info("completeUpdate(%s)", packageName);
            TaskCompletionSource source = new TaskCompletionSource<>();
            UpdateServiceClient client = updateService.delegate;
            CompleteUpdateTask updateTask = new CompleteUpdateTask(source, source, updateService, packageName);
            ServiceRequestRunnable request = new ServiceRequestRunnable(client, source, updateTask);
            client.getHandler().post(request);
            task = source.getTask();
        }
        return task;
    }

    /** Starts the update flow once per update info, if a matching pending intent exists. */
    @Override
    public final boolean startUpdateFlowForResult(AppUpdateInfo updateInfo,
                                                  int appUpdateType,
                                                  HomeActivity activity,
                                                  int requestCode) throws IntentSender.SendIntentException {
        // Default options turn asset pack deletion off, so getPendingIntent can return only
        // immediateIntent (type 1) or flexibleIntent (type 0); any other type yields null and
        // false.
        AppUpdateOptionsImpl options = AppUpdateOptions.defaultOptions(appUpdateType);
        if (activity == null) {
            return false;
        }
        if (updateInfo != null
                && updateInfo.getPendingIntent(options) != null
                && !updateInfo.updateFlowStarted
        ) {
            // The flag is set before launching, so it stays set even if startIntentSenderForResult
            // throws; a later call with the same info returns false.
            updateInfo.updateFlowStarted = true;
            activity.startIntentSenderForResult(
                    updateInfo.getPendingIntent(options).getIntentSender(),
                    requestCode,
                    null,
                    0,
                    0,
                    0,
                    null);
            return true;
        }

        return false;
    }
}
