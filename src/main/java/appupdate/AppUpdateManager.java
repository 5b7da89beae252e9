package appupdate;

import android.content.IntentSender;

import app.activity.callbacks.UpdateDownloadListener;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.google.android.gms.tasks.Task;

/**
 * Entry point for update checks and flows. The task-returning calls complete asynchronously.
 */
public interface AppUpdateManager {
    /** Requests the latest update information for this app. */

    Task<AppUpdateInfo> getAppUpdateInfo();

    /** Registers a listener for update state changes. */
    void registerListener(UpdateDownloadListener updateListener);

    /** Requests completion of the update process for this app. */
    Task<Void> completeUpdate();

    /**
     * Returns true only when the flow was actually started.
     */
    @Deprecated
    boolean startUpdateFlowForResult(
            AppUpdateInfo update, int appUpdateType, HomeActivity activity, int requestCode)
            throws IntentSender.SendIntentException;

}
