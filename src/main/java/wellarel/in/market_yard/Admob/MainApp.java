/*
 * Sets up the whole process. It forces the light theme, runs StartupTask on a background thread,
 * and restores the ad, cache-timeout and settings objects from CacheStore into AppConfig, using
 * new default objects when nothing is cached. Ads are then set up, but only when the cached config
 * enables them and the do_not_disturb string resource is "0". Each ad unit is created only when
 * its id passes LanguageCheck.isValid and it does not exist yet, so calling initAds again does not
 * duplicate anything. Activities then take the single home banner through attachHomeBanner and ask
 * for the held interstitial through showInterstitial.
 */
package wellarel.in.market_yard.Admob;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.wellarel.gujaratmarket.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import helpers.GridBannerListener;
import helpers.HomeBannerListener;
import helpers.InterstitialCallback;
import helpers.StartupTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import config.AdmobAds;
import config.AppSettings;
import config.CacheTimeout;

import utils.AppConfig;
import storage.CacheStore;

import lang.LanguageCheck;

public class MainApp extends Application {
    public CacheStore storage;

    public AdView homeBanner, gridBanner;
    public InterstitialAd interstitialAd;
    public AdmobAds adConfig;
    public AppOpenAdsManager appOpenAdsManager;


    @Override
    public final void onCreate() {
        super.onCreate();
        // Always use the light theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        storage = new CacheStore(this);

        // The one-thread executor runs StartupTask once. shutdown lets that task finish and then
        // ends the thread, and the cache reads below do not wait for it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new StartupTask());
        executor.shutdown();

        AppConfig.admobAds = storage.readCache("ADMOB_ADS", AdmobAds.class);
        AppConfig.cacheTimeout = storage.readCache("CACHE_TIMEOUT", CacheTimeout.class);
        AppConfig.appSettings = storage.readCache("APP_CONFIG", AppSettings.class);
        if (AppConfig.appSettings == null) AppConfig.appSettings = new AppSettings();

        // After these defaults, every AppConfig field read by initAds and the activities is
        // non-null.
        if (AppConfig.admobAds == null) AppConfig.admobAds = new AdmobAds();
        if (AppConfig.cacheTimeout == null) AppConfig.cacheTimeout = new CacheTimeout();
        // Runs after the defaults because it reads AppConfig.admobAds fields without a null check.
        initAds();
    }

    public final void initAds() {
        adConfig = AppConfig.admobAds;
        if (AppConfig.admobAds.IsAdsVisible && getString(R.string.do_not_disturb).equals("0")) {
            MobileAds.initialize(this);
            if (LanguageCheck.isValid(adConfig.App_Open) && appOpenAdsManager == null)
                appOpenAdsManager = new AppOpenAdsManager(this, adConfig.App_Open);

            if (LanguageCheck.isValid(adConfig.Home_Banner) && homeBanner == null) {
                // The banner is created hidden and starts loading immediately; HomeBannerListener
                // receives its load events.
                homeBanner = new AdView(this);
                homeBanner.setVisibility(View.GONE);
                homeBanner.setAdSize(AdSize.BANNER);
                homeBanner.setAdUnitId(adConfig.Home_Banner);
                AdRequest adRequest = new AdRequest.Builder().build();
                homeBanner.loadAd(adRequest);
                homeBanner.setAdListener(new HomeBannerListener(this));
            }

            if (LanguageCheck.isValid(adConfig.Grid_Banner) && gridBanner == null) {
                gridBanner = new AdView(this);
                gridBanner.setVisibility(View.GONE);
                gridBanner.setAdSize(AdSize.BANNER);
                gridBanner.setAdUnitId(adConfig.Grid_Banner);
                AdRequest adRequest = new AdRequest.Builder().build();
                gridBanner.loadAd(adRequest);
                gridBanner.setAdListener(new GridBannerListener(this));
            }
            loadInterstitial();
        }
    }

    public final void loadInterstitial() {
        // A new request starts only when no interstitial is held. A failed load resets the field
        // to null, so a later call can try again.
        if (LanguageCheck.isValid(adConfig.Interstitial_Ad) && interstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, adConfig.Interstitial_Ad, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * Moves the single shared banner into the given container, replacing whatever the container
     * held. Without a banner, the container is left untouched.
     */
    public final void attachHomeBanner(LinearLayout bannerParent) {
        if (homeBanner == null) return;
        // A view can have only one parent, so it must be detached from the previous screen before
        // it is added again.
        if (homeBanner.getParent() != null) {
            ViewGroup parent = (ViewGroup) homeBanner.getParent();
            parent.removeView(homeBanner);
        }
        bannerParent.removeAllViews();
        bannerParent.addView(homeBanner);
    }

    /**
     * isBackPressed is passed to InterstitialCallback. When no ad is held and this was not a back
     * press, nothing happens.
     */
    public final void showInterstitial(boolean isBackPressed, Activity currentActivity) {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this, isBackPressed, currentActivity));
            interstitialAd.show(currentActivity);
        } else if (isBackPressed) {
            // No ad to show: let the activity go back without counting again
            AppConfig.skipBackAd = true;
            // Re-enters the activity's onBackPressed with skipBackAd set, so that call skips
            // counting and completes the back.
            currentActivity.onBackPressed();
        }
    }
}
