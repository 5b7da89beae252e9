// Stand-in for the AdMob SDK's com.google.android.gms.ads.interstitial.InterstitialAd.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    InterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /**
     * The request argument is ignored here, unlike the SDK, which sends its targeting and extras
     * with the ad request.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        answer(adUnitId, () -> callback.onAdLoaded(new InterstitialAd(context, adUnitId)), callback::onAdFailedToLoad);
    }
}
