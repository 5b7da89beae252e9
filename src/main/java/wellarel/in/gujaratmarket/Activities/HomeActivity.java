/*
 * Runs the home screen of a market-price app. onCreate binds the views, fills every menu, tab and
 * button text from LanguageStrings.values, wires the drawer toggle and listeners, then calls
 * loadData. loadData shows MarketData cached under cacheKey through a MarketAdapter, or shows the
 * loading screen when nothing is cached. In both cases fetchRemoteConfig then loads the XML
 * defaults and starts the remote-config and provider-URL requests. showLoading, showError and
 * showNoData switch between the screen states, and refreshContent or the retry button re-run
 * loadNews or loadData from them. Launch counters in shared preferences decide when to ask for
 * notification permission and when to offer the rating dialog or requestInAppReview.
 */
package wellarel.in.gujaratmarket.Activities;

import M4.e_2;

import O5.g;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.datastore.preferences.protobuf.l0_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.E_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MarketAdapter;
import adapter.MarketListener;

import api.ApiService;

import c4.U_2;

import wellarel.in.gujaratmarket.Admob.MainApp;
import wellarel.in.gujaratmarket.R;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.appevents.m_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.B1_2;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import data.LocaleInfo;
import data.MarketData;

import g4.n_2;

import h1.i_2;
import h1.k_2;

import i.H_2;
import i.h_2;
import i.x_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import news.NewsData;

import o.i1_2;
import o.m1_2;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import q7.d_2;

import request.NewsRequest;

import strings.LanguageStrings;

/**
 * Implements MarketListener, and most listener objects built in onCreate receive this instance, so
 * the public fields below are the state they share with the methods here.
 */
public class HomeActivity extends h_2 implements MarketListener {
    /**
     * Passed to marketAdapter.y.c in loadData when previously held items are put back into a newly
     * built adapter.
     */
    public static final int INITIAL_STATE = 0;
    public TextView messageText;
    public TextView statusText;
    public LottieAnimationView noDataAnimation;
    public LottieAnimationView errorAnimation;
    public LottieAnimationView loadingAnimation;
    public RecyclerView newsList;
    public RecyclerView marketList;
    public ConstraintLayout contentLayout;
    public MaterialButton retryButton;
    public BottomNavigationView bottomNav;
    public LinearLayout shareLayout;
    /**
     * Its c field is read as SharedPreferences for the token and the launch counters, and its b
     * method returns the MarketData held under cacheKey, or null when there is none.
     */
    public m1_2 prefsHelper;
    public LocaleInfo localeInfo;
    public ApiService newsRepository;
    /**
     * Built in onCreate as the locale name followed by the language with no separator, so it must
     * be set before loadData reads the market cache with it.
     */
    public String cacheKey;
    /**
     * loadNews skips the network only when cachedNews is non-null and newsItems holds at least one
     * item.
     */
    public NewsData cachedNews;
    public ArrayList newsItems;
    public MarketAdapter marketAdapter;
    public U_2 dataLoader;
    /**
     * When non-empty, loadData puts these into the adapter it builds from cached data; a null or
     * empty list keeps the adapter's own items.
     */
    public ArrayList cachedItems;
    public NavigationView navigationView;
    public TabLayout tabLayout;
    public MaterialToolbar toolbar;
    public DrawerLayout drawerLayout;
    public SearchView searchView;
    public M4.d_2 reviewManager;
    public n_2 reviewInfoTask;
    /**
     * newsTask and remoteConfigTask are cancelled in onDestroy and on the exiting back press;
     * either may be null if never started, hence the null checks there.
     */
    public d_2 newsTask;
    public d_2 remoteConfigTask;
    public MainApp application;
    /**
     * Keeps the value 10 when the package lookup in onCreate fails.
     */
    public Long versionCode = 10L;
    public LinearLayout exitLayout;
    public LinearLayout adContainer;
    /**
     * A value of -1 means no position is saved; onBackPressed restores the position with
     * savedScrollOffset only when it is not -1.
     */
    public int savedScrollPosition = -1;
    public int savedScrollOffset;
    /**
     * onBackPressed counts up from 0, and its exit path runs only once this is non-zero.
     */
    public int backPressCount = 0;
    public ValueAnimator loadingAnim;

    /**
     * For request code 1011, a cancelled result or result code 1 passes a localized message to
     * b.a_2.j and finishes the activity. Any other result code leaves the screen running, and
     * other request codes only reach super.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1011) {
            if (resultCode == RESULT_CANCELED) {
                b.a_2.j(this, (String) LanguageStrings.values.get("cancel_update_view"), true);
                finish();
            } else if (resultCode == 1) {
                b.a_2.j(this, (String) LanguageStrings.values.get("went_wrong_with_update_view"), true);
                finish();
            }
        }
    }

    /**
     * Handles back in priority order: close an open drawer; then, unless the news item is checked,
     * step back from the favourites tab or from adapter level 5; only if none of these apply, go
     * through the two-press exit.
     */
    @Override
    public final void onBackPressed() {
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawers();
            return;
        }

        // A null checked item counts as not being on news, so the tab and level steps still apply.
        if (navigationView.getCheckedItem() == null || navigationView.getCheckedItem().getItemId() != R.id.menu_news) {
            // On tab 1 the press returns to tab 0 and restores the full list through showAll
            // instead of leaving.
            if (marketAdapter != null && tabLayout != null && tabLayout.getSelectedTabPosition() == 1) {
                if (tabLayout != null) {
                    tabLayout.selectTab(tabLayout.getTabAt(0));
                }
                marketAdapter.showAll();
                return;
            }
            // Level 5 steps back to level 4 with the hamburger icon restored. For example,
            // savedScrollPosition 12 with offset 40 puts item 12 at 40 px from the top again.
            if (marketAdapter != null && marketAdapter.level == 5) {
                if (toolbar != null) {
                    toolbar.setNavigationIcon(R.drawable.hamburger_icon);
                }
                marketAdapter.setLevel(4);
                if (savedScrollPosition != -1) {
                    RecyclerView.LayoutManager layoutManager = marketList.getLayoutManager();
                    // Throws if marketList has no layout manager; the cast relies on it being a
                    // LinearLayoutManager.
                    Objects.requireNonNull(layoutManager);
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset);
                }
                return;
            }
        }

        // The first press that gets this far passes the close-confirmation text to b.a_2.j and
        // counts the press. A later press cancels both pending tasks and then lets super handle
        // the back press.
        if (backPressCount == 0) {
            b.a_2.j(this, (String) LanguageStrings.values.get("toast_close_app_confirmation"), true);
            backPressCount++;
        } else {
            if (newsTask != null) {
                newsTask.cancel();
            }
            if (remoteConfigTask != null) {
                remoteConfigTask.cancel();
            }
            super.onBackPressed();
        }
    }

    /**
     * Cancels the stored tasks and loadingAnim before super.onDestroy; each is null-checked
     * because it may never have been created.
     */
    @Override
    public final void onDestroy() {
        if (newsTask != null) {
            newsTask.cancel();
        }
        if (remoteConfigTask != null) {
            remoteConfigTask.cancel();
        }
        if (loadingAnim != null) {
            loadingAnim.cancel();
        }
        super.onDestroy();
    }

    /**
     * Order matters here. Views and prefsHelper are bound before anything reads them, and cacheKey
     * and the texts are set before loadData. The permission launcher is registered during onCreate
     * because the Activity Result API requires registration before the activity is started.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        try {
            // API 28 and later expose the long version code; older releases only have the int
            // field. A NameNotFoundException leaves the default of 10.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = Long.valueOf(pInfo.getLongVersionCode());
            } else {
                versionCode = (long) pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        application = (MainApp) getApplication();

        marketList = (RecyclerView) findViewById(R.id.recyclerview);
        contentLayout = findViewById(R.id.tab_layout_container);
        retryButton = findViewById(R.id.btn_retry);
        messageText = findViewById(R.id.txt_message);
        statusText = findViewById(R.id.txt_status);
        noDataAnimation = findViewById(R.id.no_data_animation);
        errorAnimation = findViewById(R.id.error_animation);
        exitLayout = findViewById(R.id.exit_layout);
        adContainer = findViewById(R.id.bannerContainer);
        loadingAnimation = findViewById(R.id.loading_animation);
        newsList = findViewById(R.id.recyclerviewNews);
        bottomNav = findViewById(R.id.bottom_navigation);

        localeInfo = new LocaleInfo(0);
        newsRepository = (ApiService) R3.h_2.k().e();
        prefsHelper = new m1_2(this);

        navigationView = findViewById(R.id.nav_view);
        tabLayout = findViewById(R.id.tab_layout);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        shareLayout = findViewById(R.id.share_layout);

        Context applicationContext = getApplicationContext();
        N5.c_2 updateComponent;
        // Builds the shared component at most once under the class lock, so concurrent first calls
        // cannot create two; the application context is preferred when it is non-null.
        synchronized (M4.b_2.class) {
            if (M4.b_2.a == null) {
                Context appContext = applicationContext.getApplicationContext();
                e_2 contextModule = new e_2(appContext != null ? appContext : applicationContext);
                M4.b_2.a = new N5.c_2(contextModule);
            }
            updateComponent = M4.b_2.a;
        }
        reviewManager = (M4.d_2) ((N4.c_2) updateComponent.z).b();
        reviewInfoTask = reviewManager.a();

        // dataLoader shares prefsHelper and newsRepository with this activity.
        dataLoader = new U_2(this, prefsHelper, newsRepository, 12);
        localeInfo.language = (String) LanguageStrings.values.get("app_language");
        localeInfo.name = getString(R.string.app_locale_name);
        cacheKey = localeInfo.name + localeInfo.language;

        retryButton.setText((CharSequence) LanguageStrings.values.get("error_refresh_button"));
        // Marks district markets as checked, which onBackPressed and refreshContent read to choose
        // between news and market behaviour.
        navigationView.setCheckedItem(R.id.menu_district_markets);
        i.a_2 toggle = new i.a_2(this, drawerLayout);

        drawerLayout.addDrawerListener(toggle);

        // bring the drawer indicator in line with the current drawer state
        DrawerLayout toggleDrawer = toggle.b;
        // Sets the indicator to fully open (1) or fully closed (0), so it matches a drawer that
        // was restored open or closed.
        if (toggleDrawer.isDrawerOpen(8388611)) {
            toggle.d(1.0F);
        } else {
            toggle.d(0.0F);
        }

        int descriptionRes;
        // The accessibility description follows the same state: toggle.e when the drawer is open,
        // toggle.d when it is closed.
        if (toggleDrawer.isDrawerOpen(8388611)) {
            descriptionRes = toggle.e;
        } else {
            descriptionRes = toggle.d;
        }

        boolean warned = toggle.f;
        N5.c_2 toggleDelegate = toggle.a;
        // toggle.f records that the warning was logged, so it appears at most once per toggle. The
        // warning fires when there is no action bar or its display options lack bit 4, the
        // home-as-up flag the message names.
        if (!warned) {
            x_2 appCompatDelegate = (x_2) toggleDelegate.z;
            appCompatDelegate.A();
            H_2 actionBar = appCompatDelegate.M;
            if (!(actionBar != null && (((i1_2) actionBar.e).b & 4) != 0)) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                toggle.f = true;
            }
        }

        Drawable toolbarNavigationIcon = toggle.c;
        x_2 appCompatDelegate = (x_2) toggleDelegate.z;
        appCompatDelegate.A();
        H_2 actionBar = appCompatDelegate.M;
        // Without an action bar neither the icon nor the description is applied. With the
        // home-as-up bit set, the toggle's icon is used, falling back to toolbarWrapper.o when it
        // is null; without the bit, the navigation icon is removed.
        if (actionBar != null) {
            i1_2 toolbarWrapper = (i1_2) actionBar.e;
            toolbarWrapper.f = toolbarNavigationIcon;
            int homeAsUp = toolbarWrapper.b & 4;
            Toolbar toolbarView = toolbarWrapper.a;
            String noDescription = null;
            if (homeAsUp != 0) {
                toolbarView.setNavigationIcon(toolbarNavigationIcon == null ? toolbarWrapper.o : toolbarNavigationIcon);
            } else {
                toolbarView.setNavigationIcon(null);
            }
            i1_2 descriptionWrapper = (i1_2) actionBar.e;
            // A zero resource id gives a null description instead of a resource lookup.
            descriptionWrapper.j = descriptionRes != 0
                    ? descriptionWrapper.a.getContext().getString(descriptionRes) : noDescription;
            descriptionWrapper.b();
        }

        // Each drawer title is replaced by the text held in LanguageStrings.values under its key,
        // overriding the titles from the menu resource.
        navigationView.getMenu().findItem(R.id.menu_commodity).setTitle((CharSequence) LanguageStrings.values.get("nav_commodity"));
        navigationView.getMenu().findItem(R.id.menu_favorite_market_price).setTitle((CharSequence) LanguageStrings.values.get("nav_market"));
        navigationView.getMenu().findItem(R.id.menu_district_markets).setTitle((CharSequence) LanguageStrings.values.get("nav_district_market"));
        navigationView.getMenu().findItem(R.id.menu_news).setTitle((CharSequence) LanguageStrings.values.get("nav_news"));
        navigationView.getMenu().findItem(R.id.menu_language).setTitle((CharSequence) LanguageStrings.values.get("nav_language"));
        navigationView.getMenu().findItem(R.id.menu_share).setTitle((CharSequence) LanguageStrings.values.get("nav_share"));
        navigationView.getMenu().findItem(R.id.menu_rate_us).setTitle((CharSequence) LanguageStrings.values.get("nav_rate"));
        navigationView.getMenu().findItem(R.id.menu_website).setTitle((CharSequence) LanguageStrings.values.get("nav_website"));
        navigationView.getMenu().findItem(R.id.menu_youtube).setTitle((CharSequence) LanguageStrings.values.get("nav_youtube"));
        navigationView.getMenu().findItem(R.id.menu_contact_us).setTitle((CharSequence) LanguageStrings.values.get("nav_contact_us"));
        navigationView.getMenu().findItem(R.id.menu_privacy_policy).setTitle((CharSequence) LanguageStrings.values.get("nav_privacy"));
        navigationView.getMenu().findItem(R.id.menu_terms_of_serice).setTitle((CharSequence) LanguageStrings.values.get("nav_terms"));
        navigationView.getMenu().findItem(R.id.header_1).setTitle((CharSequence) LanguageStrings.values.get("nav_header_1"));
        navigationView.getMenu().findItem(R.id.header_2).setTitle((CharSequence) LanguageStrings.values.get("nav_header_2"));
        navigationView.getMenu().findItem(R.id.header_3).setTitle((CharSequence) LanguageStrings.values.get("nav_header_3"));

        // The same k_2 type handles both the drawer items here and the toolbar menu items below.
        navigationView.setNavigationItemSelectedListener(new k_2(this));

        // requireNonNull fails fast if the layout has fewer than two tabs.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        Objects.requireNonNull(tab);
        tab.setText((CharSequence) LanguageStrings.values.get("tab_district_market"));
        TabLayout.Tab tab1 = tabLayout.getTabAt(1);
        Objects.requireNonNull(tab1);
        tab1.setText((CharSequence) LanguageStrings.values.get("tab_favourite"));
        tabLayout.addOnTabSelectedListener(new h1.h_2(this));

        toolbar.setTitle((CharSequence) LanguageStrings.values.get("app_local_language_name"));
        // h1.j is built with 1 for the toolbar navigation click, with this activity for the share
        // layout, and with 0 for the retry button.
        toolbar.setNavigationOnClickListener(new h1.j(this, 1));
        toolbar.setOnMenuItemClickListener(new k_2(this));

        bottomNav.getMenu().findItem(R.id.bottom_menu_commodity).setTitle((CharSequence) LanguageStrings.values.get("nav_commodity"));
        bottomNav.getMenu().findItem(R.id.bottom_menu_district_market).setTitle((CharSequence) LanguageStrings.values.get("nav_district_market"));
        bottomNav.getMenu().findItem(R.id.bottom_menu_news).setTitle((CharSequence) LanguageStrings.values.get("nav_news"));

        bottomNav.setOnNavigationItemSelectedListener(new i_2(this));

        shareLayout.setOnClickListener(new h1.j(this, this));
        retryButton.setOnClickListener(new h1.j(this, 0));

        // A repeat count of -1 means infinite repetition. Each cycle runs linearly for 2 seconds,
        // until onDestroy cancels it.
        loadingAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        loadingAnim.setRepeatCount(-1);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingAnim.setDuration(2000L);
        loadingAnim.addUpdateListener(new B0.n_2(4, this));

        loadingAnim.start();

        // Asks for notification permission when the stored launch count plus 102 is a multiple of
        // 110, the PushNotification flag is false, the system is API 33 or later, and the
        // permission is not granted (0 is PERMISSION_GRANTED). The count is read before this
        // launch's increment at the end of onCreate, so counts 8, 118, 228 and so on qualify.
        if ((((SharedPreferences) prefsHelper.c).getLong("PlayStoreRatingPopupCnt", 0L) + 102) % 110 == 0
                && !((SharedPreferences) prefsHelper.c).getBoolean("PushNotification", false) && Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            E_2 contract = new E_2(2);
            A2.d_2 callback = new A2.d_2(21, this);

            // The permission result goes to the A2.d_2 callback, which is built with this
            // activity.
            registerForActivityResult(contract, callback).launch("android.permission.POST_NOTIFICATIONS");
        }

        application.showBannerAd(adContainer);

        loadData();

        // The local shadows the field of the same name; the i_2 listener is attached to the task
        // created right after the component in onCreate and runs on g4.i_2.a.
        n_2 reviewInfoTask = this.reviewInfoTask;
        i_2 updateListener = new i_2(this);

        H3.m_2 mainExecutor = g4.i_2.a;
        reviewInfoTask.e(mainExecutor, updateListener);

        // The stored star value and the launch count are read before the dialog decision; the
        // incremented count is handed on at the end whatever the decision.
        float starCount = ((SharedPreferences) prefsHelper.c).getFloat("PlayStoreRatingPopupDone", 0.0f);
        long count = ((SharedPreferences) prefsHelper.c).getLong("PlayStoreRatingPopupCnt", 0L);
        long nextCount = 1L + count;

        Dialog ratingDialog = new Dialog(this);
        ratingDialog.setContentView(R.layout.rating_card);
        ratingDialog.setCancelable(true);

        // values above 10000 are taken as an interval offset by 10000, 10000 and smaller ones fall back to 100
        int interval = l0_2.d.PlayStoreRatingPopupCnt;
        int adjustedInterval = interval - 10000;
        // With an interval value of 10050 the adjusted interval is 50, so the popup condition
        // holds when count is 19, 69, 119 and so on. With 500 the adjusted value is negative and
        // 100 is used, so count 19 gives 100 % 100 == 0; 10000 gives 0, which would divide by zero,
        // so 100 is used too. With an interval of 0 the popup is never checked.
        if (interval != 0 && (count + 81L) % (adjustedInterval <= 0 ? 100 : adjustedInterval) == 0L) {
            // Below 5 stars the rating dialog is shown, exactly 5 goes straight to
            // requestInAppReview, and any higher value does neither.
            if (starCount < 5.0f) {
                RatingBar ratingBar = (RatingBar) ratingDialog.findViewById(R.id.ratingbar);
                Button okButton = (Button) ratingDialog.findViewById(R.id.btnOK);
                okButton.setText((CharSequence) LanguageStrings.values.get("rating_card_submit"));
                Button cancelButton = (Button) ratingDialog.findViewById(R.id.btnCancel);
                cancelButton.setText((CharSequence) LanguageStrings.values.get("rating_card_cancel"));
                ((TextView) ratingDialog.findViewById(R.id.txtRating)).setText((CharSequence) LanguageStrings.values.get("rating_card_header"));
                ((TextView) ratingDialog.findViewById(R.id.txtMessage)).setText((CharSequence) LanguageStrings.values.get("rating_card_description"));
                // The submit handler gets this activity, the RatingBar and the dialog; the cancel
                // handler gets only the dialog.
                okButton.setOnClickListener(new h1.e_2(this, ratingBar, ratingDialog));
                cancelButton.setOnClickListener(new J4.a_2(7, ratingDialog));
                ratingDialog.show();
            } else if (starCount == 5.0f) {
                requestInAppReview();
            }
        }

        // nextCount, one above the value read earlier, goes to prefsHelper.f under the counter key
        // on each pass through onCreate, including passes where an earlier check fired.
        prefsHelper.f("PlayStoreRatingPopupCnt", nextCount);
    }

    /**
     * Each resume attaches a D3.i_2 listener to the stored task and also asks reviewManager for a
     * fresh task with an H1.d_2 listener, both on g4.i_2.a; the reviewInfoTask field itself is
     * left unchanged.
     */
    @Override
    public final void onResume() {
        super.onResume();
        n_2 reviewInfoTask = this.reviewInfoTask;
        D3.i_2 infoListener = new D3.i_2(17, this);
        H3.m_2 mainExecutor = g4.i_2.a;
        reviewInfoTask.e(mainExecutor, infoListener);
        n_2 freshInfoTask = reviewManager.a();
        H1.d_2 freshInfoListener = new H1.d_2(27, this);
        freshInfoTask.e(mainExecutor, freshInfoListener);
    }

    /**
     * Reads TOKEN with an empty default. If m_2.a returns false for it, only the error text is
     * passed to b.a_2.j and the screen is not changed.
     */
    public final void loadNews() {
        String token = ((SharedPreferences) prefsHelper.c).getString("TOKEN", "");
        if (!m_2.a(token)) {
            String text = (String) LanguageStrings.values.get("toast_something_went_wrong");
            b.a_2.j(this, text, true);
            return;
        }
        String msg = (String) LanguageStrings.values.get("fetching_news");
        // showLoading runs first even for cached news and hides both lists. The cached branch then
        // hides the loading animation and the content layout again and shows newsList.
        showLoading();
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(msg);
        if (cachedNews != null && newsItems != null && newsItems.size() != 0) {
            loadingAnimation.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            newsList.setVisibility(View.VISIBLE);
            newsList.b0(0);
        } else {
            // Otherwise a Type 0 NewsRequest is sent with the token. The task is kept in newsTask
            // so that onDestroy and the exit path can cancel it, and H1.c_2 handles the result.
            NewsRequest request = new NewsRequest(0);
            request.Type = 0;
            newsTask = newsRepository.getNews(token, request);
            newsTask.d(new H1.c_2(26, this));
        }
    }

    /**
     * Static, so the activity is passed in explicitly. A URL rejected by m_2.a and any exception
     * from startActivity, for example when no app handles ACTION_VIEW, both lead to the same
     * message.
     */
    public static void openUrl(HomeActivity context, String url) {
        if (!m_2.a(url)) {
            b.a_2.j(context, (String) LanguageStrings.values.get("toast_something_went_wrong"), true);
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                b.a_2.j(context, (String) LanguageStrings.values.get("toast_something_went_wrong"), true);
            }
        }
    }

    // reloads a screen that shows an error or no data, otherwise shows the exit layout for a moment
    public static void refreshContent(HomeActivity activity) {
        // Nothing happens while the loading animation is visible or when no drawer item is
        // checked. On the favourites tab (position 1) the reload branch is skipped even when an
        // error is showing.
        if (activity.loadingAnimation.getVisibility() != View.VISIBLE && activity.navigationView.getCheckedItem() != null) {
            if (activity.tabLayout.getSelectedTabPosition() != 1
                    && (activity.errorAnimation.getVisibility() == View.VISIBLE
                    || activity.noDataAnimation.getVisibility() == View.VISIBLE)) {
                // The news item reloads news; any other checked item reloads market data.
                if (activity.navigationView.getCheckedItem().getItemId() == R.id.menu_news) {
                    activity.loadNews();
                    return;
                }
                activity.loadData();
                return;
            }
            activity.exitLayout.setVisibility(View.VISIBLE);
            // The no-argument Handler uses the calling thread's looper and runs d1.a_2 with the
            // activity after 1500 ms.
            new Handler().postDelayed(new d1.a_2(5, activity), 1500L);
        }
    }

    /**
     * Applies the fetch interval, loads in-app defaults from the firebase_remote_config_defaults
     * XML, then starts the remote-config request and the provider URL request. showError decides
     * whether a failure to start the config request switches to the error screen; loadData passes
     * true only when no cached data is shown.
     */
    public final void fetchRemoteConfig(boolean showError) {
        O5.b_2 remoteConfig = ((O5.k_2) X4.f_2.c().b(O5.k_2.class)).a();
        g settingsBuilder = new g();
        settingsBuilder.a = P5.j.i;
        long interval = l0_2.c.RemoteConfigRefreshTimeSec;

        // A negative interval throws IllegalArgumentException, which is not caught here and
        // propagates to the caller.
        if (interval < 0) {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                    + interval + " is an invalid argument");
        }

        // The configured interval replaces the P5.j.i value set just above, and a second settings
        // object copies it for the update task.
        settingsBuilder.a = interval;
        g settings = new g();
        settings.a = settingsBuilder.a;

        L5.i_2 updateTask = new L5.i_2(remoteConfig, 1, settings);

        X4.b_2.g(remoteConfig.c, updateTask);

        Context context = remoteConfig.a;
        HashMap defaultsMap = new HashMap();
        // read the default values from the defaults XML resource
        try {
            Resources res = context.getResources();
            if (res == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlPullParser parser = res.getXml(R.xml.firebase_remote_config_defaults);
                int eventType = parser.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                // Walks the parser until END_DOCUMENT (1). START_TAG (2) remembers the tag name,
                // TEXT (4) fills key or value, and END_TAG (3) clears the name so text between
                // tags is ignored. Example: <entry><key>k</key><value>v</value></entry> stores k
                // mapped to v when </entry> is reached.
                while (eventType != 1) {
                    if (eventType == 2) {
                        tagName = parser.getName();
                    } else if (eventType == 3) {
                        if (parser.getName().equals("entry")) {
                            // An entry missing its key or its value is logged and dropped. Both
                            // are reset after every entry, so a half entry cannot combine with the
                            // next one.
                            if (key != null && value != null) {
                                defaultsMap.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        tagName = null;
                    } else if (eventType == 4 && tagName != null) {
                        char c = 65535;
                        // The hash switch narrows to a candidate tag and equals confirms it; any
                        // other tag leaves c at 65535 and reaches the warning branch.
                        switch (tagName.hashCode()) {
                            case 106079: {
                                if (tagName.equals("key")) {
                                    c = 0;
                                }
                                break;
                            }
                            case 111972721: {
                                if (tagName.equals("value")) {
                                    c = 1;
                                }
                                break;
                            }
                        }
                        switch (c) {
                            case 0:
                                key = parser.getText();
                                break;
                            case 1:
                                value = parser.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Entries gathered before the error stay in defaultsMap and are still used below.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        P5.f_2 defaultsBundle = null;

        try {
            // A JSONException leaves defaultsBundle null, so no defaults are applied, but the
            // request steps below still run.
            P5.e_2 configSettings = P5.f_2.c();
            configSettings.b = new JSONObject(defaultsMap);
            defaultsBundle = configSettings.a();
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            X4.b_2.k(null);
        }

        if (defaultsBundle != null) {
            remoteConfig.f.d(defaultsBundle).l(f5.h_2.INSTANCE, new F5.g(15));
        }

        try {
            // B1_2 receives this activity, the config object and showError for handling the
            // result. If starting the request throws, the error screen appears only when showError
            // is true.
            remoteConfig.a().b(new B1_2(8, this, remoteConfig, showError));
        } catch (Exception e) {
            if (showError) {
                showError();
            }
        }

        try {
            // The provider URL request uses the postWranotteToken string resource, and any
            // exception from it is ignored.
            newsRepository.getProviderUrl(getString(R.string.postWranotteToken)).d(new P0.j(this));
        } catch (Exception e) {
        }
    }

    /**
     * With no cached MarketData, shows loading with the long message and lets fetchRemoteConfig
     * show errors. With cached data, shows loading too, builds a MarketAdapter from the cache, and
     * still refreshes with showError false.
     */
    public final void loadData() {
        MarketData cachedData = (MarketData) prefsHelper.b(MarketData.class, cacheKey);

        if (cachedData == null) {
            String msg = (String) LanguageStrings.values.get("loading_data_long_message");
            showLoading();
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(msg);
            fetchRemoteConfig(true);
        } else {
            showLoading();
            marketAdapter = new MarketAdapter(this, cachedData);

            // Any exception while restoring cachedItems is swallowed, and the adapter is still
            // attached below.
            if (cachedItems != null) {
                try {
                    if (cachedItems.size() > 0) {
                        marketAdapter.items = cachedItems;
                        marketAdapter.y.c(INITIAL_STATE);
                    }
                } catch (Exception e) {
                }
            }

            marketList.setAdapter(marketAdapter);
            fetchRemoteConfig(false);
        }
    }

    /**
     * Starts DataGridActivity with Category fixed at 2, plus the commodity name, district and
     * colour as the Name, District and Color extras.
     */
    public final void openDataGrid(String commodityName, String districtName, String categoryColor) {
        Intent intent = new Intent(this, DataGridActivity.class);
        intent.putExtra("Name", commodityName);
        intent.putExtra("Category", 2);
        intent.putExtra("Color", categoryColor);
        intent.putExtra("District", districtName);
        startActivity(intent);
    }

    /**
     * Builds the request object on the application context, or on this activity when that is null.
     * Both branches end with a task that gets the A2.e_2 listener holding onSuccess.
     */
    public final void requestInAppReview() {
        Context applicationContext = getApplicationContext();
        Context context = applicationContext == null ? this : applicationContext;

        R4.f_2 reviewInfoOperation = new R4.f_2(context);
        B.i_2 onSuccess = new B.i_2(reviewInfoOperation);

        R4.f_2 service = (R4.f_2) onSuccess.z;
        Object[] reviewInfoParams = {service.b};

        S4.e_2 logger = R4.f_2.c;
        logger.d("requestInAppReview (%s)", reviewInfoParams);

        S4.i_2 manager = service.a;
        n_2 resultTask;
        // When service.a is null, an error is logged and a task already holding a Status with code
        // -1 is created. Its message is "Review Error(-1): " followed by the text and reference
        // for -1 from the T4.a_2 maps, or by nothing when -1 is absent.
        if (manager == null) {
            Object[] noArgs = new Object[0];

            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore",
                        S4.e_2.f(logger.b,
                                "Play Store app is either not installed or not the official version", noArgs));
            }

            Locale locale = Locale.getDefault();
            Integer reviewCode = -1;
            HashMap errorCodeMessages = T4.a_2.a;
            Integer key = -1;
            String formatted = String.format(locale, "Review Error(%d): %s", reviewCode,
                    !errorCodeMessages.containsKey(key) ? ""
                    : (String) errorCodeMessages.get(key)
                    + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                    + (String) T4.a_2.b.get(key) + ")");

            Status status = new Status(-1, formatted, null, null);
            resultTask = X4.b_2.j(new G3.k_2(status));
        } else {
            // Otherwise an S4.g runnable is posted through manager.a(), and the task inside a new
            // g4.h_2 becomes the result.
            g4.h_2 taskWrapper = new g4.h_2();
            R4.d_2 taskOperation = new R4.d_2(service, taskWrapper, taskWrapper);
            S4.g taskRunnable = new S4.g(manager, taskWrapper, taskWrapper, taskOperation);

            manager.a().post(taskRunnable);
            resultTask = taskWrapper.a;
        }
        resultTask.b(new A2.e_2(this, 14, onSuccess));
    }

    /**
     * showLoading, showError and showNoData each hide contentLayout first and show it again last,
     * leaving exactly one of the three animations visible and both lists gone. Of the three, only
     * showError shows the retry button.
     */
    public final void showLoading() {
        contentLayout.setVisibility(View.INVISIBLE);
        errorAnimation.setVisibility(View.GONE);
        loadingAnimation.setVisibility(View.VISIBLE);
        noDataAnimation.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);

        String loadingText = (String) LanguageStrings.values.get("loading_data");
        messageText.setText(loadingText);

        marketList.setVisibility(View.GONE);
        newsList.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the something_went_wrong text when l0_2.a(this) returns true and the
     * no_internet_connection text when it returns false.
     */
    public final void showError() {
        contentLayout.setVisibility(View.INVISIBLE);
        errorAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.setVisibility(View.GONE);
        noDataAnimation.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);

        if (l0_2.a(this)) {
            String internetError = (String) LanguageStrings.values.get("something_went_wrong");
            messageText.setText(internetError);
        } else {
            String errorMessage = (String) LanguageStrings.values.get("no_internet_connection");
            messageText.setText(errorMessage);
        }

        marketList.setVisibility(View.GONE);
        newsList.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Has no retry button, so recovery goes through refreshContent, which reloads whenever this
     * animation is visible outside the favourites tab.
     */
    public final void showNoData() {
        contentLayout.setVisibility(View.INVISIBLE);
        errorAnimation.setVisibility(View.GONE);
        loadingAnimation.setVisibility(View.GONE);
        noDataAnimation.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText((CharSequence) LanguageStrings.values.get("no_data_found"));
        marketList.setVisibility(View.GONE);
        newsList.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
