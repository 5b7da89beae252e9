/*
 * Shows a price grid for one item described by the launching intent (name, variety, category,
 * arrival date, card color, district), with switches for number language and weight unit. onCreate
 * binds the views, fills a GridRequest from the extras, sets the headers by category, places the
 * shared banner and calls loadItem. loadItem serves a cached GridResponse while no refresh is due;
 * otherwise it validates the request and starts fetchGridData with a GridDataCallback, falling
 * back to loadFromCache on any exception. displayCachedData builds the GridAdapter, and showState
 * switches between the loading, grid, empty and error panels. Switch state is kept in
 * PreferenceStore under "Numeric_Language_Switch" and "Weight_Switch".
 */
package wellarel.in.gujaratmarket.Activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.l0_2;
import androidx.recyclerview.widget.RecyclerView;

import tasks.GridDataCallback;
import tasks.GridHelper;

import wellarel.in.gujaratmarket.Admob.MainApp;
import wellarel.in.gujaratmarket.R;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.appevents.m_2;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.analytics.FirebaseAnalytics;

import api.MarketApi;

import base.BaseActivity;

import client.ApiClient;

import grid.GridClickListener;
import grid.GridSwitchListener;

import menus.ToolbarMenuListener;

import adapters.GridAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import localization.LocalizedStrings;

import storage.PreferenceStore;

import models.GridRequest;
import models.GridResponse;

import http.ApiCall;

public class DataGridActivity extends BaseActivity {
    /**
     * True only while loadItem sets the switches from saved preferences, and false again once both
     * are set.
     */
    public boolean isUpdatingSwitches = false;
    public TextView headerText, mainHeaderText, price100kgText, numericLanguageLabel, numericLanguageAltLabel, price20kgText, statusText;
    public PreferenceStore preferenceStore;
    /**
     * Pattern yyyy-MM-dd, the shape normalizeDate accepts. It is created in onCreate before
     * normalizeDate first runs.
     */
    public SimpleDateFormat dateFormat;
    public String color, district;
    public SwitchMaterial weightSwitch, numericLanguageSwitch;
    public GridAdapter gridAdapter;
    public RecyclerView gridRecyclerView;
    public GridHelper dataLoader;
    public MainApp mainApp;
    public TextView shareMessageText, marketSubtitleText, lowPriceSubtitleText, highPriceSubtitleText;
    public TextView stateText, appNameText;
    public LinearLayout subtitleLayout, statusLayout;
    public MaterialCardView headerCard;
    public LinearLayout loadingLayout, errorLayout, adContainer, topLayout;
    public LottieAnimationView loadingAnimation;
    /**
     * The request for this screen. loadItem may rewrite its Category and Name (the whole_meaning
     * case), and displayCachedData reads Category afterwards.
     */
    public GridRequest selectedItem;
    public MarketApi userSession;
    public ConstraintLayout numericLanguageLayout;
    /**
     * The running grid fetch, if any; onBackPressed and onDestroy cancel it.
     */
    public ApiCall pendingRequest;

    @Override
    public final void onBackPressed() {

        // While l0_2.f is false, each back press adds one to a persisted counter. On every
        // Grid_Back_Count-th press an interstitial is shown and the method returns without leaving
        // the screen or cancelling the fetch: with an interval of 3, presses 3, 6 and 9 show the
        // ad. An interval of 0 turns this off and also avoids a division by zero.
        if (!l0_2.f) {
            long clickCount = ((SharedPreferences) preferenceStore.preferences).getLong("Grid_Back_Count_Admob", 0L) + 1;
            preferenceStore.putLong("Grid_Back_Count_Admob", clickCount);

            if (l0_2.b.Grid_Back_Count != 0 && clickCount % l0_2.b.Grid_Back_Count == 0) {
                mainApp.showInterstitialAd(this, true);
                return;
            }
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        l0_2.f = false;
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_grid);
        mainApp = (MainApp) getApplication();

        // The fields are filled below, either from the extras or from defaults.
        selectedItem = new GridRequest(0);
        topLayout = findViewById(R.id.top_layout);
        marketSubtitleText = findViewById(R.id.market_sub_title);
        lowPriceSubtitleText = findViewById(R.id.low_price_sub_title);
        highPriceSubtitleText = findViewById(R.id.high_price_sub_title);
        numericLanguageLabel = findViewById(R.id.numeric_language_label);
        numericLanguageAltLabel = findViewById(R.id.numeric_language_alt_label);
        price20kgText = findViewById(R.id.price20kg);
        price100kgText = findViewById(R.id.price100kg);
        headerCard = findViewById(R.id.header_card);
        headerText = findViewById(R.id.header);
        stateText = findViewById(R.id.state);
        appNameText = findViewById(R.id.app_name);
        subtitleLayout = findViewById(R.id.sub_title_layout);
        shareMessageText = findViewById(R.id.pdf_share_message);
        numericLanguageSwitch = findViewById(R.id.numeric_language_switch);
        numericLanguageLayout = findViewById(R.id.numeric_language_switch_layout);
        weightSwitch = findViewById(R.id.weight_switch);
        gridRecyclerView = findViewById(R.id.grid_recycler_view);
        loadingLayout = findViewById(R.id.shimmer_layout);
        errorLayout = findViewById(R.id.grid_content_layout);
        statusLayout = findViewById(R.id.empty_layout);
        loadingAnimation = findViewById(R.id.empty_animation);
        statusText = findViewById(R.id.empty_text);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        mainHeaderText = findViewById(R.id.main_header_text);
        // Must exist before normalizeDate runs on the Arrival_Date extra further down.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        adContainer = findViewById(R.id.ad_container);

        userSession = (MarketApi) ApiClient.getInstance().getService();
        preferenceStore = new PreferenceStore(this);
        dataLoader = new GridHelper(this, preferenceStore, userSession, 12);
        shareMessageText.setText(LocalizedStrings.values.get("pdf_share_app_message"));
        appNameText.setText(LocalizedStrings.values.get("app_name"));
        lowPriceSubtitleText.setText(LocalizedStrings.values.get("low_price_sub_title"));
        highPriceSubtitleText.setText(LocalizedStrings.values.get("high_price_sub_title"));
        toolbar.setTitle(LocalizedStrings.values.get("app_local_language_name"));

        toolbar.getMenu().findItem(R.id.government_website).setVisible(false);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(20, this));

        // All four share buttons use GridClickListener and are told apart by index 0 to 3,
        // matching the text or logo buttons for Telegram and WhatsApp.
        findViewById(R.id.share_text_with_telegram_button).setOnClickListener(new GridClickListener(this, 0));
        findViewById(R.id.share_logo_with_telegram_button).setOnClickListener(new GridClickListener(this, 1));
        findViewById(R.id.share_text_with_whatsapp_button).setOnClickListener(new GridClickListener(this, 2));
        findViewById(R.id.share_logo_with_whatsapp_button).setOnClickListener(new GridClickListener(this, 3));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedItem.Name = bundle.getString("Name", "");
            selectedItem.Variety = bundle.getString("Variety", "");
            // getInt returns 0 when Category is absent, which leads into the non-market branch
            // below.
            selectedItem.Category = bundle.getInt("Category");
            selectedItem.Arrival_Date = normalizeDate(bundle.getString("Arrival_Date", ""));
            color = bundle.getString("Color", "");
            district = bundle.getString("District", "");

            // Analytics logging is wrapped so that an exception there does not stop the screen
            // from loading.
            try {
                // Log event via FirebaseAnalytics
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle eventBundle = new Bundle();
                eventBundle.putString("mandi_name", selectedItem.Name);

                mFirebaseAnalytics.logEvent("mandi_opened", eventBundle);
            } catch (Exception ex) {
            }
        } else {
            selectedItem.Name = "";
            selectedItem.Category = 0;
            selectedItem.Variety = "";
            selectedItem.Arrival_Date = normalizeDate("");
        }
        // Language and State are set after either branch, so every request carries them. loadItem
        // rejects the request when m_2.a fails on Language.
        selectedItem.Language = LocalizedStrings.values.get("app_language");
        selectedItem.State = getString(R.string.app_state);
        // Category 1 shows name plus variety and the plain state. Every other category uses the
        // crop subtitle, the name with a price suffix, and the state with the district appended
        // when m_2.a(district) holds.
        if (selectedItem.Category == 1) {
            marketSubtitleText.setText(LocalizedStrings.values.get("market_sub_title"));
            headerText.setText(selectedItem.Name + " " + selectedItem.Variety);
            stateText.setText((LocalizedStrings.values.get("app_local_language_state")));
        } else {
            marketSubtitleText.setText(LocalizedStrings.values.get("crop_sub_title"));
            headerText.setText(String.format("%s%s", selectedItem.Name, LocalizedStrings.values.get("grid_card_header_suffix_with_price")));
            StringBuilder stateTextBuilder = new StringBuilder().append(LocalizedStrings.values.get("app_local_language_state"));
            if (m_2.a(district)) {
                stateTextBuilder.append(getString(R.string.district_separator)).append(district);
            }
            stateText.setText(stateTextBuilder.toString());
        }
        // Applied only when m_2.a(color) holds; Color.parseColor takes forms such as #RRGGBB.
        if (m_2.a(color)) {
            headerCard.setCardBackgroundColor(Color.parseColor(color));
        }
        numericLanguageSwitch.setOnCheckedChangeListener(new GridSwitchListener(this, 0));
        weightSwitch.setOnCheckedChangeListener(new GridSwitchListener(this, 1));
        // The banner view is shared through MainApp and may still sit in another screen's
        // container. A View can have only one parent, so it is detached first, because addView
        // throws on a view that already has a parent.
        View gridBanner = mainApp.gridBannerAd;
        if (gridBanner != null) {
            if (gridBanner.getParent() != null) {
                ((ViewGroup) gridBanner.getParent()).removeView(gridBanner);
            }
            adContainer.removeAllViews();
            adContainer.addView(gridBanner);
        }
        loadItem(selectedItem);
    }


    @Override
    public final void onDestroy() {
        // Cancel pending request
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns dateStr unchanged only when it splits on '-' into exactly three parts of 4, 2 and 2
     * characters. Null, empty or any other shape yields today's date in yyyy-MM-dd.
     */
    public final String normalizeDate(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) return dateFormat.format(new Date());
        String[] parts = dateStr.split("-");
        if (parts.length == 3 && parts[0].length() == 4 && parts[1].length() == 2 && parts[2].length() == 2) {
            return dateStr;
        }
        return dateFormat.format(new Date());
    }

    /**
     * State 1 shows the loading panel and state 2 the grid content layout. States 3 (error) and 4
     * (empty) share the status layout and differ in animation and text. Any other value hides all
     * three panels.
     */
    public final void showState(int state) {
        loadingLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        if (state == 4) {
            loadingAnimation.setAnimation(R.raw.l_empty);
            statusText.setText(LocalizedStrings.values.get("no_data_found"));
        }
        if (state == 3) {
            loadingAnimation.setAnimation(R.raw.l_error);
            // The error message is one of two strings, picked by l0_2.a(this).
            statusText.setText(l0_2.a(this) ? LocalizedStrings.values.get("something_went_wrong") : LocalizedStrings.values.get("no_internet_connection"));
        }
        statusLayout.setVisibility(state == 4 || state == 3 ? View.VISIBLE : View.GONE);
    }

    public final void loadItem(GridRequest item) {
        // The flag is raised before setChecked so the switch listeners can run while it is true.
        isUpdatingSwitches = true;
        numericLanguageSwitch.setChecked(preferenceStore.getBoolean("Numeric_Language_Switch"));
        weightSwitch.setChecked(preferenceStore.getBoolean("Weight_Switch"));
        // A checked switch shrinks the first label of its pair to 12.5sp and enlarges the second
        // to 16sp. For example, with Weight_Switch on, the 20 kg label is 12.5sp and the 100 kg
        // label is 16sp; with it off, the sizes swap.
        numericLanguageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, numericLanguageSwitch.isChecked() ? 12.5f : 16f);
        numericLanguageAltLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, numericLanguageSwitch.isChecked() ? 16f : 12.5f);
        price20kgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, weightSwitch.isChecked() ? 12.5f : 16f);
        price100kgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, !weightSwitch.isChecked() ? 12.5f : 16f);
        isUpdatingSwitches = false;
        // "en" when the numeric switch is on and empty otherwise. It is passed to l0_2.c with each
        // label and the header.
        String langCode = preferenceStore.getBoolean("Numeric_Language_Switch") ? "en" : "";
        price20kgText.setText(l0_2.c(LocalizedStrings.values.get("20_kilogram"), langCode));
        price100kgText.setText(l0_2.c(LocalizedStrings.values.get("100_kilogram"), langCode));
        String numericLanguage = LocalizedStrings.values.get("numeric_language");
        numericLanguageLabel.setText(numericLanguage);
        // When the localized numeric_language value is exactly "123", the switch row is hidden.
        if (Objects.equals(numericLanguage, "123")) numericLanguageLayout.setVisibility(View.GONE);
        else numericLanguageLayout.setVisibility(View.VISIBLE);
        mainHeaderText.setText(new StringBuilder().append(l0_2.c(l0_2.b(item.Arrival_Date), langCode)).append(l0_2.c((LocalizedStrings.values.get(preferenceStore.getBoolean("Weight_Switch") ? "grid_card_main_header_suffix_100" : "grid_card_main_header_suffix_20")), langCode)).toString());
        // The key joins name, date and category with no separators. For example, Onion, its date
        // string and category 0 give "Onion" + date + "0". It is built before the whole_meaning
        // rewrite below, so it reflects the original request.
        String cacheKey = item.Name + item.Arrival_Date + item.Category;
        try {
            showState(1);
            String token = ((SharedPreferences) preferenceStore.preferences).getString("TOKEN", "");
            // The cache is checked first. If no refresh is due for this key under
            // GridDataRefreshTime and a cached response exists, it is displayed after 500 ms and
            // no fetch starts. A missing entry falls through to the fetch.
            if (!preferenceStore.isRefreshDue(l0_2.c.GridDataRefreshTime, cacheKey)) {
                GridResponse cached = (GridResponse) preferenceStore.getCached(GridResponse.class, cacheKey);
                if (cached != null) {
                    // A Handler created without a Looper uses the calling thread's looper, here
                    // the main thread.
                    new android.os.Handler().postDelayed(() -> displayCachedData(cached), 500);
                    return;
                }
            }
            // Validation comes after the cache lookup, so a cached response can still show for a
            // request that would fail here. Category must be 0, 1 or 2.
            if (!m_2.a(item.Name) || !m_2.a(item.Arrival_Date) || !m_2.a(item.Language) || item.Category < 0 || item.Category > 2) {
                showState(3);
                return;
            }
            // A category 2 name that contains the localized whole_meaning text is sent as category
            // 0 with that text removed. This changes the passed object, which is selectedItem when
            // called from onCreate.
            if (item.Name != null && item.Category == 2 && item.Name.contains(LocalizedStrings.values.get("whole_meaning"))) {
                item.Category = 0;
                item.Name = item.Name.replace(LocalizedStrings.values.get("whole_meaning"), "");
            }


            // The call is kept in pendingRequest so it can be cancelled. GridDataCallback gets
            // code 11 and the pre-rewrite cacheKey.
            pendingRequest = userSession.fetchGridData(token, item);
            pendingRequest.execute(new GridDataCallback(this, 11, cacheKey));
        } catch (Exception ex) {
           // Any exception above falls back to the cached response for this key, or to the error
           // state when none is stored.
           loadFromCache(cacheKey);
        }
    }

    public final void loadFromCache(String cacheKey) {
        GridResponse cached = (GridResponse) preferenceStore.getCached(GridResponse.class, cacheKey);
        if (cached != null) {
            displayCachedData(cached);
        } else {
            showState(3);
        }
    }

    /**
     * A null response or null Data gives the error state (3), and an empty list gives the empty
     * state (4). Otherwise a new adapter is set up from selectedItem's category and the saved
     * switches, replaces the old one, and the grid shows. showTwentyKgPrice is true when
     * Weight_Switch is off.
     */
    public final void displayCachedData(GridResponse resp) {
        if (resp != null && resp.Data != null) {
            if (resp.Data.size() > 0) {
                gridAdapter = new GridAdapter(resp.Data);
                gridAdapter.isMarketView = selectedItem.Category == 1;
                gridAdapter.numberLanguage = preferenceStore.getBoolean("Numeric_Language_Switch") ? "en" : "";
                gridAdapter.showTwentyKgPrice = !preferenceStore.getBoolean("Weight_Switch");
                gridRecyclerView.setAdapter(gridAdapter);
                showState(2);
            } else {
                showState(4);
            }
        } else {
            showState(3);
        }
    }

    /**
     * The unit labels and date header are rebuilt from saved preferences, while the adapter takes
     * the passed language and weight. Callers need to pass values that match the saved switches,
     * or the header and the grid will disagree. Without an adapter, only the labels change.
     */
    public final void updateUnitLabels(String language, boolean weight) {
        String langCode = preferenceStore.getBoolean("Numeric_Language_Switch") ? "en" : "";
        price20kgText.setText(l0_2.c(LocalizedStrings.values.get("20_kilogram"), langCode));
        price100kgText.setText(l0_2.c(LocalizedStrings.values.get("100_kilogram"), langCode));
        mainHeaderText.setText(new StringBuilder().append(l0_2.c(l0_2.b(selectedItem.Arrival_Date), langCode)).append(l0_2.c((LocalizedStrings.values.get(preferenceStore.getBoolean("Weight_Switch") ? "grid_card_main_header_suffix_100" : "grid_card_main_header_suffix_20")), langCode)).toString());
        if (gridAdapter != null) {
            gridAdapter.numberLanguage = language;
            gridAdapter.showTwentyKgPrice = weight;
            gridAdapter.refresh();
        }
    }
}
