/*
 * Reacts to a successful update-info lookup by starting at most one update flow on the home
 * screen. The blocking flow is tried first, and the background one only if the first test fails.
 * Both flows need updateAvailability 2, a non-null pending intent for that update type, and a
 * configured version code above 382. After the background flow starts, an UpdateDownloadListener
 * is registered so that a finished download can be offered for install.
 */
package app.activity.callbacks;

import android.content.IntentSender;

import appupdate.AppUpdateInfo;
import appupdate.AppUpdateOptions;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.google.android.gms.tasks.OnSuccessListener;

import utils.AppConfig;

public final class AppUpdateSuccessListener
        implements OnSuccessListener<AppUpdateInfo> {
    public final HomeActivity activity;

    public AppUpdateSuccessListener(
            HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Example: with HardUpdateVersionCode 380 and SoftUpdateVersionCode 400, the first test fails
     * because 382 < 380 is false, so the background flow starts with code 1012.
     */
    @Override
    public final void onSuccess(AppUpdateInfo info) {

        // Update type 1 is the blocking flow, type 0 the background one
        if (info.updateAvailability == 2 &&
                info.getPendingIntent(
                        AppUpdateOptions
                                .defaultOptions(
                                        1
                                )
                ) != null &&
                382 < AppConfig.appSettings
                        .HardUpdateVersionCode) {

            try {
                activity.appUpdateManager.startUpdateFlowForResult(
                        info,
                        1,
                        activity,
                        1011
                );
            } catch (
                    IntentSender
                            .SendIntentException e
            ) {
            }
        } else if (info.updateAvailability == 2 &&
                info.getPendingIntent(
                        AppUpdateOptions
                                .defaultOptions(
                                        0
                                )
                ) != null &&
                382 < AppConfig.appSettings
                        .SoftUpdateVersionCode) {

            try {
                activity.appUpdateManager.startUpdateFlowForResult(
                        info,
                        0,
                        activity, 1012
                );

                // Registered only after startUpdateFlowForResult returns; if that call throws
                // SendIntentException, control jumps to the catch and no download listener is
                // added.
                activity.appUpdateManager.registerListener(
                        new UpdateDownloadListener(
                                this
                        )
                );
            } catch (
                    IntentSender
                            .SendIntentException e
            ) {
            }
        }
    }
}
