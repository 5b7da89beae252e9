package helpers;

import android.os.CountDownTimer;

import wellarel.in.market_yard.Admob.AppOpenAdsManager;

/**
 * The app-open ad is not shown over the splash screen: this waits for the splash to hand over to
 * the next screen and then asks the manager again.
 */
public final class SplashAdLauncher extends CountDownTimer {
    public final AppOpenAdsManager manager;

    public SplashAdLauncher(AppOpenAdsManager manager) {
        // A single one-second interval: onFinish runs once, after one second.
        super(1000, 1000);
        this.manager = manager;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // With no current activity nothing is shown.
        if (manager.currentActivity != null) manager.onStart();
    }
}
