/*
 * Opens DataGridActivity with the extras HomeActivity passes and checks the grid it builds from
 * the local backend's prices: rows per district, commodity and market, their order and caching,
 * the fallback when a call fails, the date buttons and picker, row expansion, the interstitial
 * counters and the PDF share with its storage permission. Activities are built through open(), and
 * rows() polls until the grid shows its row list rather than the loading view, then reads each
 * row's name, min and max texts. setUp resets the AppConfig ad and cache settings and the shown-ad
 * count, since several tests change these shared statics.
 */
package grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.wellarel.gujaratmarket.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import okio.Buffer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.AppConfig;
import storage.CacheStore;
import config.AdmobAds;
import config.CacheTimeout;
import model.GridItem;
import model.GridResponse;
import testsupport.Backend;
import wellarel.in.market_yard.Activities.ChatEngineActivity;
import wellarel.in.market_yard.Activities.DataGridActivity;
import wellarel.in.market_yard.Admob.MainApp;
import app.activity.callbacks.PreviousDayClickListener;
import app.activity.callbacks.DatePickCallback;
import testsupport.Wait;

/** The price grid as HomeActivity opens it, its date buttons, ad counters and the PDF share. */
@RunWith(RobolectricTestRunner.class)
public class DataGridActivityTest {
    // The stand-in's sample prices are for today and the days before it.
    private static final String DAY = day(0), YESTERDAY = day(1);
    /**
     * Matches the format of the request's Arrival_Date, used to work out the date the picker
     * should give.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private Application app;
    private CacheStore cache;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cache = new CacheStore(app);
        // The backend only answers with this token, so tests that need a failing call overwrite
        // it.
        cache.putString("TOKEN", Backend.token());
        AppConfig.admobAds = new AdmobAds();
        AppConfig.cacheTimeout = new CacheTimeout();
        AppConfig.skipBackAd = false;
        // Resetting the count lets the counter test assert exact totals.
        FullScreenAd.shownCount = 0;
    }

    /** The intent of HomeActivity's openDistrict (0), openCommodity (1) or openMarket (2), with a date. */
    private DataGridActivity open(int category, String name, String second, String date) {
        Intent intent = new Intent(app, DataGridActivity.class).putExtra("Name", name).putExtra("Category", category)
                .putExtra("Color", "#FFC8E6C9");
        // Only category 1 carries a variety and only category 2 a district; a null date leaves out
        // Arrival_Date altogether.
        if (category == 1) intent.putExtra("Variety", second);
        if (category == 2) intent.putExtra("District", second);
        if (date != null) intent.putExtra("Arrival_Date", date);
        return Robolectric.buildActivity(DataGridActivity.class, intent).setup().get();
    }

    private static boolean until(BooleanSupplier condition) {
        return Wait.until(Duration.ofMillis(50), condition);
    }

    /** The grid's rows as {name, min, max} once the rows are shown. */
    private static List<String[]> rows(DataGridActivity grid) {
        // The list is ready when the grid has a single child that is not the loading view and
        // whose rows have an item1 field.
        assertTrue("rows not shown", until(() -> grid.gridDataView.getChildCount() == 1
                && grid.gridDataView.getChildAt(0).getId() != R.id.grid_loading_view
                && grid.gridDataView.getChildAt(0).findViewById(R.id.item1) != null));
        ViewGroup list = (ViewGroup) grid.gridDataView.getChildAt(0);
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(new String[] {text(row, R.id.item1), text(row, R.id.item2), text(row, R.id.item3)});
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertRow(List<String[]> rows, String name, int min, int max) {
        String[] row = find(rows, name);
        // Prices are compared in their localized form, as the grid shows them.
        assertEquals(AppConfig.localize(String.valueOf(min)), row[1]);
        assertEquals(AppConfig.localize(String.valueOf(max)), row[2]);
    }

    private static void assertSorted(List<String[]> rows) {
        // Names may repeat, so neighbours only need to be in non-decreasing string order.
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1)[0].compareTo(rows.get(i)[0]) <= 0);
    }

    private static String sentDate(DataGridActivity grid) throws Exception {
        Buffer body = new Buffer();
        // Writes the pending request's body into an okio Buffer; the regex keeps only the
        // Arrival_Date value, and if it does not match, replaceAll returns the whole body
        // unchanged, so the assertion fails.
        grid.pendingCall.request().body().writeTo(body);
        return body.readUtf8().replaceAll(".*\"Arrival_Date\":\"([0-9-]+)\".*", "$1");
    }

    private static String day(int daysAgo) {
        // The long literal keeps the product in long arithmetic: day(2) steps back 172800000 ms
        // from now before formatting.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    @Test
    public void rowsOfDistrictCommodityAndMarketShowServedPricesInOrder() {
        // Rajkot district: its three yards merged per commodity, lowest min and highest max.
        DataGridActivity district = open(0, "રાજકોટ", null, DAY);
        List<String[]> rows = rows(district);
        // The district's yards merged per commodity give 8 rows.
        assertEquals(8, rows.size());
        assertSorted(rows);
        assertRow(rows, "કપાસ શંકર", 1420, 1620);
        assertRow(rows, "ડુંગળી લાલ", 150, 460);
        assertEquals("રાજકોટ" + app.getString(R.string.grid_card_header_suffix), text(district.wholeView, R.id.grid_card_header));
        // The cache key is the name, then the date, then the category number appended.
        assertNotNull("response not cached", cache.readCache("રાજકોટ" + DAY + 0, GridResponse.class));
        MaterialToolbar toolbar = district.findViewById(R.id.home_header);
        // The search item is hidden on this screen.
        assertFalse("search shown", toolbar.getMenu().findItem(R.id.header_search_icon).isVisible());
        assertEquals(app.getString(R.string.app_local_language_name), toolbar.getTitle().toString());

        // Cotton Shankar: one row per yard, the names with the yard suffix.
        String suffix = app.getString(R.string.grid_card_header_suffix);
        rows = rows(open(1, "કપાસ", "શંકર", DAY));
        assertEquals(5, rows.size());
        assertSorted(rows);
        assertRow(rows, "ગોંડલ" + suffix, 1480, 1605);
        assertRow(rows, "વિરમગામ" + suffix, 1400, 1575);

        // Two varieties of one commodity, one after the other: each shows its own yards' prices.
        assertEquals(4, rows(open(1, "મગફળી", "જાડી", DAY)).size());
        rows = rows(open(1, "મગફળી", "જીણી", DAY));
        assertEquals(3, rows.size());
        assertRow(rows, "ગોંડલ" + suffix, 1180, 1410);

        // Gondal yard: its own prices; the striped rows start shaded.
        DataGridActivity market = open(2, "ગોંડલ", "રાજકોટ", DAY);
        rows = rows(market);
        assertEquals(4, rows.size());
        assertSorted(rows);
        assertRow(rows, "મગફળી જીણી", 1180, 1410);
        assertTrue(text(market.wholeView, R.id.grid_card_location).endsWith("રાજકોટ"));
        ViewGroup list = (ViewGroup) market.gridDataView.getChildAt(0);
        // Only the first row has a background, so the striping starts shaded.
        assertNotNull(list.getChildAt(0).getBackground());
        assertEquals(null, list.getChildAt(1).getBackground());

        // The comments button opens the chat of the market's district.
        market.findViewById(R.id.fab_comments).performClick();
        // The start is awaited, since the click may start the chat through posted work.
        assertTrue(until(() -> shadowOf(market).peekNextStartedActivity() != null));
        Intent chat = shadowOf(market).getNextStartedActivity();
        assertEquals(ChatEngineActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("રાજકોટ", chat.getStringExtra("ChatFactory_Name_INTENT"));
        // A district chat is marked with category true, unlike the false the chat test passes.
        assertTrue(chat.getBooleanExtra("ChatFactory_Category_INTENT", false));
    }

    private static String[] find(List<String[]> rows, String name) {
        for (String[] row : rows) if (row[0].equals(name)) return row;
        // Throwing AssertionError makes a missing row fail the test with its name.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void failedCallShowsTheCachedCopyOrTheErrorView() {
        // The refused token makes the grid call fail.
        cache.putString("TOKEN", "refused");
        DataGridActivity grid = open(0, "અમરેલી", null, YESTERDAY);
        assertTrue("error view not shown", until(() -> grid.gridDataView.getChildCount() == 1
                && grid.gridDataView.getChildAt(0).getId() == R.id.animation_view));
        String message = text(grid.gridDataView, R.id.textview);
        // Which of the two messages appears depends on how the failure is reported.
        assertTrue(message, message.equals(app.getString(R.string.something_went_wrong))
                || message.equals(app.getString(R.string.no_internet_connection)));

        // A stale cached copy of the same request is shown when the call fails.
        GridResponse cached = new GridResponse();
        cached.Data = new ArrayList<>();
        GridItem item = new GridItem();
        item.Name = "કપાસ શંકર";
        item.MinVal = "1";
        item.MaxVal = "2";
        cached.Data.add(item);
        // Same key form as the cached response above: name, date, category 0.
        String key = "અમરેલી" + YESTERDAY + 0;
        cache.save(cached, key);
        // A save time of 1 makes the copy old, so a call is still made, fails, and the cached rows
        // are shown instead.
        cache.times.edit().putLong(key, 1L).commit();
        List<String[]> rows = rows(open(0, "અમરેલી", null, YESTERDAY));
        assertEquals(1, rows.size());
        assertRow(rows, "કપાસ શંકર", 1, 2);

        // Within the refresh time the cached copy is shown without a call.
        cache.putString("TOKEN", Backend.token());
        // touch gives the copy a current save time, which falls within the refresh time.
        cache.touch(key);
        DataGridActivity fresh = open(0, "અમરેલી", null, YESTERDAY);
        assertEquals(1, rows(fresh).size());
        // A null pendingCall shows that no request was made.
        assertEquals(null, fresh.pendingCall);
    }

    @Test
    public void badArrivalDateBecomesToday() {
        // A date in dd-MM-yyyy form is not accepted and is replaced by today.
        DataGridActivity grid = open(2, "ગોંડલ", "રાજકોટ", "12-12-2026");
        assertEquals(day(0), grid.gridRequest.Arrival_Date);
        assertTrue(text(grid.wholeView, R.id.main_title).startsWith(AppConfig.formatDate(new Date())));
    }

    @Test
    public void todayYesterdayAndPickedDateReloadTheirDayOnce() throws Exception {
        // A zero refresh time sends every day change to the network, so the requests can be read.
        AppConfig.cacheTimeout.GridDataRefreshTime = 0;
        // Starting two days back means the today button really changes the date.
        DataGridActivity grid = open(0, "રાજકોટ", null, day(2));
        rows(grid);
        grid.findViewById(R.id.fab_today).performClick();
        assertEquals(day(0), grid.gridRequest.Arrival_Date);
        assertEquals(day(0), sentDate(grid));
        Object call = grid.pendingCall;
        grid.findViewById(R.id.fab_today).performClick();
        // The same call object shows that a second click on the current day starts no new request.
        assertSame("the same day was loaded again", call, grid.pendingCall);

        grid.findViewById(R.id.fab_yesterday).performClick();
        assertEquals(day(1), grid.gridRequest.Arrival_Date);
        assertEquals(day(1), sentDate(grid));

        // The date picker: the 10th of the shown month, then its positive button.
        grid.findViewById(R.id.fab_previous_day).performClick();
        assertTrue(until(() -> grid.getSupportFragmentManager().findFragmentByTag(PreviousDayClickListener.TAG) != null));
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) grid.getSupportFragmentManager().findFragmentByTag(PreviousDayClickListener.TAG);
        View dialog = picker.getDialog().getWindow().getDecorView();
        // The picker's layout is searched for the visible month grid, as no id is used to find it.
        GridView month = findMonth(dialog);
        assertNotNull("no month grid", month);
        for (int i = 0; i < month.getChildCount(); i++) {
            View cell = month.getChildAt(i);
            // Clicks the cell showing 10, as a user tap would select that day.
            if (cell instanceof TextView && "10".equals(((TextView) cell).getText().toString())) {
                month.performItemClick(cell, month.getFirstVisiblePosition() + i, month.getItemIdAtPosition(i));
            }
        }
        dialog.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        // The expected date is day 10 of the current month, which is the month the picker opens
        // on.
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.DAY_OF_MONTH, 10);
        assertEquals(format.format(expected.getTime()), grid.gridRequest.Arrival_Date);
        assertEquals(format.format(expected.getTime()), sentDate(grid));
    }

    /**
     * Depth-first: a shown GridView is returned as it is, but a match found among the children is
     * only kept when it has more than 27 cells, enough for a whole month, so smaller grids are
     * skipped and the search goes on.
     */
    private static GridView findMonth(View view) {
        if (view instanceof GridView && view.isShown()) return (GridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findMonth(((ViewGroup) view).getChildAt(i));
                if (found != null && found.getChildCount() > 27) return found;
            }
        }
        return null;
    }

    @Test
    public void rowExpandsAndPriceButtonsExcludeEachOther() {
        DataGridActivity grid = open(0, "રાજકોટ", null, DAY);
        rows(grid);
        View row = ((ViewGroup) grid.gridDataView.getChildAt(0)).getChildAt(0);
        View child = row.findViewById(R.id.grid_row_child_view);
        assertEquals(View.GONE, child.getVisibility());
        // Tapping the visible part of the row toggles its hidden details and turns the icon by 180
        // degrees.
        row.findViewById(R.id.grid_row_default_visible).performClick();
        assertEquals(View.VISIBLE, child.getVisibility());
        assertEquals(180f, row.findViewById(R.id.child_row_expand_icon).getRotation(), 0f);
        // The details show today's date in dd-MM-yyyy form, localized.
        assertEquals(AppConfig.localize(new SimpleDateFormat("dd-MM-yyyy").format(new Date())), text(row, R.id.child_date));

        View correct = row.findViewById(R.id.child_correct_button), incorrect = row.findViewById(R.id.child_incorrect_button);
        correct.performClick();
        assertTrue(correct.isSelected());
        incorrect.performClick();
        // Selecting one button clears the other, and tapping the selected one again clears it.
        assertTrue(incorrect.isSelected());
        assertFalse(correct.isSelected());
        incorrect.performClick();
        assertFalse(incorrect.isSelected());

        // A second tap collapses the row and turns the icon back to 0.
        row.findViewById(R.id.grid_row_default_visible).performClick();
        assertEquals(View.GONE, child.getVisibility());
        assertEquals(0f, row.findViewById(R.id.child_row_expand_icon).getRotation(), 0f);
    }

    @Test
    public void backRefreshYesterdayAndPickCountersShowAnInterstitialOnTheNthTime() {
        AppConfig.admobAds.Interstitial_Ad = "stub-interstitial";
        AppConfig.admobAds.Grid_Back_Count = 2;
        AppConfig.admobAds.Grid_Refresh_Count = 3;
        AppConfig.admobAds.Grid_Yesterday_Count = 2;
        AppConfig.admobAds.Grid_Previous_Count = 2;
        MainApp main = (MainApp) app;
        // MainApp gets the same config, so its interstitial loads with the counts set above.
        main.adConfig = AppConfig.admobAds;
        main.interstitialAd = null;
        main.loadInterstitial();
        assertTrue(until(() -> main.interstitialAd != null));

        DataGridActivity first = open(0, "રાજકોટ", null, DAY);
        MaterialToolbar toolbar = first.findViewById(R.id.home_header);
        // The toolbar's only ImageButton is taken as the navigation button; this first back press
        // leaves without an ad.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(first.isFinishing());
        assertEquals(0, FullScreenAd.shownCount);
        DataGridActivity second = open(0, "રાજકોટ", null, DAY);
        // The back count carries over from the first screen, so this second press shows the ad and
        // the screen stays open.
        second.onBackPressed();
        assertEquals(1, FullScreenAd.shownCount);
        assertFalse("the ad press left the screen", second.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        // Closing the ad completes the back press.
        assertTrue("closing the ad did not go back", second.isFinishing());
        // A new interstitial has to load before the refresh counter can show one.
        assertTrue(until(() -> main.interstitialAd != null));

        DataGridActivity grid = open(0, "રાજકોટ", null, DAY);
        for (int i = 1; i <= 3; i++) {
            ((MaterialToolbar) grid.findViewById(R.id.home_header)).getMenu().performIdentifierAction(R.id.header_refresh_icon, 0);
            // With a count of 3, only the third refresh shows an ad, taking the total from 1 to 2.
            assertEquals(i == 3 ? 2 : 1, FullScreenAd.shownCount);
        }
        grid.findViewById(R.id.fab_yesterday).performClick();
        // Count 2: the first yesterday tap shows nothing, and the second brings the total to 3.
        assertEquals(2, FullScreenAd.shownCount);
        grid.findViewById(R.id.fab_yesterday).performClick();
        assertEquals(3, FullScreenAd.shownCount);

        // The date picker's positive button.
        DatePickCallback picked = new DatePickCallback(grid);
        // Calling the callback directly stands for the picker's positive button; the second pick,
        // 4 days back, shows the ad.
        picked.onPositiveButtonClick(System.currentTimeMillis() - 3 * 86400000L);
        assertEquals(3, FullScreenAd.shownCount);
        picked.onPositiveButtonClick(System.currentTimeMillis() - 4 * 86400000L);
        assertEquals(4, FullScreenAd.shownCount);
    }

    @Test
    public void shareWritesThePdfOfTheGridAndSendsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DataGridActivity grid = open(2, "ગોંડલ", "રાજકોટ", DAY);
        List<String[]> rows = rows(grid);
        grid.findViewById(R.id.fab_share_pdf).performClick();
        // The watermark is shown while the PDF is drawn.
        assertEquals(View.VISIBLE, grid.watermarkText.getVisibility());
        assertTrue("no share intent", until(() -> shadowOf(grid).peekNextStartedActivity() != null));
        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI comes from the app's file provider, and read permission is granted to the
        // receiving app.
        assertEquals(app.getPackageName() + ".xmlToPdf.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("ગોંડલ.pdf"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        File file = new File(grid.getFilesDir(), "ગોંડલ.pdf");
        // The bytes are read as UTF-8 only to search for text; PDF strings appear inside
        // parentheses.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(pdf.startsWith("%PDF"));
        // Each row's name and max price must appear as PDF strings.
        for (String[] row : rows) assertTrue(row[0] + " not in the PDF", pdf.contains("(" + row[0] + ")") && pdf.contains("(" + row[2] + ")"));
        assertTrue("watermark missing", pdf.contains("(" + app.getString(R.string.app_name) + ")"));
        // After the PDF the watermark and the share message are hidden again.
        assertEquals(View.GONE, grid.watermarkText.getVisibility());
        assertEquals(View.GONE, grid.shareContent.getVisibility());
    }

    @Test
    public void deniedStoragePermissionHidesTheWatermarkAndShowsTheToast() {
        DataGridActivity grid = open(2, "ગોંડલ", "રાજકોટ", DAY);
        grid.findViewById(R.id.fab_share_pdf).performClick();
        // The share asks for storage permission with request code 1001 when it has not been
        // granted.
        assertEquals(1001, shadowOf(grid).getLastRequestedPermission().requestCode);
        // Set visible as it would be during a share, so the test can see the denial hide it again.
        grid.watermarkText.setVisibility(View.VISIBLE);
        grid.onRequestPermissionsResult(1001, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, grid.watermarkText.getVisibility());
        assertEquals(app.getString(R.string.denied_storage_permission), ShadowToast.getTextOfLatestToast());
        // Goes through every started activity to make sure no share was sent.
        for (Intent next; (next = shadowOf(grid).getNextStartedActivity()) != null; ) assertFalse(Intent.ACTION_SEND.equals(next.getAction()));
    }
}
