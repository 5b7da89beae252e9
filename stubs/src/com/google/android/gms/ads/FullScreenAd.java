// Stand-in part of the AdMob SDK: what interstitial and app-open ads share. show() reports the ad as
// shown; dismissShowing() stands for the user closing the ad screen and reports it dismissed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    /** The ad on screen now, or null. */
    public static FullScreenAd showing;
    /** How many full-screen ads were shown in this process. */
    public static int shownCount;

    public final String adUnitId;
    public FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        showing = this;
        shownCount++;
        if (callback != null) callback.onAdShowedFullScreenContent();
    }

    /** Closes the ad on screen, if any. */
    public static void dismissShowing() {
        FullScreenAd ad = showing;
        showing = null;
        if (ad != null && ad.callback != null) ad.callback.onAdDismissedFullScreenContent();
    }

    /** A load answers on the main thread: an ad for a unit id, code 1 for an empty one. */
    protected static void answer(String adUnitId, Runnable loaded, LoadCallback failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) failed.fail(new LoadAdError(1, "Invalid ad unit id"));
            else loaded.run();
        });
    }

    protected interface LoadCallback {
        void fail(LoadAdError error);
    }
}
