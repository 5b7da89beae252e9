/*
 * Watches the background update started by AppUpdateSuccessListener. When a status of 11 arrives,
 * it shows a snackbar whose Install action runs SwitchClickListener kind 1, which completes the
 * update; other statuses are ignored.
 */
package app.activity.callbacks;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.google.android.material.snackbar.Snackbar;

import updatelisteners.UpdateStateListener;
import updatestates.UpdateState;

public final class UpdateDownloadListener
        implements UpdateStateListener {
    public final AppUpdateSuccessListener owner;

    public UpdateDownloadListener(
            AppUpdateSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdateState(UpdateState state) {
        // 11: the update has finished downloading
        if (state.status() == 11) {
            HomeActivity activity = owner.activity;

            // LENGTH_INDEFINITE keeps the bar up until it is acted on or dismissed; each status-11
            // call builds and shows a new one.
            Snackbar snack = Snackbar.make(
                    activity.drawerLayout,
                    "Latest Update Downloaded!",
                    Snackbar.LENGTH_INDEFINITE
            );

            snack.setAction(
                    "Install",
                    new SwitchClickListener(
                            activity,
                            1
                    )
            );

            snack.show();
        }
    }
}
