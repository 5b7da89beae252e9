/*
 * Application subclass that at start-up fixes the night mode, restores the saved language and
 * cached configuration from preferences, and then builds the ad objects. onCreate puts the three
 * cached config objects into static fields of l0_2, replacing any missing one with a default, and
 * only then calls initAds, which reads l0_2.b. initAds starts the Mobile Ads SDK once and creates
 * the app-open manager, the two banners and the interstitial request. Activities then call
 * addBannerToLayout and showInterstitialAd on these shared objects.
 */
package wellarel.in.gujaratmarket.Admob;

import H1.c_2;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.datastore.preferences.protobuf.l0_2;

import wellarel.in.gujaratmarket.R;

import com.facebook.appevents.m_2;
import com.google.android.gms.internal.ads.T7;
import com.google.android.gms.internal.ads.Va;
import com.google.android.gms.internal.ads.am;
import com.google.android.gms.internal.ads.sa;
import com.google.android.gms.internal.ads.t8;

import f3.f_2;
import f3.g;
import f3.h_2;

import g1.a_2;

import i.n_2;
import i.x_2;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import l3.C0_2;
import l3.D0_2;
import l3.K_2;
import l3.r_2;
import l3.s_2;

import locale.LocaleHelper;

import m1.d_2;
import m1.e_2;

import models.AdmobAds;
import models.AppConfig;
import models.CacheTimeout;

import p3.b_2;
import p3.i_2;

import prefs.AppPreferences;

public class MainApp extends Application {
    public a_2 sdkInitializer;
    public h_2 homeBannerAd;
    public h_2 gridBannerAd;
    public q3.a_2 interstitialAd;
    public AppOpenAdsManager appOpenAdsManager;
    public AppPreferences configManager;

    public AdmobAds adsConfig;
    /**
     * When true, the home banner is neither built nor attached; the grid banner does not check it.
     */
    public boolean adsDisabled = false;
    @Override
    public final void onCreate() {
        super.onCreate();

        // Set the default night mode to 1 and re-apply it to every live delegate.
        if (n_2.z != 1) {
            n_2.z = 1;
            // The delegate list holds weak references, so entries already collected return null
            // and are skipped while the lock is held.
            synchronized (n_2.F_3) {
                Iterator iterator = n_2.E.iterator();
                while (iterator.hasNext()) {
                    n_2 delegate = (n_2) ((WeakReference) iterator.next()).get();
                    if (delegate != null) {
                        ((x_2) delegate).k(true, true);
                    }
                }
            }
        }
        configManager = new AppPreferences(this);

        // "gu" stays in place if the preference is absent or if reading it throws.
        String languageCode = "gu";
        try {
            languageCode = ((SharedPreferences) configManager.preferences).getString("Local_Language_Code", "gu");
        } catch (Exception e) {
            // Keep the default language.
        }
        LocaleHelper.setLocale(languageCode);
        l0_2.e=languageCode;

        sdkInitializer = (a_2) R3.h_2.k().e();
        ExecutorService startup = Executors.newSingleThreadExecutor();
        startup.execute(new d1.a_2(16, this));
        // shutdown lets the queued task finish but accepts no new ones; it does not wait, so
        // onCreate carries on at once.
        startup.shutdown();


        l0_2.b = (AdmobAds) configManager.getObject(AdmobAds.class, "ADMOB_ADS");
        l0_2.c = (CacheTimeout) configManager.getObject(CacheTimeout.class, "CACHE_TIMEOUT");
        l0_2.d = (AppConfig) configManager.getObject(AppConfig.class, "APP_CONFIG");
        // getObject can return null, and these defaults built with 0 mean that initAds and the
        // other readers of l0_2 never see a null config.
        if (l0_2.d == null){
            l0_2.d = new AppConfig(0);
        }

        if (l0_2.b == null){
            l0_2.b = new AdmobAds(0);
        }

        if (l0_2.c == null){
            l0_2.c = new CacheTimeout(0);
        }

        initAds();
    }

    public final void initAds(){
        adsConfig = l0_2.b;
        // Ads start only when the cached IsAdsVisible flag is true and the is_ads_enable resource
        // is exactly "0".
        if(adsConfig.IsAdsVisible && getString(R.string.is_ads_enable).equals("0")){
            // Start the Mobile Ads SDK only if it is neither initializing nor initialized.
            D0_2 settingManager = D0_2.c();
            boolean startInitialization;
            synchronized (settingManager.a) {
                // The check and the set happen under lock a, so if initAds is called twice, only
                // the first caller whose flags are both false sets c and goes on to initialize.
                startInitialization = !settingManager.c && !settingManager.d;
                if (startInitialization) {
                    settingManager.c = true;
                }
            }
            if (startInitialization) {
                synchronized (settingManager.e) {
                    try {
                        settingManager.b(this);
                        settingManager.f.F3(new am(1, settingManager));
                        settingManager.f.k3(new Va());
                    } catch (RemoteException e) {
                        // The failure is logged and initialization still continues below.
                        i_2.j("MobileAdsSettingManager initialization failed", e);
                    }
                    T7.a(this);
                    // If t8.a and T7.gb are both true, initialization runs on executor b_2.a;
                    // otherwise, if t8.b and T7.gb are true, it runs on b_2.b; otherwise it runs
                    // on this thread.
                    if ((Boolean) t8.a.p() && (Boolean) r_2.d.c.a(T7.gb)) {
                        i_2.d("Initializing on bg thread");
                        b_2.a.execute(new C0_2(settingManager, this, 0));
                    } else if ((Boolean) t8.b.p() && (Boolean) r_2.d.c.a(T7.gb)) {
                        b_2.b.execute(new C0_2(settingManager, this, 1));
                    } else {
                        i_2.d("Initializing on calling thread");
                        settingManager.a(this);
                    }
                }
            }
            // Each ad object is created only when m_2.a accepts its unit ID and the object does
            // not yet exist, so calling initAds again keeps existing objects.
            if (m_2.a(adsConfig.App_Open) && appOpenAdsManager == null) {
                appOpenAdsManager = new AppOpenAdsManager(this, adsConfig.App_Open);
            }

            if (m_2.a(adsConfig.Home_Banner) && homeBannerAd == null && !adsDisabled) {
                homeBannerAd = new h_2(this);
                // Banners start hidden; no code here makes them visible.
                homeBannerAd.setVisibility(View.GONE);
                homeBannerAd.setAdSize(g.h);
                homeBannerAd.setAdUnitId(adsConfig.Home_Banner);
                homeBannerAd.a(new f_2(new c_2(23)));
                homeBannerAd.setAdListener(new m1.c_2(this,0));
            }

            if (m_2.a(adsConfig.Grid_Banner) && gridBannerAd == null) {
                gridBannerAd = new h_2(this);
                gridBannerAd.setVisibility(View.GONE);
                gridBannerAd.setAdSize(g.h);
                gridBannerAd.setAdUnitId(adsConfig.Grid_Banner);
                gridBannerAd.a(new f_2(new c_2(23)));
                gridBannerAd.setAdListener(new m1.c_2(this,1));
            }
            // Requested on every initAds pass, but loadInterstitialAd sends a request only while
            // interstitialAd is null.
            loadInterstitialAd();
        }
    }

    public final void loadInterstitialAd(){
        if (m_2.a(adsConfig.Interstitial_Ad) && interstitialAd == null){
            q3.a_2.a(this, adsConfig.Interstitial_Ad, new f_2(new c_2(23)), new d_2(this));
        }
    }

    public final void addBannerToLayout(LinearLayout linearLayout){
        if(homeBannerAd != null && !adsDisabled){
            // A view can have only one parent, so the banner is removed from any earlier layout
            // before it is added. The target layout is also emptied so the banner is its only
            // child.
            if (homeBannerAd.getParent() != null) {
                ((ViewGroup)homeBannerAd.getParent()).removeView(homeBannerAd);
            }
            linearLayout.removeAllViews();
            linearLayout.addView(homeBannerAd);
        }
    }

    public final void showInterstitialAd(Activity activity, boolean mayOpenUrl){
        if (interstitialAd != null) {
            // e_2 receives mayOpenUrl and the activity, for use when the ad's full-screen content
            // calls back.
            e_2 contentCallback = new e_2(this, mayOpenUrl, activity);
            sa interstitialImpl = (sa) interstitialAd;
            try {
                K_2 callbackHolder = interstitialImpl.c;
                // If the holder is null, no callback is set, but the ad is still shown below.
                if (callbackHolder != null) {
                    callbackHolder.H0(new s_2(contentCallback));
                }
            } catch (RemoteException e) {
                i_2.k("#007 Could not call remote method.", e);
            }
            interstitialAd.b(activity);
        }
        else{
            // With no interstitial loaded and mayOpenUrl true, l0_2.f is set and the activity goes
            // back; with false, nothing happens.
            if (mayOpenUrl){
                l0_2.f = true;
                activity.onBackPressed();
            }
        }
    }
}
