package wellarel.in.market_yard.Activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.ApiService;

import wellarel.in.market_yard.Admob.MainApp;

import com.airbnb.lottie.LottieAnimationView;
import com.wellarel.gujaratmarket.R;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import config.AdmobAds;
import config.AppSettings;
import config.CacheTimeout;

import home.AdsListType;
import home.HomeAdapter;
import home.HomeHost;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jb.o_2;

import listeners.BottomNavListener;
import listeners.HomeClickAction;
import listeners.HomeViewClickListener;
import listeners.MarketCallback;
import listeners.NavItemListener;
import listeners.ProgressAnimatorListener;
import listeners.RefreshClickListener;
import listeners.RefreshDelayRunnable;
import listeners.ReviewCompleteListener;
import listeners.TabSelectedListener;
import listeners.ToolbarMenuListener;
import listeners.ToolbarNavClickListener;
import listeners.UpdateInfoListener;

import market.MarketData;
import market.MarketRequest;

import news.NewsItem;
import news.NewsRequest;

import newsview.NewsAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pc.j_2;
import pc.l_2;

import ra.i_2;

import sa.g;
import sa.k_2;

import storage.AppConfig;
import storage.CacheStore;

import util.LanguageCheck;
import util.ToastHelper;

import vc.h_2;

import xa.f_2;

public class HomeActivity extends h.e_2 implements HomeHost {

    public RecyclerView cardRecycler,newsRecycler;
    public ConstraintLayout errorView;
    public MaterialButton errorRefreshButton;
    public TextView errorFirstText,errorSecondText;
    public LottieAnimationView noDataLottie,connectionLottie,progressLottie;
    public LinearLayout bannerContainer,linearProgressView,homeView;
    public BottomNavigationView bottomNav;
    public SearchView searchView;

    public ApiService apiService;
    public CacheStore cacheStore;
    public MarketRequest marketRequest;
    public pf.b_2<MarketData> marketCall;
    public pf.b_2<ArrayList<NewsItem>> newsCall;
    public ArrayList<NewsItem> newsList;
    public HomeAdapter homeAdapter;
    public NewsAdapter newsAdapter;

    public TabLayout tabLayout;
    public MaterialToolbar toolbar;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;

    public String cacheKey;
    public int savedScrollPosition = -1;
    public int backPressCount = 0;

    public MainApp mainApp;
    public ma.b_2 updateManager;
    public Task<ma.a_2> appUpdateInfoTask;

    public static final int DEFAULT_TAB = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mainApp = (MainApp) getApplication();

        cardRecycler = findViewById(R.id.card_adapter_recycler);
        errorView = findViewById(R.id.error_view);
        errorRefreshButton = findViewById(R.id.error_refresh_button);
        errorFirstText = findViewById(R.id.error_first_text);
        errorSecondText = findViewById(R.id.error_second_text);
        noDataLottie = findViewById(R.id.error_lottie_no_data_found);
        connectionLottie = findViewById(R.id.error_lottie_connection_issue);
        linearProgressView = findViewById(R.id.linear_progress_view);
        bannerContainer = findViewById(R.id.banner_ad_view);
        progressLottie = findViewById(R.id.error_lottie_progress);
        newsRecycler = findViewById(R.id.news_adapter_recycler);
        bottomNav = findViewById(R.id.bottom_navigation_view);

        marketRequest = new MarketRequest();
        apiService = (ApiService) ApiClient.getInstance().createService();
        cacheStore = new CacheStore(this);

        navigationView = findViewById(R.id.navigation_view);
        tabLayout = findViewById(R.id.header_tab_layout);
        toolbar = findViewById(R.id.home_header);
        drawerLayout = findViewById(R.id.home_drawer);
        homeView = findViewById(R.id.home_view);

        Context applicationContext = getApplicationContext();
        ma.q updateManagerHolder;
        // Lazily creates a process-wide holder under a class lock, so several activity instances
        // share one update manager. The application context is preferred so that this activity is
        // not kept alive by the static holder.
        synchronized (ma.d_2.class) {
            if (ma.d_2.a == null) {
                Context appContext = applicationContext.getApplicationContext();
                com.facebook.appevents.e_2 contextHolder = new com.facebook.appevents.e_2(appContext != null ? appContext : applicationContext);
                ma.d_2.a = new ma.q(contextHolder);
            }
            updateManagerHolder = ma.d_2.a;
        }
        updateManager = (ma.b_2) updateManagerHolder.a.zza();
        // The info task is fetched once here and reused in onResume and by the listener at the end
        // of onCreate. Listeners added after it has completed still fire with the cached result.
        appUpdateInfoTask = updateManager.c();

        marketRequest.language = getString(R.string.app_language);
        marketRequest.name = getString(R.string.app_state);
        cacheKey = marketRequest.name + marketRequest.language;

        errorRefreshButton.setText(getString(R.string.error_refresh_button));
        navigationView.setCheckedItem(R.id.nav_district);

        h.b_2 toggle = new h.b_2(this, drawerLayout);
        drawerLayout.a(toggle);
        // 8388611 is Gravity.START. The toggle icon shows the open state if the start drawer is
        // already open, for example after a configuration change.
        View startDrawer = toggle.b.f(8388611);
        toggle.e((startDrawer != null && DrawerLayout.o(startDrawer)) ? 1f : 0f);
        j.b_2 toggleBarDrawable = toggle.c;
        View startDrawerNow = toggle.b.f(8388611);
        int toggleBarStringId = (startDrawerNow != null && DrawerLayout.o(startDrawerNow)) ? toggle.e : toggle.d;
        // The warning is logged only once per toggle, because the flag is set right after.
        if (!toggle.f && !toggle.a.a()) {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            toggle.f = true;
        }
        toggle.a.e(toggleBarDrawable, toggleBarStringId);

        navigationView.getMenu().findItem(R.id.nav_district).setTitle(R.string.nav_district);
        navigationView.getMenu().findItem(R.id.nav_commodity).setTitle(R.string.nav_commodity);
        navigationView.getMenu().findItem(R.id.nav_market).setTitle(R.string.nav_market);
        navigationView.getMenu().findItem(R.id.nav_district_market).setTitle(R.string.nav_district_market);
        navigationView.getMenu().findItem(R.id.nav_news).setTitle(R.string.nav_news);
        navigationView.getMenu().findItem(R.id.nav_share).setTitle(R.string.nav_share);
        navigationView.getMenu().findItem(R.id.nav_rate).setTitle(R.string.nav_rate);
        navigationView.getMenu().findItem(R.id.nav_website).setTitle(R.string.nav_website);
        navigationView.getMenu().findItem(R.id.nav_contact_us).setTitle(R.string.nav_contact_us);
        navigationView.getMenu().findItem(R.id.nav_privacy).setTitle(R.string.nav_privacy);
        navigationView.getMenu().findItem(R.id.nav_terms).setTitle(R.string.nav_terms);
        navigationView.getMenu().findItem(R.id.nav_header_1).setTitle(R.string.nav_header_1);
        navigationView.getMenu().findItem(R.id.nav_header_2).setTitle(R.string.nav_header_2);
        navigationView.getMenu().findItem(R.id.nav_header_3).setTitle(R.string.nav_header_3);
        navigationView.setNavigationItemSelectedListener(new NavItemListener(this));

        // requireNonNull fails fast if the layout does not define tabs at index 0 and 1.
        Objects.requireNonNull(tabLayout.f(DEFAULT_TAB)).a(getString(R.string.tab_district));
        Objects.requireNonNull(tabLayout.f(1)).a(getString(R.string.tab_favourite));
        TabSelectedListener tabSelectedListener = new TabSelectedListener(this);
        // Guards against adding the same listener twice, which would make each tab change be
        // handled twice.
        if (!tabLayout.R.contains(tabSelectedListener)) {
            tabLayout.R.add(tabSelectedListener);
        }

        toolbar.setTitle(getString(R.string.app_local_language_name));
        toolbar.setNavigationOnClickListener(new ToolbarNavClickListener(this));
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));

        bottomNav.getMenu().findItem(R.id.bottom_nav_district).setTitle(R.string.nav_district);
        bottomNav.getMenu().findItem(R.id.bottom_nav_commodity).setTitle(R.string.nav_commodity);
        bottomNav.getMenu().findItem(R.id.bottom_nav_district_market).setTitle(R.string.nav_district_market);
        bottomNav.getMenu().findItem(R.id.bottom_nav_news).setTitle(R.string.nav_news);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavListener(this));

        homeView.setOnClickListener(new HomeViewClickListener(this,this));
        errorRefreshButton.setOnClickListener(new RefreshClickListener(this));
        // One infinite two-second linear animator runs for the lifetime of the activity and drives
        // the progress listener.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000L);
        animator.addUpdateListener(new ProgressAnimatorListener(this));
        animator.start();

        // The runtime notification permission exists only on API 33 and later. Older versions
        // grant it at install, so no request is made there.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && e0.a_2.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            f.c_2 permissionContract = new f.c_2();
            // The registration key is made unique with an incrementing counter, so repeated
            // registrations do not collide. The result is ignored, and the app behaves the same
            // either way.
            q.c(android.support.v4.media.b_2.h("activity_rq#").append(p.getAndIncrement()).toString(), this, permissionContract,
                    result -> {
                        // Callback is invoked after the user selects either Allow or Don't allow.
                    }).a(android.Manifest.permission.POST_NOTIFICATIONS);
        }

        mainApp.showBanner(bannerContainer);
        // Called before the review check, so the cached list or the loading view is shown first.
        loadMarkets();

        // Show the review dialog every PlayStoreRatingPopupCnt launches
        long num = cacheStore.prefs.getLong("PlayStoreRatingPopupCnt", 0) + 1;
        // A setting of zero turns the review prompt off and also keeps the modulo below from
        // dividing by zero. The counter is still written back at the bottom, so launches keep
        // being counted while the prompt is off.
        if(AppConfig.appConfig.PlayStoreRatingPopupCnt != 0){
            if (num % AppConfig.appConfig.PlayStoreRatingPopupCnt == 0) {
                Context appContext = getApplicationContext();
                Context reviewContext = appContext == null ? this : appContext;
                ra.f_2 reviewManager = new ra.f_2(new i_2(reviewContext));
                i_2 reviewService = reviewManager.a;
                g reviewLogger = i_2.c;
                reviewLogger.a("requestInAppReview (%s)", reviewService.b);
                Task reviewTask;
                // With no service connection, the task fails at once and the completion listener
                // still runs. The listener is therefore the single place that sees both outcomes.
                if (reviewService.a == null) {
                    Object[] logArgs = new Object[0];
                    if (Log.isLoggable("PlayCore", 6)) {
                        Log.e("PlayCore", g.b(reviewLogger.a, "Play Store app is either not installed or not the official version", logArgs));
                    }
                    reviewTask = Tasks.forException(new ra.a_2());
                } else {
                    TaskCompletionSource source = new TaskCompletionSource<>();
                    sa.q serviceConnection = reviewService.a;
                    ra.g reviewRequest = new ra.g(reviewService, source, source);
                    // The source is registered under the connection's lock before any work is
                    // posted. Its completion listener can then remove it from the same set.
                    synchronized (serviceConnection.f) {
                        serviceConnection.e.add(source);
                        source.getTask().addOnCompleteListener(new sa.i_2(serviceConnection, source));
                    }
                    synchronized (serviceConnection.f) {
                        // The counter counts requests on this connection. A value above zero only
                        // means an earlier request already started the connection, and this block
                        // only logs that.
                        if (serviceConnection.k.getAndIncrement() > 0) {
                            g connectionLogger = serviceConnection.b;
                            Object[] logArgs = new Object[0];
                            if (Log.isLoggable("PlayCore", 3)) {
                                Log.d("PlayCore", g.b(connectionLogger.a, "Already connected to the service.", logArgs));
                            }
                        }
                    }
                    // The actual request runs on the connection's own handler thread. The returned
                    // task completes later, so onCreate never blocks on it.
                    k_2 connectTask = new k_2(serviceConnection, source, reviewRequest);
                    serviceConnection.a().post(connectTask);
                    reviewTask = source.getTask();
                }
                reviewTask.addOnCompleteListener(new ReviewCompleteListener(this, reviewManager));
            }
        }
        // Written after the check on every launch, whether or not a review was requested, so the
        // next launch continues the sequence.
        cacheStore.putLong("PlayStoreRatingPopupCnt", num);

        // Forced and flexible update handling happens on the success listener. A failed info task
        // does nothing here.
        appUpdateInfoTask.addOnSuccessListener(new UpdateInfoListener(this));
    }

    @Override
    public final void onSubViewOpened() {
        // Remember the list position before leaving the main list
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.icon_header_back_arrow);
        }
        if (tabLayout != null) {
            tabLayout.h(tabLayout.f(0), true);
        }
        try {
            // The adapter can ask not to save the position. In that case -1 means "nothing to
            // restore" in onBackPressed.
            if (!homeAdapter.skipScrollSave) {
                Objects.requireNonNull(cardRecycler.getLayoutManager());
                savedScrollPosition = ((LinearLayoutManager) cardRecycler.getLayoutManager()).N0();
            } else {
                savedScrollPosition = -1;
            }
        } catch (Exception ignored) {
            savedScrollPosition = -1;
        }
    }

    @Override
    public final void onBackPressed() {
        // Close the Side Drawer
        View startDrawer = drawerLayout.f(8388611);
        if (startDrawer != null && DrawerLayout.o(startDrawer)) {
            drawerLayout.d();
            return;
        }

        // In the news section the tab and sub-view steps are skipped, and back goes straight to
        // the exit confirmation.
        if (navigationView.getCheckedItem() == null || navigationView.getCheckedItem().getItemId() != R.id.nav_news) {
            // Go back to the first tab when the second one is selected
            if ((homeAdapter != null && tabLayout != null) && (tabLayout.getSelectedTabPosition() == 1)) {
                if (tabLayout != null) {
                    tabLayout.h(tabLayout.f(0), true);
                }
                homeAdapter.showDistrictList();
                return;
            }

            // Leave the sub view and restore the list position
            if (homeAdapter != null && homeAdapter.viewMode == 5) {
                if (toolbar != null) {
                    toolbar.setNavigationIcon(R.drawable.icon_header_menu);
                }
                homeAdapter.setViewMode(4);
                if (savedScrollPosition != -1) {
                    cardRecycler.c0(savedScrollPosition);
                }
                return;
            }
        }

        // Confirm App Close on Second Time Back Press
        if (backPressCount == 0) {
            ToastHelper.show(this, getString(R.string.toast_close_app_confirmation), true);
            backPressCount++;
        } else {
            // Cancel pending requests
            if (newsCall != null) {
                newsCall.cancel();
            }
            if (marketCall != null) {
                marketCall.cancel();
            }
            super.onBackPressed();
        }
    }

    public static void openUrl(HomeActivity h, String url) {
        // Invalid URLs, and any failure to start an activity for the URL, end with the same
        // generic toast.
        if (LanguageCheck.isValid(url)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                h.startActivity(browserIntent);
                return;
            } catch (Exception ignored) { }
        }
        ToastHelper.show(h, h.getString(R.string.toast_something_went_wrong), true);
    }

    public static void handleRefresh(HomeActivity h){
        // Nothing happens while a load is already showing its progress animation, or when no
        // drawer item is checked.
        if(h.progressLottie.getVisibility() != View.VISIBLE){
            if(h.navigationView.getCheckedItem() != null){
                // After an error or an empty result, the section that is checked in the drawer is
                // reloaded. Otherwise only a short progress bar is shown, and the delayed runnable
                // continues three seconds later.
                if(h.connectionLottie.getVisibility() == View.VISIBLE || h.noDataLottie.getVisibility() == View.VISIBLE){
                    if(h.navigationView.getCheckedItem().getItemId() == R.id.nav_news){
                        h.loadNews();
                    }else{
                        h.loadMarkets();
                    }
                }else{
                    h.linearProgressView.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new RefreshDelayRunnable(h),3000);
                }
            }
        }
    }

    /**
     * With cached data, the list is shown at once and the config fetch refreshes it quietly.
     * Without cache, the loading view stays up and failures switch it to the error view.
     */
    public final void loadMarkets(){
        boolean showLottie = true;

        // The cache is keyed by state name followed by language, as built in onCreate.
        MarketData marketData = (MarketData) cacheStore.readCache(cacheKey,MarketData.class);

        if(marketData == null){
            String message = getString(R.string.loading_data_long_message);
            showLoading();
            errorSecondText.setVisibility(View.VISIBLE);
            errorSecondText.setText(message);
        }else{
            showLottie = false;
            showLoading();
            bindMarketData(marketData);
        }
        fetchConfig(showLottie);
    }

    public final void bindMarketData(MarketData marketData) {
        homeAdapter = new HomeAdapter(this, marketData);

        // Show Horizontal Ads
        String horizontalAds = cacheStore.prefs.getString("HORIZONTAL_ADS", "");
        try {
            h_2 gson = new h_2();
            Type marketListType = new AdsListType().b;
            homeAdapter.horizontalAds = (List) gson.b(horizontalAds, marketListType);
            homeAdapter.a.c(0);
        } catch (Exception ignored) { }

        cardRecycler.setAdapter(homeAdapter);
    }

    @Override
    public final void onLoadingStarted() {
        showLoading();
    }

    /**
     * The container is hidden while its children are switched, then shown again at the end, so a
     * mixed state is never visible. The message tells a failed request apart from having no active
     * network.
     */
    public final void showError() {
        errorView.setVisibility(View.INVISIBLE);
        connectionLottie.setVisibility(View.VISIBLE);
        progressLottie.setVisibility(View.GONE);
        noDataLottie.setVisibility(View.GONE);
        errorSecondText.setVisibility(View.GONE);
        errorRefreshButton.setVisibility(View.VISIBLE);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean isNetwork = connectivityManager.getActiveNetworkInfo() != null && (connectivityManager.getActiveNetworkInfo().isConnected());
        errorFirstText.setVisibility(View.VISIBLE);
        errorFirstText.setText(getString(isNetwork ? R.string.something_went_wrong : R.string.no_internet_connection));
        cardRecycler.setVisibility(View.GONE);
        newsRecycler.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public final void showLoading() {
        errorView.setVisibility(View.INVISIBLE);
        connectionLottie.setVisibility(View.GONE);
        progressLottie.setVisibility(View.VISIBLE);
        noDataLottie.setVisibility(View.GONE);
        errorSecondText.setVisibility(View.GONE);
        errorRefreshButton.setVisibility(View.GONE);
        errorFirstText.setVisibility(View.VISIBLE);
        errorFirstText.setText(getString(R.string.loading_data));
        cardRecycler.setVisibility(View.GONE);
        newsRecycler.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * loadingShown means the user sees the loading view, which forces a market fetch whatever the
     * cache age, and lets failures show the error view. When it is false, failures stay silent and
     * the cached list remains.
     */
    public final void fetchConfig(boolean loadingShown) {
        pc.e_2 config = f_2.d().b(l_2.class).c();
        j_2.a_2 settingsBuilder = new j_2.a_2();
        long fetchInterval = AppConfig.cacheTimeout.RemoteConfigRefreshTimeSec;
        // A negative interval is rejected before it reaches the settings.
        if (fetchInterval < 0L) {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + fetchInterval
                    + " is an invalid argument");
        }
        settingsBuilder.a = fetchInterval;
        j_2 configSettings = new j_2(settingsBuilder);
        Tasks.call(config.c, new pc.d_2(config, configSettings));

        // Fetch Local Default Config
        Context configContext = config.a;
        HashMap<String, String> defaults = new HashMap<>();
        try {
            Resources resources = configContext.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlPullParser xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                // Parses the defaults XML of <entry><key/><value/></entry> items. Text is kept
                // only while inside a tag, and an entry with a missing key or value is logged and
                // dropped.
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            // Both are reset at each entry end, so a value never carries over into
                            // the next entry.
                            key = null;
                            value = null;
                        }
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        switch (tagName) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        defaultsBlock: {
            qc.e_2 defaultsContainer;
            try {
                Date initialFetchTime = qc.e_2.g;
                new JSONObject();
                Date fetchTime = qc.e_2.g;
                JSONArray experiments = new JSONArray();
                JSONObject metadata = new JSONObject();
                JSONObject configsJson = new JSONObject(defaults);
                defaultsContainer = new qc.e_2(configsJson, fetchTime, experiments, metadata, 0L);
            } catch (JSONException e) {
                Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                // Bad defaults skip only the defaults step. The fetch below still runs.
                Tasks.forResult(null);
                break defaultsBlock;
            }
            config.f.c(defaultsContainer).onSuccessTask(o_2.INSTANCE, new android.support.v4.media.b_2());
        }

        try {
            // Everything below runs when the fetch and activate task completes, and it runs on the
            // main thread because it touches views.
            config.a().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    try {
                        // Store all configs locally for later use
                        cacheStore.putString("TOKEN", config.b("TOKEN"));
                        cacheStore.putString("ADMOB_ADS", config.b("ADMOB_ADS"));
                        cacheStore.putString("CACHE_TIMEOUT", config.b("CACHE_TIMEOUT"));
                        cacheStore.putString("APP_CONFIG", config.b("APP_CONFIG"));
                        cacheStore.putString("HORIZONTAL_ADS", config.b("HORIZONTAL_ADS"));

                        // Read Local Config to Config Class
                        AppConfig.admobAds = (AdmobAds) cacheStore.readConfig("ADMOB_ADS", AdmobAds.class);
                        AppConfig.cacheTimeout = (CacheTimeout) cacheStore.readConfig("CACHE_TIMEOUT", CacheTimeout.class);
                        AppConfig.appConfig = (AppSettings) cacheStore.readConfig("APP_CONFIG", AppSettings.class);
                        // Every config object is replaced with defaults when parsing fails. Later
                        // code, such as the review check and the update checks, reads their fields
                        // without null checks.
                        if (AppConfig.appConfig == null) AppConfig.appConfig = new AppSettings();

                        // To Prevent Errors, Initialize Config with Default Values
                        if (AppConfig.admobAds == null) AppConfig.admobAds = new AdmobAds();
                        if (AppConfig.cacheTimeout == null) AppConfig.cacheTimeout = new CacheTimeout();

                        if (this.homeAdapter != null) {
                            // Show Horizontal Ads
                            String horizontalAds = this.cacheStore.prefs.getString("HORIZONTAL_ADS", "");
                            try {
                                this.homeAdapter.horizontalAds = (List) new h_2().b(horizontalAds, new AdsListType().b);
                                this.homeAdapter.a.c(0);
                            } catch (Exception ignored) { }
                        }

                        // Load Markets
                        String token = config.b("TOKEN");
                        // The market data is refetched when the cache for this key is older than
                        // the configured refresh time, or when the user is waiting on the loading
                        // view.
                        if (this.cacheStore.isExpired(AppConfig.cacheTimeout.MarketCommodityDataRefreshTime, this.cacheKey) || loadingShown) {
                            try {
                                this.marketCall = this.apiService.getMarketData(token, this.marketRequest);
                                this.marketCall.m(new MarketCallback(this, loadingShown));
                            } catch (Exception e) {
                                if (loadingShown) this.showError();
                            }
                        }

                        // Load Ads
                        this.mainApp.refreshAds();
                        // A banner is added only if the container is still empty, so repeated
                        // config fetches do not stack banners.
                        if (this.bannerContainer.getChildCount() == 0) {
                            this.mainApp.showBanner(this.bannerContainer);
                        }
                    } catch (Exception ignored2) {
                        if (loadingShown) this.showError();
                    }
                } else {
                    if (loadingShown) this.showError();
                }
            });
        } catch (Exception e) {
            if (loadingShown) showError();
        }
    }

    public final void loadNews() {
        // A missing or invalid token, for example before the first successful config fetch, ends
        // with a toast and no request.
        String token = cacheStore.prefs.getString("TOKEN", "");
        if (!LanguageCheck.isValid(token)) {
            ToastHelper.show(this, getString(R.string.toast_something_went_wrong), true);
            return;
        }

        String message = getString(R.string.fetching_news);
        showLoading();
        errorSecondText.setVisibility(View.VISIBLE);
        errorSecondText.setText(message);

        // News already loaded is shown again from memory and scrolled to the top, with no new
        // request.
        if (newsAdapter != null && newsList != null && newsList.size() != 0) {
            progressLottie.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            newsRecycler.setVisibility(View.VISIBLE);
            newsRecycler.c0(0);
            return;
        }

        NewsRequest newsRequest = new NewsRequest();
        newsRequest.Type = 0;
        newsCall = apiService.getNews(token, newsRequest);
        newsCall.m(new pf.d_2<ArrayList<NewsItem>>() {
            @Override
            public void b(pf.b_2<ArrayList<NewsItem>> call, pf.e0_2<ArrayList<NewsItem>> response) {
                // Any status other than 200 shows no data, not the connection error. Only a
                // transport failure reaches showError.
                if (response.a.c == 200) {
                    // Copying and sorting run off the main thread. The adapter and views are
                    // updated back on the main looper.
                    Executor myExecutor = Executors.newSingleThreadExecutor();
                    Handler myHandler = new Handler(Looper.getMainLooper());
                    myExecutor.execute(() -> {

                        newsList = new ArrayList<>();
                        try {
                            // A null or unsortable body leaves the list empty, which ends in the
                            // no-data view.
                            newsList.addAll(response.b);
                            Collections.sort(newsList);
                        } catch (Exception ignored) { }

                        myHandler.post(() -> {
                            // Show Result in UI If Available
                            if (null != newsList && newsList.size() != 0) {
                                newsAdapter = new NewsAdapter(HomeActivity.this, newsList);
                                newsRecycler.setAdapter(newsAdapter);
                                // The adapter is always set, but the list is shown only if news is
                                // still the checked section. A user who switched away is not
                                // pulled back to it.
                                if(navigationView.getCheckedItem() != null){
                                    if (navigationView.getCheckedItem().getItemId() == R.id.nav_news) {
                                        progressLottie.setVisibility(View.GONE);
                                        errorView.setVisibility(View.GONE);
                                        newsRecycler.setVisibility(View.VISIBLE);
                                        newsRecycler.c0(0);
                                    }
                                }
                            } else {
                                showNoData();
                            }
                        });
                    });
                } else {
                    showNoData();
                }
            }

            @Override
            public void a(pf.b_2<ArrayList<NewsItem>> call, Throwable call2) {
                showError();
            }
        });
    }

    @Override
    public final void openChat(String TableName,boolean isDistrict){
        if(LanguageCheck.isValid(TableName)){
            Executor myExecutor = Executors.newSingleThreadExecutor();
            myExecutor.execute(() -> {
                Intent intent = new Intent(HomeActivity.this, ChatEngineActivity.class);
                intent.putExtra("ChatFactory_Name_INTENT", TableName);
                // The category extra is the inverse of isDistrict, so true means non-district.
                intent.putExtra("ChatFactory_Category_INTENT", !isDistrict);
                startActivity(intent);
            });
        }else{
            ToastHelper.show(this,getString(R.string.toast_something_went_wrong),true);
        }
    }

    @Override
    public final void showNoData() {
        errorView.setVisibility(View.INVISIBLE);
        connectionLottie.setVisibility(View.GONE);
        progressLottie.setVisibility(View.GONE);
        noDataLottie.setVisibility(View.VISIBLE);
        errorSecondText.setVisibility(View.GONE);
        errorRefreshButton.setVisibility(View.GONE);
        errorFirstText.setVisibility(View.VISIBLE);
        errorFirstText.setText(getString(R.string.no_data_found));
        cardRecycler.setVisibility(View.GONE);
        newsRecycler.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void openDistrict(String districtName,String districtColor) {
        Intent intent = new Intent(this, DataGridActivity.class);
        intent.putExtra("Name", districtName);
        // Category 0 is district, 1 is commodity and 2 is market, shared with the other open
        // methods and read by DataGridActivity.
        intent.putExtra("Category", 0);
        intent.putExtra("Color", districtColor);
        startActivity(intent);
    }

    @Override
    public final void openCommodity(String comName,String comVariety,String comColor) {
        Intent intent = new Intent(this, DataGridActivity.class);
        intent.putExtra("Name", comName);
        intent.putExtra("Variety", comVariety);
        intent.putExtra("Category", 1);
        intent.putExtra("Color", comColor);
        startActivity(intent);
    }

    @Override
    public final void openMarket(String marketName,String districtName,String districtColor) {
        Intent intent = new Intent(this, DataGridActivity.class);
        intent.putExtra("Name", marketName);
        intent.putExtra("Category", 2);
        intent.putExtra("Color", districtColor);
        intent.putExtra("District",districtName);
        startActivity(intent);
    }

    @Override
    public final void showList(){
        cardRecycler.setVisibility(View.VISIBLE);
        connectionLottie.setVisibility(View.GONE);
        progressLottie.setVisibility(View.GONE);
        noDataLottie.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        newsRecycler.setVisibility(View.GONE);
        // Scrolls to the top unless the list is in mode 4, the main list whose position is
        // restored on back.
        if(homeAdapter.viewMode != 4){
            cardRecycler.c0(0);
        }
    }

    private final int UpdateCode = 1011;

    // Checking if Update is Cancelled by User Midway
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the forced update or having it fail both close the app, so the user cannot
        // keep using the version that needed updating.
        if (requestCode == UpdateCode && resultCode == RESULT_CANCELED) {
            ToastHelper.show(this,getString(R.string.cancel_update_view),true);
            finish();
        }else if (requestCode == UpdateCode && resultCode == 1) {
            ToastHelper.show(this,getString(R.string.went_wrong_with_update_view),true);
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // If the update is already downloaded, prompt with a SnackBar
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // The snackbar is indefinite, so it stays until the user acts on it.
            if (appUpdateInfo.b == 11)  {
                if(382 < AppConfig.appConfig.SoftUpdateVersionCode) {
                    Snackbar snackbar = Snackbar
                            .i(drawerLayout, "Latest Update Downloaded!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.j("Install", new HomeClickAction(this, 1));
                    snackbar.k();
                }
            }
        });

        // A fresh info request runs on every resume, so a forced update that is still pending is
        // raised again each time the user returns.
        updateManager.c().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.a == 3 && 382 < AppConfig.appConfig.HardUpdateVersionCode) {
                try {
                    updateManager.b(appUpdateInfo, 1, this, UpdateCode);
                } catch (IntentSender.SendIntentException ignored) {
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        if(newsCall != null){
            newsCall.cancel();
        }
        if(marketCall != null){
            marketCall.cancel();
        }
        // Pending calls are cancelled first, so no callback updates this destroyed activity.
        super.onDestroy();
    }
}
