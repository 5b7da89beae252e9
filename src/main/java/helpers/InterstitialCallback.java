package helpers;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import utils.AppConfig;

import wellarel.in.market_yard.Admob.MainApp;

/**
 * After an interstitial closes (or cannot be shown) it is cleared and the next one is requested; when
 * a back press showed it, the activity then goes back without counting that press again.
 */
public final class InterstitialCallback extends FullScreenContentCallback {
    public final MainApp app;
    public final boolean isBackPressed;
    public final Activity activity;

    public InterstitialCallback(MainApp app, boolean isBackPressed, Activity activity) {
        this.app = app;
        this.isBackPressed = isBackPressed;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        adFinished();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        adFinished();
    }

    private void adFinished() {
        // Cleared first, so the ad just shown is never shown twice.
        app.interstitialAd = null;
        app.loadInterstitial();
        if (isBackPressed) {
            // Set before going back, so the repeated press sees it.
            AppConfig.skipBackAd = true;
            activity.onBackPressed();
        }
    }
}
