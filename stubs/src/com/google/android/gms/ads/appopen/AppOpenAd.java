// Stand-in for the AdMob SDK's com.google.android.gms.ads.appopen.AppOpenAd.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends FullScreenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    AppOpenAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /**
     * The request and orientation are ignored. Unlike the SDK, nothing is fetched: any non-empty
     * unit id gets an ad, and an empty one fails with code 1.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        answer(adUnitId, () -> callback.onAdLoaded(new AppOpenAd(context, adUnitId)), callback::onAdFailedToLoad);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
