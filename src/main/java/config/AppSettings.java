package config;

/** The APP_CONFIG config: review prompt interval (launches, 0 = never) and update version codes. */
public class AppSettings {
    public int PlayStoreRatingPopupCnt;
    /**
     * 0 when the config omits them.
     */
    public int HardUpdateVersionCode;
    public int SoftUpdateVersionCode;
}
