/*
 * Builds the options that AppUpdateInfo.getPendingIntent reads; defaultOptions takes only the
 * update type and always turns asset pack deletion off.
 */
package appupdate;

public abstract class AppUpdateOptions {

    /** Returns the app update type. */
    public abstract int appUpdateType();

    /** Returns whether asset pack deletion is allowed. */
    public abstract boolean allowAssetPackDeletion();

    public static AppUpdateOptionsImpl defaultOptions(int appUpdateType) {
        // Bits 1 and 2 both mark set properties, so the value is 3 and the missing-property check
        // passes.
        byte setProperties = 1 | 2;
        if (setProperties != 3) {
            StringBuilder missing = new StringBuilder();
            if ((setProperties & 1) == 0) {
                missing.append(" appUpdateType");
            }
            if ((setProperties & 2) == 0) {
                missing.append(" allowAssetPackDeletion");
            }
            throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
        }
        return new AppUpdateOptionsImpl(appUpdateType, false);
    }

}
