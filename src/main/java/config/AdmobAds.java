package config;

/**
 * The ADMOB_ADS config: whether ads show, the ad unit ids, and after how many refreshes, back
 * presses or date changes an interstitial shows (0 = never).
 */
public class AdmobAds {
    public boolean IsAdsVisible;
    /**
     * Empty defaults give "" rather than null when the config omits an id.
     */
    public String App_Open = "";
    public String Home_Banner = "";
    public String Grid_Banner = "";
    public String Interstitial_Ad = "";
    public int Home_Refresh_Count;
    public int Grid_Refresh_Count;
    public int Grid_Back_Count;
    public int Grid_Yesterday_Count;
    public int Grid_Previous_Count;
    public int WebView_Refresh_Count;
    public int WebView_Back_Count;
}
