/*
 * Tracks the app's foreground activity and shows an app-open ad whenever the process returns to
 * the foreground. The constructor registers this object for activity callbacks and with the
 * process lifecycle, so onStart runs on each foreground transition while the activity callbacks
 * keep currentActivity up to date. A loaded ad counts as fresh for 600000 ms (ten minutes) after
 * loadTime. loadAd skips a request while the ad is fresh, and onStart either shows a fresh ad or
 * asks for a new one. isShowingAd is static, so every instance reads the same flag.
 */
package wellarel.in.gujaratmarket.Admob;

import H1.c_2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import wellarel.in.gujaratmarket.Activities.SplashActivity;
import wellarel.in.gujaratmarket.Activities.WebSplashActivity;

import com.google.ads.mediation.d_2;
import com.google.android.gms.internal.ads.q6_2;

import f3.f_2;

import java.util.Date;

import m1.a_2;
import m1.b_2;

public class AppOpenAdsManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public final String adUnitId;
    public q6_2 appOpenAd = null;
    public long loadTime = 0;
    public static boolean isShowingAd = false;
    public final MainApp application;
    public Activity currentActivity;
    public AppOpenAdsManager(MainApp application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.G.D.a(this);
    }

    public final void loadAd() {
        // Do not load an ad while a loaded one is less than ten minutes old.
        if ((appOpenAd != null) && new Date().getTime() - loadTime < 600000L) {
            return;
        }

        a_2 loadCallback =
                new a_2(this);

        c_2 adRequest2 = new c_2(23);
        f_2 request = new f_2(adRequest2);
        q6_2.a(application, adUnitId,request, loadCallback);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Cleared on any activity's destruction, even one that is not currentActivity, so onStart
        // may run with a null activity.
        currentActivity = null;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Show the ad (if available) when the app moves to foreground.
        if (!isShowingAd && appOpenAd !=null && new Date().getTime() - loadTime < 600000L){
            // On either splash screen the ad is not shown from here: b_2 is started and the method
            // returns.
            if(currentActivity != null && (currentActivity instanceof SplashActivity || currentActivity instanceof WebSplashActivity)) {
                new b_2(this).start();
                return;
            }
            d_2 fullScreenContentCallback =
                    new d_2(this);
            appOpenAd.b.y =
                    fullScreenContentCallback;
            appOpenAd.b(currentActivity);
        }
        else{
            // Reached when an ad is showing, none is loaded, or the loaded one is at least ten
            // minutes old. loadAd repeats the freshness check, so it returns early only when a
            // fresh ad is showing, and otherwise sends a new request.
            loadAd();
        }
    }
}
