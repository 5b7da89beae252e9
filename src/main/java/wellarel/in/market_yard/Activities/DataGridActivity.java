/*
 * Shows a grid of market prices for one item, variety, category and arrival date passed in the
 * launching intent, and can share that grid as a PDF. onCreate builds a GridRequest from the
 * extras, fills the card headers and calls loadGridData. loadGridData serves a fresh cached
 * response if one exists, otherwise asks the server. Server errors fall back to any cached copy,
 * and anything else to an error view. Rendering and the error view are started on single-task
 * executors and reach the UI through main-looper handlers. The floating buttons, via
 * changeArrivalDate and sharePdf, reuse the same request and reload or export it.
 */
package wellarel.in.market_yard.Activities;

import pdfcallback.PdfShareCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient;
import api.ApiService;

import app.activity.callbacks.FabCommentsClickListener;
import app.activity.callbacks.FabSharePdfClickListener;
import app.activity.callbacks.FabTodayClickListener;
import app.activity.callbacks.FabYesterdayClickListener;
import app.activity.callbacks.GridLoadRunnable;
import app.activity.callbacks.MenuItemClickListener;
import app.activity.callbacks.NavigationBackListener;
import app.activity.callbacks.ShowEmptyGridRunnable;
import app.activity.callbacks.ShowGridRunnable;

import wellarel.in.LayoutToPDF.PdfGenerator;
import wellarel.in.LayoutToPDF.PdfPermissionListener;
import wellarel.in.LayoutToPDF.PermissionErrorHandler;
import wellarel.in.efab.FabOption;
import wellarel.in.market_yard.Admob.MainApp;
import wellarel.in.market_yard.Utils.Customs.CustomLinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.wellarel.gujaratmarket.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.karumi.dexter.Dexter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import model.GridItem;
import model.GridRequest;
import model.GridResponse;

import utils.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppConfig;
import storage.CacheStore;

import lang.LanguageCheck;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.activity.callbacks.PreviousDayClickListener;

public class DataGridActivity extends AppCompatActivity {

    /**
     * The one request this screen shows. changeArrivalDate edits its date in place and reloads
     * with it.
     */
    public GridRequest gridRequest;
    public CustomLinearLayout gridDataView;
    public MaterialCardView gridCard;
    public LinearLayout wholeView, shareContent, bannerContainer;
    public TextView firstSubTitle, secondSubTitle, thirdSubTitle, cardHeader, cardLocation, shareMessage, watermarkText, mainTitle;
    public SimpleDateFormat dateFormat;
    public ApiService apiService;
    public CacheStore cacheStore;
    /**
     * Set false when a load starts, and true once a grid, empty grid or error view has been
     * dispatched.
     */
    public boolean loading;
    /**
     * The latest server call. It is cancelled on destroy and when leaving through back.
     */
    public Call<GridResponse> pendingCall;

    /**
     * Filled only from intent extras, so they stay null when the screen starts with no extras.
     */
    public String colorHex, district;
    public MainApp app;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_grid);
        app = (MainApp) getApplication();
        gridRequest = new GridRequest();
        gridDataView = findViewById(R.id.grid_data);
        wholeView = findViewById(R.id.data_grid_whole_view);
        firstSubTitle = findViewById(R.id.sub_title1);
        secondSubTitle = findViewById(R.id.sub_title2);
        thirdSubTitle = findViewById(R.id.sub_title3);
        gridCard = findViewById(R.id.grid_card_view);
        cardHeader = findViewById(R.id.grid_card_header);
        cardLocation = findViewById(R.id.grid_card_location);
        watermarkText = findViewById(R.id.pdf_watermark);
        shareContent = findViewById(R.id.pdf_share_content);
        shareMessage = findViewById(R.id.pdfShareMessage);
        MaterialToolbar toolbar = findViewById(R.id.home_header);
        mainTitle = findViewById(R.id.main_title);
        // Every date string this screen compares or sends is produced with this pattern, including
        // the fallback in validateDate and the key in changeArrivalDate.
        dateFormat = new SimpleDateFormat(AppConfig.DATE_PATTERN);
        bannerContainer = findViewById(R.id.banner_ad_view);

        apiService = ApiClient.getInstance().createService();
        cacheStore = new CacheStore(this);

        shareMessage.setText(getString(R.string.pdf_share_app_message));
        watermarkText.setText(getString(R.string.app_name));
        secondSubTitle.setText(getString(R.string.low_price_sub_title));
        thirdSubTitle.setText(getString(R.string.high_price_sub_title));
        toolbar.setTitle(getString(R.string.app_local_language_name));

        Menu menu = toolbar.getMenu();
        MenuItem searchItem = menu.findItem(R.id.header_search_icon); searchItem.setVisible(false);
        toolbar.setNavigationIcon(R.drawable.icon_header_back_arrow);
        toolbar.setNavigationOnClickListener(new NavigationBackListener(this));
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this, 0));

        FabOption gridComment = findViewById(R.id.fab_comments);
        gridComment.getLabel().setLabelText(getString(R.string.fab_comments));
        FabOption gridTodayFab = findViewById(R.id.fab_today);
        gridTodayFab.getLabel().setLabelText(getString(R.string.fab_today));
        FabOption gridYesterdayFab = findViewById(R.id.fab_yesterday);
        gridYesterdayFab.getLabel().setLabelText(getString(R.string.fab_yesterday));
        FabOption gridPreviousFab = findViewById(R.id.fab_previous_day);
        gridPreviousFab.getLabel().setLabelText(getString(R.string.fab_previous_day));
        FabOption gridSharePdfFab = findViewById(R.id.fab_share_pdf);
        gridSharePdfFab.getLabel().setLabelText(getString(R.string.fab_share));

        gridComment.setOnClickListener(new FabCommentsClickListener(this));
        gridTodayFab.setOnClickListener(new FabTodayClickListener(this, 0));
        gridYesterdayFab.setOnClickListener(new FabYesterdayClickListener(this));
        gridPreviousFab.setOnClickListener(new PreviousDayClickListener(this));
        gridSharePdfFab.setOnClickListener(new FabSharePdfClickListener(this, 0));

        Bundle data = getIntent().getExtras();
        if (data != null) {
            gridRequest.Name = data.getString("Name", "");
            gridRequest.Variety = data.getString("Variety", "");
            // getInt returns 0 when "Category" is missing, so a missing value takes the non-market
            // branch below.
            gridRequest.Category = data.getInt("Category");
            // A date that does not match the expected shape is replaced with today's date.
            gridRequest.Arrival_Date = validateDate(data.getString("Arrival_Date", ""));
            colorHex = data.getString("Color", "");
            district = data.getString("District", "");
        } else {
            gridRequest.Name = "";
            gridRequest.Category = 0;
            gridRequest.Variety = "";
            gridRequest.Arrival_Date = validateDate("");
        }
        // Language and state always come from app resources, never from the intent.
        gridRequest.Language = getString(R.string.app_language);
        gridRequest.State = getString(R.string.app_state);

        // Category 1 shows name plus variety and the state only. Every other category shows the
        // name with a suffix, and the district too when it passes isValid.
        if (gridRequest.Category == 1) {
            firstSubTitle.setText(getString(R.string.market_sub_title));
            cardHeader.setText(String.format("%s %s", gridRequest.Name, gridRequest.Variety));
            cardLocation.setText(getString(R.string.app_local_language_state));
        } else {
            firstSubTitle.setText(getString(R.string.crop_sub_title));
            cardHeader.setText(String.format("%s%s", gridRequest.Name, getString(R.string.grid_card_header_suffix)));
            StringBuilder location = new StringBuilder();
            location.append(getString(R.string.app_local_language_state));
            if (LanguageCheck.isValid(district)) {
                location.append(getString(R.string.card_location_splitter)).append(district);
            }
            cardLocation.setText(location.toString());
        }
        // The card keeps its layout colour unless a color string passes isValid.
        if (LanguageCheck.isValid(colorHex)) {
            gridCard.setCardBackgroundColor(Color.parseColor(colorHex));
        }
        // Move the shared banner view from its previous parent into this screen
        // A view can have only one parent. The shared banner must be detached from its old screen
        // before adding it here, or addView throws IllegalStateException.
        if (app.gridBanner != null) {
            if (app.gridBanner.getParent() != null) {
                ((ViewGroup) app.gridBanner.getParent()).removeView(app.gridBanner);
            }
            bannerContainer.removeAllViews();
            bannerContainer.addView(app.gridBanner);
        }
        loadGridData(gridRequest);

    }

    /**
     * Checks only shape: three dash-separated parts of 4, 2 and 2 characters, so "abcd-ef-gh" is
     * returned unchanged. Null, empty, "12-05" or "2024-5-07"-shaped input returns today's date
     * formatted with dateFormat.
     */
    @SuppressLint("SimpleDateFormat") public final String validateDate(String value) {
        String today = dateFormat.format(new Date());
        if (value != null && !value.isEmpty()) {
            String[] parts = value.split("-");
            if (parts.length == 3) {
                if (parts[0].length() == 4 && parts[1].length() == 2 && parts[2].length() == 2) {
                    return value;
                }
            }
        }
        return today;
    }

    @SuppressLint("SetTextI18n") public final void loadGridData(GridRequest request) {
        // The request date is parsed and reformatted by AppConfig for display, with a resource
        // suffix appended.
        mainTitle.setText(AppConfig.formatDate(AppConfig.parseDate(request.Arrival_Date)) + getString(R.string.grid_card_main_header_suffix));

        // Build a key scoped to this specific request
        final String cacheKey = request.Name + request.Variety + request.Arrival_Date + request.Category;

        try {
            // Reset before the loading runnable starts. The render paths set it true again.
            loading = false;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The executor gets one task and shutdown lets that task finish. The handler is bound
            // to the main looper so the task can post UI work back.
            executor.execute(new GridLoadRunnable(this, new Handler(Looper.getMainLooper())));
            executor.shutdown();
            final String token = cacheStore.prefs.getString("TOKEN", "");
            // The cache is keyed by name, variety, date and category joined with no separator. For
            // example, Name "Cotton", Variety "", Category 1 and date D give "Cotton" + D + "1". A
            // fresh, readable entry skips the network entirely.
            if (!cacheStore.isExpired(AppConfig.RefreshType.GridDataRefreshTime, cacheKey)) {
                final GridResponse cached = cacheStore.readCache(cacheKey, GridResponse.class);
                if (cached != null) {
                    // The cached grid is shown after a 300 ms delay, and the early return means no
                    // request is made.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            renderGridData(cached);
                        }
                    }, 300);
                    return;
                }
            }

            // A request goes out only when name, date and language pass isValid and the category
            // is 0, 1 or 2. Otherwise the error view is shown without trying the cache.
            if (LanguageCheck.isValid(request.Name) && LanguageCheck.isValid(request.Arrival_Date) && LanguageCheck.isValid(request.Language) && request.Category >= 0 && request.Category <= 2) {
                pendingCall = apiService.fetchGridData(token, request);
                pendingCall.enqueue(new Callback<GridResponse>() {
                    @Override public void onResponse(Call<GridResponse> call, Response<GridResponse> response) {
                        int code = response.code();
                        boolean success = code >= 200 && code < 300;
                        // Only an exact 200 is used. Other 2xx codes fall to the cache like errors
                        // do.
                        if (success && code == 200) {
                            GridResponse body = response.body();
                            // The body is saved under the same key before rendering, so the next
                            // visit within the refresh time can use it.
                            cacheStore.save(body, cacheKey);
                            renderGridData(body);
                        } else {
                            // loadFromCache ignores expiry, so an old copy is still shown when the
                            // server fails.
                            loadFromCache(cacheKey);
                        }
                    }
                    @Override public void onFailure(Call<GridResponse> call, Throwable t) {
                        loadFromCache(cacheKey);
                    }
                });
            } else {
                showErrorView();
            }
        } catch (Exception e) {
            // Any exception thrown while starting the load is handled the same way as a failed
            // request.
            loadFromCache(cacheKey);
        }
    }

    /**
     * A non-empty list goes to ShowGridRunnable and an empty list to ShowEmptyGridRunnable. A null
     * response or null Data shows the error view.
     */
    public final void renderGridData(GridResponse response) {
        if (response != null && response.Data != null) {
            ArrayList<GridItem> data = response.Data;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            if (data.size() > 0) {
                loading = true;
                executor.execute(new ShowGridRunnable(this, data, new Handler(Looper.getMainLooper())));
            } else {
                loading = true;
                executor.execute(new ShowEmptyGridRunnable(this, new Handler(Looper.getMainLooper())));
            }
            executor.shutdown();
        } else {
            showErrorView();
        }
    }

    /**
     * Reads the entry without an expiry check. With nothing stored, the error view is shown.
     */
    public final void loadFromCache(String cacheKey) {
        GridResponse cached = cacheStore.readCache(cacheKey, GridResponse.class);
        if (cached != null) {
            renderGridData(cached);
        } else {
            showErrorView();
        }
    }

    /**
     * The message depends on connectivity: "no internet" when there is no active connected
     * network, a generic error otherwise.
     */
    public final void showErrorView() {
        loading = true;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                View errorLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lottie_animation_view, null, false);
                TextView error = errorLayout.findViewById(R.id.textview);
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean connected = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
                error.setText(getString(connected ? R.string.something_went_wrong : R.string.no_internet_connection));
                LottieAnimationView anim = errorLayout.findViewById(R.id.animation);
                anim.setAnimation(R.raw.no_connectivity_issue_lottie);
                LinearLayout animationView = errorLayout.findViewById(R.id.animation_view);
                // Only the final setContent is posted to the main thread, where changes to the
                // attached view hierarchy belong.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        gridDataView.setContent(animationView);
                    }
                });
            }
        });
        executor.shutdown();
    }

    @Override public final void onDestroy() {
        if (pendingCall != null) pendingCall.cancel();
        super.onDestroy();
    }

    /**
     * Counts each back press in preferences. When Grid_Back_Count is N and the count reaches a
     * multiple of N, an interstitial is shown and the screen stays open.
     */
    @Override public final void onBackPressed() {
        if (!AppConfig.skipBackAd) {
            long count = cacheStore.prefs.getLong("Grid_Back_Count_Admob", 0) + 1;
            cacheStore.putLong("Grid_Back_Count_Admob", count);
            // With N = 3, presses 1 and 2 leave, press 3 shows the ad, and press 6 shows it again.
            // N = 0 disables the check and avoids a modulo by zero.
            if (AppConfig.admobAds.Grid_Back_Count != 0 && count % AppConfig.admobAds.Grid_Back_Count == 0) {
                app.showInterstitial(true, this);
                return;
            }
        }
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        // Cleared after leaving so the next grid screen counts presses again.
        AppConfig.skipBackAd = false;
        super.onBackPressed();
    }

    /**
     * Reloads only when the formatted day differs from the current request, so choosing the date
     * already shown makes no new request.
     */
    public final void changeArrivalDate(Date date) {
        String day = dateFormat.format(date.getTime());
        if (!gridRequest.Arrival_Date.equals(day)) {
            gridRequest.Arrival_Date = validateDate(day);
            loadGridData(gridRequest);
        }
    }

    /**
     * Code 1001 matches the request made in sharePdf. A grant retries the share, and a denial
     * hides the watermark and shows a toast.
     */
    @Override public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sharePdf();
            } else {
                watermarkText.setVisibility(View.GONE);
                ToastHelper.show(this, getString(R.string.denied_storage_permission), true);
            }
        }
    }

    /**
     * Without write permission it only asks and returns, and onRequestPermissionsResult re-enters
     * on a grant. With it, the watermark and share footer are shown and the banner is hidden so
     * the PDF captures the grid without the ad.
     */
    public final void sharePdf() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        } else {
            watermarkText.setVisibility(View.VISIBLE);
            shareContent.setVisibility(View.VISIBLE);
            // Saved so the callback can put the banner back as it was.
            int previousBannerVisibility = bannerContainer.getVisibility();
            bannerContainer.setVisibility(View.GONE);
            PdfGenerator.Builder builder = new PdfGenerator.Builder();
            builder.activity = this;
            ArrayList<View> views = new ArrayList<>(Arrays.asList(new View[]{wholeView}));
            ArrayList<View> measuredViews = new ArrayList<>();
            try {
                // Each non-null view's root is measured with 0, 0 (unspecified specs) before
                // capture. An exception stops the loop and keeps the views gathered so far.
                for (View view : views) {
                    if (view != null) {
                        view.getRootView().measure(0, 0);
                        measuredViews.add(view);
                    }
                }
            } catch (Exception e) {}
            builder.views = measuredViews;
            builder.fileName = gridRequest.Name;
            builder.type = 2;
            builder.callback = new PdfShareCallback() {
                @Override public void onComplete() {
                    watermarkText.setVisibility(View.GONE);
                    shareContent.setVisibility(View.GONE);
                    // Restores the watermark, footer and banner. Failure calls this too, so the
                    // screen looks the same either way.
                    if (bannerContainer.getVisibility() != View.VISIBLE)
                        bannerContainer.setVisibility(previousBannerVisibility);
                }
                // A PDF that could not be made puts the screen back as onComplete does.
                @Override public void onFailure() { onComplete(); }
            };
            // Generation also needs read permission. If either is missing, Dexter asks for both,
            // and its listeners receive the builder.
            if (!(builder.activity != null
                    && ContextCompat.checkSelfPermission(builder.activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(builder.activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                Dexter.withContext(builder.activity)
                        .withPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new PdfPermissionListener(builder))
                        .withErrorListener(new PermissionErrorHandler(builder)).check();
            } else {
                builder.generate();
            }
        }
    }

}
