// Stand-in for the AdMob SDK's com.google.android.gms.ads.MobileAds (AdMob is an ad service, not served here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the SDK, which starts initializing itself.
     */
    public static void initialize(Context context) {
    }
}
