package appupdate;

import android.app.PendingIntent;

/**
 * Update information for one app. All fields are final except updateFlowStarted, which
 * startUpdateFlowForResult sets so one instance starts the flow at most once.
 */
public final class AppUpdateInfo {
    public final int updateAvailability;
    public final int availableVersionCode;
    /** 11: the flexible update has been downloaded and waits to be installed. */
    public final int installStatus;
    public final long bytesDownloaded;

    public AppUpdateInfo(
            int updateAvailability,
            int availableVersionCode,
            int installStatus,
            long bytesDownloaded,
            long totalBytesToDownload,
            PendingIntent immediateIntent,
            PendingIntent flexibleIntent,
            PendingIntent immediateFallbackIntent,
            PendingIntent flexibleFallbackIntent
    ) {
        this.updateAvailability = updateAvailability;
        this.availableVersionCode = availableVersionCode;
        this.installStatus = installStatus;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.immediateIntent = immediateIntent;
        this.flexibleIntent = flexibleIntent;
        this.immediateFallbackIntent = immediateFallbackIntent;
        this.flexibleFallbackIntent = flexibleFallbackIntent;
    }

    public final long totalBytesToDownload;

    public final PendingIntent immediateIntent;

    public final PendingIntent flexibleIntent;

    /** Used for an immediate update when no immediate intent is set. */
    public final PendingIntent immediateFallbackIntent;

    /** Used for a flexible update when no flexible intent is set. */
    public final PendingIntent flexibleFallbackIntent;

    /**
     * Mutable and unsynchronized. Once true it stays true, so starting the flow again needs a new
     * info object.
     */
    public boolean updateFlowStarted = false;

    /**
     * Fallback intents are returned only when asset pack deletion is allowed and the downloaded
     * bytes do not exceed the total bytes to download.
     */
    public final PendingIntent getPendingIntent(AppUpdateOptionsImpl appUpdateOptions) {
        // Type 0 is flexible and type 1 is immediate. Any other type falls through and returns
        // null.
        if (appUpdateOptions.appUpdateType == 0) {
            if (flexibleIntent != null) {
                return flexibleIntent;
            } else {
                if (appUpdateOptions.allowAssetPackDeletion) {
                    // Equal counts qualify, so 0 of 0 bytes returns the fallback, but 5 of 4 bytes
                    // returns null.
                    if (bytesDownloaded <= totalBytesToDownload){
                        return flexibleFallbackIntent;
                    }
                }
            }
        } else {
            if (appUpdateOptions.appUpdateType == 1) {
                if (immediateIntent != null) {
                    return immediateIntent;
                } else {
                    if (appUpdateOptions.allowAssetPackDeletion) {
                        if (bytesDownloaded <= totalBytesToDownload){
                            return immediateFallbackIntent;
                        }
                    }
                }
            }
        }
        return null;
    }

}
