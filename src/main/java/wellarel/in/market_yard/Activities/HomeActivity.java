/*
 * Runs the home screen of a market-price app: it shows market cards from a local cache at once,
 * then fetches remote config, stores it, and refreshes the market data through the API when the
 * cache has expired or nothing was shown. News, navigation, back handling, a periodic review
 * prompt and in-app update checks sit on the same screen. The error overlay's lotties and texts
 * are shared state, and showLoading, showError, showNoData and showList each set all of them to a
 * full state. The startup order is onCreate, then loadMarkets, then fetchConfig, whose completion
 * listener enqueues the market call with MarketDataCallback. Listener objects built in onCreate
 * get this activity and call back into its public members.
 */
package wellarel.in.market_yard.Activities;

import app.activity.callbacks.AppUpdateSuccessListener;
import app.activity.callbacks.ReviewFlowCompleteListener;
import app.activity.callbacks.SwitchClickListener;

import appupdate.AppUpdateInfo;
import appupdate.AppUpdateManager;
import appupdate.AppUpdateManagerImpl;
import appupdate.AppUpdateService;
import appupdate.ContextModule;
import appupdate.ContextProvider;
import appupdate.ProviderFactory;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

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

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.ApiService;

import wellarel.in.market_yard.Admob.MainApp;

import com.airbnb.lottie.LottieAnimationView;
import com.wellarel.gujaratmarket.R;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import config.AdmobAds;
import config.AppSettings;
import config.CacheTimeout;

import home.ListTypeToken;
import home.HomeAdapter;
import home.HomeHost;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.activity.callbacks.AlreadyUpdatedRunnable;
import app.activity.callbacks.BottomNavListener;
import app.activity.callbacks.HideKeyboardClickListener;
import app.activity.callbacks.HomeNavigationListener;
import app.activity.callbacks.HomeTabSelectedListener;
import app.activity.callbacks.MarketDataCallback;
import app.activity.callbacks.NavigationClickListener;
import app.activity.callbacks.ProgressAnimationListener;
import app.activity.callbacks.RefreshClickListener;
import app.activity.callbacks.ToolbarMenuListener;

import market.MarketData;
import market.MarketRequest;

import news.NewsItem;
import news.NewsRequest;

import newsview.NewsAdapter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;



import utils.AppConfig;
import storage.CacheStore;

import lang.LanguageCheck;
import utils.ToastHelper;

import com.google.gson.Gson;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;


/**
 * Views, requests and adapters are public fields, and every listener created in onCreate is given
 * this activity as a constructor argument.
 */
public class HomeActivity extends AppCompatActivity implements HomeHost {

    /**
     * At most one of the two lists is visible at a time; showLoading, showError and showNoData
     * hide both of them, and showList shows only the card list.
     */
    public RecyclerView cardRecycler,newsRecycler;
    /**
     * The overlay that holds the three lotties, the two texts and the refresh button; which child
     * is visible tells refreshData what state the screen is in.
     */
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
    /**
     * The two calls are kept in fields so that onBackPressed and onDestroy can cancel a request
     * that is still in flight.
     */
    public retrofit2.Call<MarketData> marketCall;
    public retrofit2.Call<ArrayList<NewsItem>> newsCall;
    /**
     * Filled on a worker thread in loadNews; a non-empty list together with a set newsAdapter lets
     * later loadNews calls skip the network.
     */
    public ArrayList<NewsItem> newsList;
    public HomeAdapter homeAdapter;
    public NewsAdapter newsAdapter;

    public TabLayout tabLayout;
    public MaterialToolbar toolbar;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;

    /**
     * Built in onCreate as state name plus language, so a state string "S" and a language "L" give
     * "SL"; loadMarkets reads the cache with it and fetchConfig checks its expiry.
     */
    public String cacheKey;
    /**
     * -1 means no position is stored; onSubViewOpened writes it and onBackPressed scrolls back to
     * it only when it is not -1.
     */
    public int savedScrollPosition = -1;
    /**
     * While this is 0, the exit step of onBackPressed only shows a toast and raises it; any press
     * after that cancels the calls and closes the screen.
     */
    public int backPressCount = 0;

    public MainApp mainApp;
    public AppUpdateManager appUpdateManager;
    public Task<AppUpdateInfo> appUpdateInfoTask;
    public ValueAnimator animator;

    /**
     * Index of the first tab, which the screen falls back to; the second tab is index 1.
     */
    public static final int DEFAULT_TAB = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The cast needs the application class to be MainApp; any other class throws
        // ClassCastException here, before any view is set up.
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

        // The request, service and cache are created before loadMarkets and the rating counter
        // below, since both use them in this same method.
        marketRequest = new MarketRequest();
        apiService = ApiClient.getInstance().createService();
        cacheStore = new CacheStore(this);

        navigationView = findViewById(R.id.navigation_view);
        tabLayout = findViewById(R.id.header_tab_layout);
        toolbar = findViewById(R.id.home_header);
        drawerLayout = findViewById(R.id.home_drawer);
        homeView = findViewById(R.id.home_view);

        Context applicationContext = getApplicationContext();
        // The update manager is made from the application context, so that it does not keep this
        // activity alive.
        Context updateContext = applicationContext.getApplicationContext();
        // Falls back to the outer application context if the second lookup returns null, so the
        // holder always gets a context.
        ContextProvider contextHolder = new ContextProvider(updateContext != null ? updateContext : applicationContext);
        // Both factories share the same holder and differ only in their integer argument; their
        // results are cast to the types the manager constructor takes.
        appUpdateManager = new AppUpdateManagerImpl(
                (AppUpdateService) new ProviderFactory(contextHolder, 1).get(),
                (ContextModule) new ProviderFactory(contextHolder, 0).get(),
                (Context) contextHolder.get());
        // This one task is started once here; the success listener below and another added in
        // every onResume all attach to it, and a gms Task still calls listeners that are added
        // after it has completed.
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        marketRequest.language = getString(R.string.app_language);
        marketRequest.name = getString(R.string.app_state);
        // The key has to be set before loadMarkets runs, because both the cache read and the
        // expiry check look up data under it.
        cacheKey = marketRequest.name + marketRequest.language;

        errorRefreshButton.setText(getString(R.string.error_refresh_button));
        // Starting with the district item checked means refreshData finds a checked item and
        // reloads markets, not news, until the selection changes.
        navigationView.setCheckedItem(R.id.nav_district);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // The toggle icon shows the open state if the start drawer is
        // already open, for example after a configuration change.
        toggle.syncState();

        // Every drawer title is set from string resources in code, overriding whatever the menu
        // layout holds.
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
        navigationView.setNavigationItemSelectedListener(new HomeNavigationListener(this));

        // requireNonNull makes a missing tab fail at startup with a NullPointerException, not
        // later when the tab is used.
        Objects.requireNonNull(tabLayout.getTabAt(DEFAULT_TAB)).setText(getString(R.string.tab_district));
        Objects.requireNonNull(tabLayout.getTabAt(1)).setText(getString(R.string.tab_favourite));
        HomeTabSelectedListener tabSelectedListener = new HomeTabSelectedListener(this);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        toolbar.setTitle(getString(R.string.app_local_language_name));
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));

        bottomNav.getMenu().findItem(R.id.bottom_nav_district).setTitle(R.string.nav_district);
        bottomNav.getMenu().findItem(R.id.bottom_nav_commodity).setTitle(R.string.nav_commodity);
        bottomNav.getMenu().findItem(R.id.bottom_nav_district_market).setTitle(R.string.nav_district_market);
        bottomNav.getMenu().findItem(R.id.bottom_nav_news).setTitle(R.string.nav_news);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavListener(this));

        homeView.setOnClickListener(new HideKeyboardClickListener(this,this));
        errorRefreshButton.setOnClickListener(new RefreshClickListener(this));
        // One infinite two-second linear animator runs for the lifetime of the activity and drives
        // the progress listener; onDestroy cancels it.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000L);
        animator.addUpdateListener(new ProgressAnimationListener(this));
        animator.start();

        // The request is made only on Android 13 and later, and only while the permission is not
        // yet granted. The launcher is registered here in onCreate because AndroidX throws when
        // registration happens after the activity has started.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityResultContracts.RequestPermission permissionContract = new ActivityResultContracts.RequestPermission();
            registerForActivityResult(permissionContract,
                    result -> {
                        // Callback is invoked after the user selects either Allow or Don't allow.
                    }).launch(android.Manifest.permission.POST_NOTIFICATIONS);
        }

        // A banner is attached before the config fetch; fetchConfig attaches one again only if
        // this container is still empty by then.
        mainApp.attachHomeBanner(bannerContainer);
        loadMarkets();

        // Show the review dialog every PlayStoreRatingPopupCnt launches
        long launchCount = cacheStore.prefs.getLong("PlayStoreRatingPopupCnt", 0) + 1;
        // A zero count turns the prompt off and also avoids a modulo by zero. With a count of 5
        // and a stored value of 4, launchCount becomes 5, 5 % 5 is 0, and the review flow is
        // requested.
        if(AppConfig.appSettings.PlayStoreRatingPopupCnt != 0){
            if (launchCount % AppConfig.appSettings.PlayStoreRatingPopupCnt == 0) {
                Context appContext = getApplicationContext();
                // The review manager uses the activity itself when the application context is
                // null.
                Context reviewContext = appContext == null ? this : appContext;
                ReviewManager reviewManager = ReviewManagerFactory.create(reviewContext);
                // The request fails at once when the Play Store is missing, and the completion
                // listener still runs. The listener is therefore the single place that sees both
                // outcomes.
                Task<ReviewInfo> reviewTask = reviewManager.requestReviewFlow();
                reviewTask.addOnCompleteListener(new ReviewFlowCompleteListener(this, reviewManager));
            }
        }
        // The counter is saved on every launch, whether or not the prompt ran, so the next launch
        // continues from this value.
        cacheStore.putLong("PlayStoreRatingPopupCnt", launchCount);

        // Adds a second success listener to the update task started above; onResume adds further
        // listeners to the same task.
        appUpdateInfoTask.addOnSuccessListener(new AppUpdateSuccessListener(this));
    }

    /**
     * Called through HomeHost when a sub view opens; it swaps the toolbar icon to a back arrow and
     * forces the first tab before saving the position.
     */
    @Override
    public final void onSubViewOpened() {
        // Remember the list position before leaving the main list
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.icon_header_back_arrow);
        }
        if (tabLayout != null) {
            tabLayout.selectTab(tabLayout.getTabAt(DEFAULT_TAB), true);
        }
        // Any exception here leaves -1: a null homeAdapter, a missing layout manager (turned into
        // a NullPointerException by requireNonNull) or a layout manager that is not a
        // LinearLayoutManager.
        try {
            if (!homeAdapter.loading) {
                Objects.requireNonNull(cardRecycler.getLayoutManager());
                savedScrollPosition = ((LinearLayoutManager) cardRecycler.getLayoutManager()).findLastVisibleItemPosition();
            } else {
                savedScrollPosition = -1;
            }
        } catch (Exception ignored) {
            savedScrollPosition = -1;
        }
    }

    /**
     * Checks run in a fixed order: the open drawer, then the second tab, then adapter mode 5, and
     * the exit confirmation only when none of them applies.
     */
    @Override
    public final void onBackPressed() {
        // Close the Side Drawer
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        // With the news item checked, the tab and mode steps are skipped, so back goes straight to
        // the exit confirmation.
        if (navigationView.getCheckedItem() == null || navigationView.getCheckedItem().getItemId() != R.id.nav_news) {
            // Go back to the first tab when the second one is selected
            if ((homeAdapter != null && tabLayout != null) && (tabLayout.getSelectedTabPosition() == 1)) {
                tabLayout.selectTab(tabLayout.getTabAt(DEFAULT_TAB), true);
                return;
            }

            // Leave the sub view and restore the list position
            if (homeAdapter != null && homeAdapter.mode == 5) {
                if (toolbar != null) {
                    toolbar.setNavigationIcon(R.drawable.icon_header_menu);
                }
                homeAdapter.setViewMode(4);
                if (savedScrollPosition != -1) {
                    cardRecycler.scrollToPosition(savedScrollPosition);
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

    /**
     * Opens the link with ACTION_VIEW only when LanguageCheck.isValid accepts it. A failed check,
     * or an exception from startActivity such as no app to handle the link, falls through to the
     * error toast; a successful start returns before the toast.
     */
    public static void openUrl(HomeActivity activity, String url) {
        if (LanguageCheck.isValid(url)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(browserIntent);
                return;
            } catch (Exception ignored) { }
        }
        ToastHelper.show(activity, activity.getString(R.string.toast_something_went_wrong), true);
    }

    /**
     * Nothing happens while the progress lottie is visible or no drawer item is checked. With the
     * connection or no-data lottie visible it reloads news or markets to match the checked item.
     * Otherwise it makes no request: it shows the linear progress view and posts
     * AlreadyUpdatedRunnable on the main looper after 3000 ms.
     */
    public static void refreshData(HomeActivity activity){
        if(activity.progressLottie.getVisibility() != View.VISIBLE){
            if(activity.navigationView.getCheckedItem() != null){
                if(activity.connectionLottie.getVisibility() == View.VISIBLE || activity.noDataLottie.getVisibility() == View.VISIBLE){
                    if(activity.navigationView.getCheckedItem().getItemId() == R.id.nav_news){
                        activity.loadNews();
                    }else{
                        activity.loadMarkets();
                    }
                }else{
                    activity.linearProgressView.setVisibility(View.VISIBLE);
                    new Handler(Looper.getMainLooper()).postDelayed(new AlreadyUpdatedRunnable(activity),3000);
                }
            }
        }
    }

    /**
     * With cached data the cards are bound at once and showLottie becomes false, so failures in
     * fetchConfig then leave the screen as it is; without a cache the loading overlay shows the
     * long message and any failure shows the error view.
     */
    public final void loadMarkets(){
        boolean showLottie = true;

        MarketData marketData = cacheStore.readCache(cacheKey,MarketData.class);

        if(marketData == null){
            String message = getString(R.string.loading_data_long_message);
            // showLoading hides the second text, so the message is made visible again after the
            // call, not before.
            showLoading();
            errorSecondText.setVisibility(View.VISIBLE);
            errorSecondText.setText(message);
        }else{
            showLottie = false;
            showLoading();
            bindMarketData(marketData);
        }
        // Always runs, cache or not; fetchConfig decides whether a network request is needed.
        fetchConfig(showLottie);
    }

    /**
     * Each call builds a new adapter that replaces the old one, then loads the carousel from the
     * HORIZONTAL_ADS JSON saved by fetchConfig.
     */
    public final void bindMarketData(MarketData marketData) {
        homeAdapter = new HomeAdapter(this, marketData);

        // Show Horizontal Ads
        String horizontalAds = cacheStore.prefs.getString("HORIZONTAL_ADS", "");
        try {
            Gson gson = new Gson();
            Type adListType = new ListTypeToken().getType();
            // With no saved value the string is empty and Gson returns null, which then becomes
            // the carousel list; a parse error is swallowed and leaves the field as the
            // constructor set it.
            homeAdapter.carouselItems = gson.fromJson(horizontalAds, adListType);
            homeAdapter.notifyItemChanged(0);
        } catch (Exception ignored) { }

        cardRecycler.setAdapter(homeAdapter);
    }

    /**
     * Only forwards to showLoading.
     */
    public final void onLoadingStarted() {
        showLoading();
    }

    /**
     * The overlay is hidden first and shown again at the end, so its children change while it is
     * not drawn. This is the only overlay state that shows the refresh button.
     */
    @Override
    public final void showError() {
        errorView.setVisibility(View.INVISIBLE);
        connectionLottie.setVisibility(View.VISIBLE);
        progressLottie.setVisibility(View.GONE);
        noDataLottie.setVisibility(View.GONE);
        errorSecondText.setVisibility(View.GONE);
        errorRefreshButton.setVisibility(View.VISIBLE);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A null active network or one that is not connected counts as offline and picks the
        // no-internet text; any other failure picks the generic text.
        boolean isConnected = connectivityManager.getActiveNetworkInfo() != null && (connectivityManager.getActiveNetworkInfo().isConnected());
        errorFirstText.setVisibility(View.VISIBLE);
        errorFirstText.setText(getString(isConnected ? R.string.something_went_wrong : R.string.no_internet_connection));
        cardRecycler.setVisibility(View.GONE);
        newsRecycler.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as showError, but with the progress lottie and the loading text; the refresh
     * button is hidden, so a refresh cannot start a second load during this one.
     */
    @Override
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
     * The loadingShown flag decides whether failures are shown: when it is false, every failure
     * path below is silent and the cached cards stay on screen.
     */
    public final void fetchConfig(boolean loadingShown) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        long fetchInterval = AppConfig.cacheTimeout.RemoteConfigRefreshTimeSec;
        // This throws before the try blocks, so a negative interval reaches the caller, which is
        // loadMarkets and, through it, onCreate.
        if (fetchInterval < 0L) {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + fetchInterval
                    + " is an invalid argument");
        }
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchInterval)
                .build();
        config.setConfigSettingsAsync(configSettings);

        // Fetch Local Default Config
        HashMap<String, String> defaults = new HashMap<>();
        try {
            Resources resources = getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlPullParser xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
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
                            key = null;
                            value = null;
                        }
                        // Every end tag clears the current tag name, so text that follows a
                        // closing tag is never taken as a key or a value.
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
            // Entries collected before a parse error stay in the map and are still used as
            // defaults.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        // The map is copied into a String to Object map because setDefaultsAsync takes Object
        // values.
        config.setDefaultsAsync(new HashMap<String, Object>(defaults));

        try {
            // Without an executor the gms Task calls this listener on the main thread, so the UI
            // calls inside it run on the UI thread.
            config.fetchAndActivate().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    try {
                        // Store all configs locally for later use
                        cacheStore.putString("TOKEN", config.getString("TOKEN"));
                        cacheStore.putString("ADMOB_ADS", config.getString("ADMOB_ADS"));
                        cacheStore.putString("CACHE_TIMEOUT", config.getString("CACHE_TIMEOUT"));
                        cacheStore.putString("APP_CONFIG", config.getString("APP_CONFIG"));
                        cacheStore.putString("HORIZONTAL_ADS", config.getString("HORIZONTAL_ADS"));

                        // Read Local Config to Config Class
                        AppConfig.admobAds = cacheStore.readCache("ADMOB_ADS", AdmobAds.class);
                        AppConfig.cacheTimeout = cacheStore.readCache("CACHE_TIMEOUT", CacheTimeout.class);
                        AppConfig.appSettings = cacheStore.readCache("APP_CONFIG", AppSettings.class);
                        // Every AppConfig field that fails to parse is replaced by a new default
                        // instance, so the code after this point and later launches can read their
                        // fields without a null check.
                        if (AppConfig.appSettings == null) AppConfig.appSettings = new AppSettings();

                        // To Prevent Errors, Initialize Config with Default Values
                        if (AppConfig.admobAds == null) AppConfig.admobAds = new AdmobAds();
                        if (AppConfig.cacheTimeout == null) AppConfig.cacheTimeout = new CacheTimeout();

                        // The carousel is refreshed only when bindMarketData has already made an
                        // adapter, that is, when cached data was shown.
                        if (this.homeAdapter != null) {
                            // Show Horizontal Ads
                            String horizontalAds = this.cacheStore.prefs.getString("HORIZONTAL_ADS", "");
                            try {
                                this.homeAdapter.carouselItems = new Gson().fromJson(horizontalAds, new ListTypeToken().getType());
                                this.homeAdapter.notifyItemChanged(0);
                            } catch (Exception ignored) { }
                        }

                        // Load Markets
                        String token = config.getString("TOKEN");
                        // A request goes out when the cache under cacheKey is older than
                        // MarketCommodityDataRefreshTime, or when no cached data was shown; fresh
                        // cached data that is on screen causes no call.
                        if (this.cacheStore.isExpired(AppConfig.cacheTimeout.MarketCommodityDataRefreshTime, this.cacheKey) || loadingShown) {
                            try {
                                this.marketCall = this.apiService.getMarketData(token, this.marketRequest);
                                this.marketCall.enqueue(new MarketDataCallback(this, loadingShown));
                            } catch (Exception e) {
                                // Catches failures that happen while the call is being created or
                                // enqueued; errors from the network arrive in MarketDataCallback.
                                if (loadingShown) this.showError();
                            }
                        }

                        // Load Ads
                        this.mainApp.initAds();
                        // An empty container means the banner from onCreate did not attach, so one
                        // is added now after initAds; otherwise a second banner would be stacked.
                        if (this.bannerContainer.getChildCount() == 0) {
                            this.mainApp.attachHomeBanner(this.bannerContainer);
                        }
                    } catch (Exception ignored) {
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

    /**
     * Needs the token that fetchConfig saved; without a valid one it only shows a toast and leaves
     * the screen unchanged.
     */
    public final void loadNews() {
        String token = cacheStore.prefs.getString("TOKEN", "");
        if (!LanguageCheck.isValid(token)) {
            ToastHelper.show(this, getString(R.string.toast_something_went_wrong), true);
            return;
        }

        String message = getString(R.string.fetching_news);
        showLoading();
        errorSecondText.setVisibility(View.VISIBLE);
        errorSecondText.setText(message);

        // News already loaded once is shown again from memory at the top, with no new request.
        if (newsAdapter != null && newsList != null && newsList.size() != 0) {
            progressLottie.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            newsRecycler.setVisibility(View.VISIBLE);
            newsRecycler.scrollToPosition(0);
            return;
        }

        NewsRequest newsRequest = new NewsRequest();
        // Only Type is set on the request, with the value 0.
        newsRequest.Type = 0;
        newsCall = apiService.getNews(token, newsRequest);
        newsCall.enqueue(new retrofit2.Callback<ArrayList<NewsItem>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<NewsItem>> call, retrofit2.Response<ArrayList<NewsItem>> response) {
                // Only status 200 is treated as data; any other status shows the no-data overlay,
                // while a network failure shows the error overlay.
                if (response.code() == 200) {
                    // The copy and sort run on a new single-thread executor; shutdown right after
                    // execute lets the queued task finish and then ends the thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(() -> {

                        newsList = new ArrayList<>();
                        try {
                            // A null body throws inside addAll, which is swallowed, so the list
                            // stays empty and the main-thread step shows no data.
                            newsList.addAll(response.body());
                            // Sorting uses NewsItem's own compareTo, which the compiler requires
                            // for Collections.sort.
                            Collections.sort(newsList);
                        } catch (Exception ignored) { }

                        // Back on the main thread, the adapter is always replaced, but the list is
                        // shown only if the news item is still checked, so leaving news during the
                        // request keeps the other screen in place.
                        handler.post(() -> {
                            // Show Result in UI If Available
                            if (null != newsList && newsList.size() != 0) {
                                newsAdapter = new NewsAdapter(HomeActivity.this, newsList);
                                newsRecycler.setAdapter(newsAdapter);
                                if(navigationView.getCheckedItem() != null){
                                    if (navigationView.getCheckedItem().getItemId() == R.id.nav_news) {
                                        progressLottie.setVisibility(View.GONE);
                                        errorView.setVisibility(View.GONE);
                                        newsRecycler.setVisibility(View.VISIBLE);
                                        newsRecycler.scrollToPosition(0);
                                    }
                                }
                            } else {
                                showNoData();
                            }
                        });
                    });
                    executor.shutdown();
                } else {
                    showNoData();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<NewsItem>> call, Throwable t) {
                showError();
            }
        });
    }

    @Override
    public final void openChat(String chatName,boolean isCommodity){
        // An invalid name only shows a toast; a valid one builds and starts the chat intent from a
        // single worker thread.
        if(LanguageCheck.isValid(chatName)){
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                Intent intent = new Intent(HomeActivity.this, ChatEngineActivity.class);
                intent.putExtra("ChatFactory_Name_INTENT", chatName);
                // The category extra is the inverse of isCommodity: true for district and yard cards.
                intent.putExtra("ChatFactory_Category_INTENT", !isCommodity);
                startActivity(intent);
            });
            executor.shutdown();
        }else{
            ToastHelper.show(this,getString(R.string.toast_something_went_wrong),true);
        }
    }

    /**
     * Same overlay pattern with the no-data lottie; neither the refresh button nor the second text
     * is shown.
     */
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

    /**
     * The three openers differ only in the Category value (0, 1 or 2) and in the extras they add
     * next to Name and Color.
     */
    @Override
    public final void openDistrict(String districtName,String districtColor) {
        Intent intent = new Intent(this, DataGridActivity.class);
        intent.putExtra("Name", districtName);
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

    /**
     * Shows the cards and hides everything else; the adapter must already exist, because mode is
     * read from it. Every mode other than 4 scrolls to the top, while mode 4 keeps the position
     * that onBackPressed may restore.
     */
    @Override
    public final void showList(){
        cardRecycler.setVisibility(View.VISIBLE);
        connectionLottie.setVisibility(View.GONE);
        progressLottie.setVisibility(View.GONE);
        noDataLottie.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        newsRecycler.setVisibility(View.GONE);
        if(homeAdapter.mode != 4){
            cardRecycler.scrollToPosition(0);
        }
    }

    /**
     * The same code is passed to startUpdateFlowForResult in onResume and checked in
     * onActivityResult.
     */
    private final int updateRequestCode = 1011;

    // Checking if Update is Cancelled by User Midway
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == updateRequestCode && resultCode == RESULT_CANCELED) {
            ToastHelper.show(this,getString(R.string.cancel_update_view),true);
            finish();
        }else if (requestCode == updateRequestCode && resultCode == 1) {
            ToastHelper.show(this,getString(R.string.went_wrong_with_update_view),true);
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // If the update is already downloaded, prompt with a SnackBar
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus == 11)  {
                // The prompt depends on remote config: with SoftUpdateVersionCode 383 the test 382
                // < 383 passes, and with 382 it does not.
                if(382 < AppConfig.appSettings.SoftUpdateVersionCode) {
                    Snackbar snackbar = Snackbar
                            .make(drawerLayout, "Latest Update Downloaded!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Install", new SwitchClickListener(this, 1));
                    snackbar.show();
                }
            }
        });

        // Unlike the listener above, this asks the manager for new update info on every resume.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // With HardUpdateVersionCode 390 the flow starts because 382 < 390; a cancelled flow
            // then reaches onActivityResult, which closes the screen.
            if (appUpdateInfo.updateAvailability == 3 && 382 < AppConfig.appSettings.HardUpdateVersionCode) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, updateRequestCode);
                } catch (IntentSender.SendIntentException ignored) {
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Either call can still be null when its load never ran, hence the checks before cancel.
        if(newsCall != null){
            newsCall.cancel();
        }
        if(marketCall != null){
            marketCall.cancel();
        }
        animator.cancel();
        // Pending calls and the animator are stopped first, so nothing updates this destroyed
        // activity.
        super.onDestroy();
    }
}
