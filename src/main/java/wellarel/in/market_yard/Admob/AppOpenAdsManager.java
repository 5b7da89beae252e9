/*
 * Loads an app-open ad and shows it each time the app process comes to the foreground. The
 * constructor registers for every activity's lifecycle, which keeps currentActivity pointing at
 * the latest started or resumed activity. It also registers for the process lifecycle, whose
 * ON_START event calls onStart. A loaded ad is stored with its load time and counts as available
 * for ten minutes. onStart loads a new ad when none is available or one is already showing, hands
 * off to SplashAdLauncher when the splash is current, and otherwise shows the ad over the current
 * activity.
 */
package wellarel.in.market_yard.Admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import wellarel.in.market_yard.Activities.SplashActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import helpers.SplashAdLauncher;

import java.util.Date;

public class AppOpenAdsManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public final MainApp app;
    public final String adUnitId;
    /**
     * Null until a load succeeds, and set back to null when a shown ad is dismissed.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Cleared when any activity is destroyed, even one other than the current activity.
     */
    public Activity currentActivity;
    /**
     * Load time in milliseconds since the epoch; isAdAvailable compares it against the current
     * time.
     */
    public long loadTime = 0;
    /**
     * Static, so it reflects whether any app-open ad from this manager is currently on screen.
     */
    public static boolean isAdShowing = false;

    public AppOpenAdsManager(MainApp app, String adUnitId) {
        this.app = app;
        this.adUnitId = adUnitId;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public final void loadAd() {
        // Skips the request while a fresh ad is held. An ad older than ten minutes no longer
        // counts, so it gets replaced.
        if (isAdAvailable()) return;

        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }

            // A failed load leaves the fields as they were, so the next ON_START simply tries
            // again.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }

        };
        AdRequest request = new AdRequest.Builder().build();
        // Loads against the application context in portrait orientation, so the request is not
        // tied to any one activity.
        AppOpenAd.load(app, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (isAdShowing || !isAdAvailable())
            loadAd();
        else if (currentActivity != null && currentActivity instanceof SplashActivity)
            new SplashAdLauncher(this).start();
        else {
            FullScreenContentCallback callback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the ad and the flag before loadAd lets the reload pass the
                    // availability check.
                    appOpenAd = null;
                    isAdShowing = false;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isAdShowing = true;
                }
            };
            appOpenAd.setFullScreenContentCallback(callback);
            appOpenAd.show(currentActivity);
        }
    }


    // A loaded ad is only used for ten minutes
    public final boolean isAdAvailable() {
        // 600000 ms is 10 × 60 × 1000. An ad loaded at time t is available up to t + 599999 ms.
        return appOpenAd != null && new Date().getTime() - loadTime < 600000L;
    }


    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }


    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }


    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = null;
    }


    @Override
    public final void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
    }


    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }


    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }


    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }
}
