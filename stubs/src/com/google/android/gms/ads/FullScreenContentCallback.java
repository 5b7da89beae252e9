// Stand-in for the AdMob SDK's com.google.android.gms.ads.FullScreenContentCallback.
package com.google.android.gms.ads;

/**
 * Unlike the SDK class, this one has no onAdClicked or onAdImpression callbacks.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
