/*
 * Drives the home screen under Robolectric, reaching it the way the app does: the launcher intent
 * starts SplashActivity, and the activity that splash starts is built as HomeActivity.
 * Backend.start runs once for the class, and each test calls launch(), which waits until the
 * adapter shows one card per district. Helpers lay out the card list at a fixed large size so its
 * rows are bound, then read card titles or click cards and return the intent that was started.
 * Tests act through menus, navigation, back presses, search and preferences, then check the
 * adapter's mode and count, view visibility, toasts and started intents.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellarel.gujaratmarket.R;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import api.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import testsupport.Backend;
import wellarel.in.carouselview.CarouselView;
import wellarel.in.market_yard.Activities.DataGridActivity;
import wellarel.in.market_yard.Activities.HomeActivity;
import wellarel.in.market_yard.Activities.SplashActivity;
import wellarel.in.market_yard.Activities.WebViewActivity;
import testsupport.Wait;

/** The home screen, started as the launcher starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The district titles in the order the list shows them after launch. Its size (4) is the card
     * count that launch and several waits expect, and titles() must equal it exactly, order
     * included.
     */
    static final List<String> DISTRICTS = Arrays.asList("અમદાવાદ", "રાજકોટ", "અમરેલી", "જૂનાગઢ");

    /**
     * Runs once before any test in the class, so every test's network calls reach the same backend
     * without starting it again.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Builds HomeActivity from the intent that SplashActivity really starts, so whatever splash
     * puts into that intent reaches home. With setup false, the caller drives each lifecycle step,
     * which lets a test replace fields between create and start.
     */
    private static ActivityController<HomeActivity> controller(boolean setup) {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent is the same intent the launcher sends, so splash
        // sees a normal start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, next);
        return setup ? c.setup() : c;
    }

    /**
     * Returns only once the district list has loaded and is visible. In these tests, mode 1 goes
     * with the district list, 2 with commodities, 3 with markets, 4 with the district-market
     * districts and 5 with one district's yards.
     */
    private static HomeActivity launch() {
        HomeActivity home = controller(true).get();
        // The notification permission is asked on API 33+; its request is the first activity started.
        Intent permission = shadowOf(home).getNextStartedActivity();
        // Asserting this intent also takes it off the started-activity queue, so later
        // getNextStartedActivity calls return only what the test itself triggers.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", permission.getAction());
        // All four checks must hold together: the adapter can exist before the data arrives, and
        // the list becomes visible only once loading ends.
        waitFor(() -> home.homeAdapter != null && home.homeAdapter.mode == 1 && home.homeAdapter.count == DISTRICTS.size()
                && home.cardRecycler.getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * The conditions read fields that network callbacks set later. A false result from Wait.until
     * fails the test with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", Wait.until(Duration.ofMillis(50), condition));
    }

    /**
     * Mode is checked along with count because count alone can match the wrong section. The
     * district list and the district-market list both have 4 cards.
     */
    private static void waitCount(HomeActivity home, int mode, int count) {
        waitFor(() -> home.homeAdapter != null && home.homeAdapter.mode == mode && home.homeAdapter.count == count
                && home.cardRecycler.getVisibility() == View.VISIBLE);
    }

    /** The card at list position (1 = first card; 0 is the ads carousel), laid out. */
    private static CardHolder card(HomeActivity home, int position) {
        // Measuring 1080 by 20000 px is enough for RecyclerView to bind rows far down the list, so
        // lookups by adapter position find their holder.
        RecyclerView rv = home.cardRecycler;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        // The cast only fits card rows. Position 0 holds a CarouselHolder and needs its own
        // lookup.
        return (CardHolder) rv.findViewHolderForAdapterPosition(position);
    }

    private static List<String> titles(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        // Starts at 1 to skip the carousel row and runs up to count inclusive, so count is the
        // number of cards without the carousel.
        for (int i = 1; i <= home.homeAdapter.count; i++) titles.add(card(home, i).title.getText().toString());
        return titles;
    }

    /**
     * Idling the main looper runs the work the click posted. The result is null when the click
     * started no activity, which the back test uses to show that a district card loads its yards
     * in place.
     */
    private static Intent clickCard(HomeActivity home, int position) {
        card(home, position).cardView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void districtListShowsServedDistricts() {
        HomeActivity home = launch();
        assertEquals(DISTRICTS, titles(home));
        assertEquals(View.GONE, home.errorView.getVisibility());

        // Row 0: the ads carousel from HORIZONTAL_ADS; a tap opens the link, and it moves on by itself.
        HomeAdapter.CarouselHolder ads = (HomeAdapter.CarouselHolder) home.cardRecycler.findViewHolderForAdapterPosition(0);
        // HORIZONTAL_ADS gives exactly two pages here.
        assertEquals(2, ads.carousel.getAdapter().getItemCount());
        ads.carousel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        ads.carousel.layout(0, 0, 1080, 400);
        // The first laid-out child decides which link the tap should open: page 0 expects the
        // seeds offer, any other page expects the tractor offer.
        View page = ads.carousel.getChildAt(0);
        int shown = ads.carousel.getChildAdapterPosition(page);
        page.performClick();
        assertEquals(shown == 0 ? "https://example.org/offer/seeds" : "https://example.org/offer/tractor",
                shadowOf(home).getNextStartedActivity().getDataString());
        // With two pages, one automatic step after 3100 ms moves page 0 to 1 or page 1 back to 0,
        // so 1 - before covers both starting pages.
        int before = ads.carousel.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1 - before, ads.carousel.getCurrentPosition());

        // Toolbar refresh with a fresh list: the progress bar, then "already updated" 3 s later.
        home.toolbar.getMenu().performIdentifierAction(R.id.header_refresh_icon, 0);
        assertEquals(View.VISIBLE, home.linearProgressView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.GONE, home.linearProgressView.getVisibility());
        assertEquals(home.getString(R.string.toast_already_updated_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carouselStepsOnWithoutLoopPausesWhileDetachedAndTakesNoAdapter() {
        // Loop mode is turned off, then the carousel is detached and re-attached so its timer
        // starts over from page 0.
        HomeActivity home = launch();
        CarouselView carousel = ((HomeAdapter.CarouselHolder) home.cardRecycler.findViewHolderForAdapterPosition(0)).carousel;
        ViewGroup row = (ViewGroup) carousel.getParent();
        // Attached again, on its first page, the timer starts over.
        carousel.setLoopMode(false);
        row.removeView(carousel);
        row.addView(carousel);
        carousel.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Layout is needed before getCurrentPosition can report the visible page.
        carousel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 1080, 400);
        assertEquals(0, carousel.getCurrentPosition());
        // 4000 ms is enough for one step from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, carousel.getCurrentPosition());

        // Out of the window the timer waits; back in it, the last page goes back to the first.
        row.removeView(carousel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, carousel.getCurrentPosition());
        row.addView(carousel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(0, carousel.getCurrentPosition());

        // A cleared carousel takes no adapter, and its timer goes on without one.
        carousel.setAdapter(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(null, carousel.getAdapter());
    }

    @Test
    public void leavingTheScreenStopsItsProgressAnimation() {
        // Each lifecycle step is driven by hand, so the animator's state can be checked right
        // after resume and again after destroy.
        ActivityController<HomeActivity> c = controller(false).create().start().resume();
        assertTrue(c.get().animator.isRunning());
        c.pause().stop().destroy();
        assertFalse(c.get().animator.isRunning());
    }

    @Test
    public void networkFailureShowsErrorAndRetryReloads() throws Exception {
        ActivityController<HomeActivity> c = controller(false);
        HomeActivity home = c.get();
        int deadPort;
        // Binding port 0 gets a free port from the system. After the socket closes, nothing in the
        // test listens there, so calls to it fail quickly.
        try (ServerSocket s = new ServerSocket(0)) { deadPort = s.getLocalPort(); }
        // create() runs first so the activity has built its apiService. The service is swapped
        // before start(), which shows the first load starts after create.
        c.create();
        ApiService real = home.apiService;
        Handler main = new Handler(Looper.getMainLooper());
        // main::post makes Retrofit deliver callbacks on the main looper, where the error views
        // are changed and then checked.
        home.apiService = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + deadPort + "/").callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        c.start().resume().visible();
        waitFor(() -> home.connectionLottie.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.errorView.getVisibility());
        assertEquals(View.VISIBLE, home.errorRefreshButton.getVisibility());

        // The working service is put back before the retry, so the retry tap loads the real
        // district list.
        home.apiService = real;
        home.errorRefreshButton.performClick();
        waitCount(home, 1, DISTRICTS.size());
        assertEquals(View.GONE, home.errorView.getVisibility());
    }

    @Test
    public void sectionsSwitchListAndCardsOpenGrid() {
        HomeActivity home = launch();
        // Position 2 is the second district. Category is 0 for districts, 1 for commodities and 2
        // for markets, as the later clicks show.
        Intent grid = clickCard(home, 2);
        assertEquals(DataGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(0, grid.getIntExtra("Category", -1));
        assertEquals("રાજકોટ", grid.getStringExtra("Name"));

        home.navigationView.getMenu().performIdentifierAction(R.id.nav_commodity, 0);
        // The expected count comes from the adapter's own commodity list rather than a fixed
        // number.
        waitCount(home, 2, home.homeAdapter.commodities.size());
        assertEquals(R.id.bottom_nav_commodity, home.bottomNav.getSelectedItemId());
        grid = clickCard(home, 1);
        assertEquals(1, grid.getIntExtra("Category", -1));
        assertEquals(home.homeAdapter.filteredItems.get(0).Name, grid.getStringExtra("Name"));
        assertEquals(home.homeAdapter.filteredItems.get(0).Variety, grid.getStringExtra("Variety"));

        home.navigationView.getMenu().performIdentifierAction(R.id.nav_market, 0);
        // The market section shows 9 cards.
        waitCount(home, 3, 9);
        grid = clickCard(home, 1);
        assertEquals(2, grid.getIntExtra("Category", -1));
        assertEquals("અમદાવાદ", grid.getStringExtra("Name"));
        assertEquals("અમદાવાદ", grid.getStringExtra("District"));

        home.bottomNav.setSelectedItemId(R.id.bottom_nav_district_market);
        waitCount(home, 4, DISTRICTS.size());
        assertEquals(R.id.nav_district_market, home.navigationView.getCheckedItem().getItemId());

        // Privacy opens a WebViewActivity with its link and header as extras. The drawer's checked
        // item stays on district market because no section switch happens.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(home.getString(R.string.link_privacy), page.getStringExtra("WebView_Link_INTENT"));
        assertEquals(home.getString(R.string.nav_privacy), page.getStringExtra("WebView_Header_Name_INTENT"));
        assertEquals(R.id.nav_district_market, home.navigationView.getCheckedItem().getItemId());
    }

    @Test
    public void backFromDistrictYardsReturnsToDistricts() {
        HomeActivity home = launch();
        home.bottomNav.setSelectedItemId(R.id.bottom_nav_district_market);
        waitCount(home, 4, DISTRICTS.size());
        // In mode 4, a district card starts no activity. It loads that district's yards as mode 5,
        // and each yard title ends with the header suffix.
        assertEquals(null, clickCard(home, 2));
        waitCount(home, 5, 3);
        String suffix = home.getString(R.string.grid_card_header_suffix);
        assertEquals(Arrays.asList("રાજકોટ" + suffix, "ગોંડલ" + suffix, "જેતપુર" + suffix), titles(home));
        Intent grid = clickCard(home, 2);
        assertEquals(2, grid.getIntExtra("Category", -1));
        assertEquals("રાજકોટ", grid.getStringExtra("District"));

        // Back from the yards returns to the district-market list rather than leaving.
        home.onBackPressed();
        waitCount(home, 4, DISTRICTS.size());
        assertEquals(DISTRICTS, titles(home));
        // A yard that is not in the data shows the no-data view.
        home.homeAdapter.loadMarket("ભાવનગર");
        waitFor(() -> home.noDataLottie.getVisibility() == View.VISIBLE);
        assertEquals(4, home.homeAdapter.mode);

        // Then back asks once before leaving.
        home.onBackPressed();
        assertEquals(home.getString(R.string.toast_close_app_confirmation), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void favouriteSurvivesRestartAndFavouriteTabShowsItAlone() {
        HomeActivity home = launch();
        // Card 3 is the third district. A favourite is stored as "@" plus its name in the
        // FAVOURITE_LIST string set.
        card(home, 3).favouriteButton.performClick();
        waitFor(() -> home.cacheStore.prefs.getStringSet("FAVOURITE_LIST", new java.util.HashSet<>()).contains("@અમરેલી"));
        // The activity is finished and launched again, so the favourite has to come back from
        // preferences rather than from memory.
        home.finish();

        HomeActivity again = launch();
        assertTrue(again.homeAdapter.favourites.contains("@અમરેલી"));
        // Tab 1 shows only favourites, so the count drops to 1.
        again.tabLayout.selectTab(again.tabLayout.getTabAt(1));
        waitCount(again, 1, 1);
        assertEquals(Arrays.asList("અમરેલી"), titles(again));

        // On the favourites tab, back returns to tab 0 and the full list instead of asking to
        // leave.
        again.onBackPressed();
        waitCount(again, 1, DISTRICTS.size());
        assertEquals(0, again.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void searchNarrowsListLatinAndTransliterated() {
        HomeActivity home = launch();
        home.toolbar.getMenu().performIdentifierAction(R.id.header_search_icon, 0);
        // With submit set to false, the filter runs as the text changes. This Gujarati query keeps
        // the first and third districts.
        home.searchView.setQuery("અમ", false);
        waitCount(home, 1, 2);
        assertEquals(Arrays.asList("અમદાવાદ", "અમરેલી"), titles(home));

        // A Latin query also matches, through transliteration, and leaves only the second
        // district.
        home.searchView.setQuery("rajkot", false);
        waitCount(home, 1, 1);
        assertEquals(Arrays.asList("રાજકોટ"), titles(home));

        home.searchView.setQuery("", false);
        waitCount(home, 1, DISTRICTS.size());

        // Districts filtered before a switch to commodities are not put into the commodity list.
        var districts = home.homeAdapter.filter.performFiltering("અમ");
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_commodity, 0);
        waitCount(home, 2, home.homeAdapter.commodities.size());
        home.homeAdapter.filter.publishResults("અમ", districts);
        assertEquals(home.homeAdapter.commodities.size(), home.homeAdapter.count);
        assertEquals(home.homeAdapter.commodities.get(0).Name + " " + home.homeAdapter.commodities.get(0).Variety,
                card(home, 1).title.getText().toString());
    }

    @Test
    public void pickedColourIsSavedAndShown() {
        HomeActivity home = launch();
        // The popup is never shown, so its listener is called directly with the change-colour
        // item.
        card(home, 1).colorButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.card_more_info_change_color));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's palette is the first GridLayout found in its decor view, and it lays out
        // swatches in 5 columns.
        GridLayout palette = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridLayout.class);
        assertEquals(5, palette.getColumnCount());
        // Child 3 is the fourth swatch. The choice is saved as "@" plus the card name, a bar, and
        // the colour, and the card background shows that colour with full alpha (0xFF).
        palette.getChildAt(3).performClick();
        waitFor(() -> home.cacheStore.prefs.getStringSet("COLOR_LIST", new java.util.HashSet<>()).contains("@અમદાવાદ|#5E35B1"));
        assertEquals(0xFF5E35B1, card(home, 1).cardView.getCardBackgroundColor().getDefaultColor());

        home.finish();
        // After a relaunch, the saved colour is applied again. Reopening the palette marks the
        // saved swatch with a check mark, and the other swatches have empty text.
        HomeActivity again = launch();
        assertEquals(0xFF5E35B1, card(again, 1).cardView.getCardBackgroundColor().getDefaultColor());
        card(again, 1).colorButton.performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.card_more_info_change_color));
        palette = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridLayout.class);
        assertEquals("\u2713", ((TextView) palette.getChildAt(3)).getText().toString());
        assertEquals("", ((TextView) palette.getChildAt(0)).getText().toString());
    }

    @Test
    public void newsRowsAppearNewestFirst() {
        HomeActivity home = launch();
        // Choosing the news tab hides the card list and shows news rows, which are expected newest
        // first in this fixed order.
        home.bottomNav.setSelectedItemId(R.id.bottom_nav_news);
        waitFor(() -> home.newsRecycler.getVisibility() == View.VISIBLE && home.newsAdapter != null);
        RecyclerView rv = home.newsRecycler;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.news_title)).getText().toString());
        }
        assertEquals(Arrays.asList("કપાસના ભાવમાં વધારો", "મગફળીની આવક વધી", "ઘઉંના ભાવ સ્થિર"), titles);
        assertEquals(View.GONE, home.cardRecycler.getVisibility());
    }

    /**
     * Searches depth-first, checking the view itself before its children, and returns the first
     * match, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
