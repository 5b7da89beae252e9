/*
 * Loads a URL passed in the intent into a JavaScript-enabled WebView under a toolbar titled with
 * the passed header name. A retry button and a toolbar refresh action both run reloadPage.
 * showWebContent and showErrorState toggle the same status views between a loading layout and an
 * error layout, and page events go to the WebViewClient built with code 2 and this activity. Back
 * presses and reloads each advance a persisted counter that shows an interstitial on every Nth
 * occurrence.
 */
package wellarel.in.gujaratmarket.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.l0_2;

import wellarel.in.gujaratmarket.Admob.MainApp;
import wellarel.in.gujaratmarket.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import base.BaseActivity;

import storage.PreferenceStore;

import localization.LocalizedStrings;

public class WebViewActivity extends BaseActivity {
    public WebView webView;
    public String pageUrl;
    public String headerName;
    public PreferenceStore preferenceStore;
    public ConstraintLayout contentLayout;
    public TextView messageText;
    public MaterialButton retryButton;
    public TextView errorText;
    public LottieAnimationView loadingAnimation, errorAnimation, emptyAnimation;

    @Override
    public final void onBackPressed() {
        // Uses the same counting scheme as the grid screen, with its own key and interval. With an
        // interval of 2, presses 2, 4 and 6 show the ad and keep the user on the page.
        if (!l0_2.f) {
            long backCount = ((SharedPreferences) preferenceStore.preferences).getLong("WebView_Back_Count_Admob", 0L) + 1;
            preferenceStore.putLong("WebView_Back_Count_Admob", backCount);

            if (l0_2.b.WebView_Back_Count != 0 && backCount % l0_2.b.WebView_Back_Count == 0) {
                MainApp mainApp = (MainApp) getApplication();
                mainApp.showInterstitialAd(this, true);
                return;
            }
        }
        l0_2.f = false;
        super.onBackPressed();
    }

    /**
     * Reloads only when webView exists, and an exception shows the error layout. The refresh
     * counter advances on every call, whether or not the reload happened. On every
     * WebView_Refresh_Count-th call an interstitial is shown with false, and the reload is not
     * skipped.
     */
    public final void reloadPage() {
        try {
            if (webView != null) {
                showWebContent();
                webView.reload();
            }
        } catch (Exception ex) {
            showErrorState();
        }

        long refreshCount = ((SharedPreferences) preferenceStore.preferences).getLong("WebView_Refresh_Count_Admob", 0L) + 1;
        preferenceStore.putLong("WebView_Refresh_Count_Admob", refreshCount);

        if (l0_2.b.WebView_Refresh_Count != 0 && refreshCount % l0_2.b.WebView_Refresh_Count == 0) {
            MainApp mainApp = (MainApp) getApplication();
            mainApp.showInterstitialAd(this, false);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Bundle bundle = getIntent().getExtras();
        // With no extras, the URL is empty and the header is the app name. A bundle without the
        // header extra gives an empty title.
        if (bundle != null) {
            pageUrl = bundle.getString("WebView_Link_INTENT", "");
            if (pageUrl == null) pageUrl = "";
            headerName = bundle.getString("WebView_Header_Name_INTENT", "");
        } else {
            pageUrl = "";
            headerName = LocalizedStrings.values.get("app_local_language_name");
        }

        preferenceStore = new PreferenceStore(this);

        webView = findViewById(R.id.webview);
        contentLayout = findViewById(R.id.status_layout_container);
        retryButton = findViewById(R.id.refresh_button);
        errorText = findViewById(R.id.error_text_installment_dashboard);
        messageText = findViewById(R.id.empty_text_installment_dashboard);
        emptyAnimation = findViewById(R.id.empty_animation_installment_dashboard);
        errorAnimation = findViewById(R.id.empty_animation_error);
        loadingAnimation = findViewById(R.id.empty_animation_shimmer_layout);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(LocalizedStrings.values.get("app_local_language_name"));

        retryButton.setText(LocalizedStrings.values.get("error_refresh_button"));
        retryButton.setOnClickListener(v -> reloadPage());

        // The screen starts in the loading layout with the WebView visible.
        showWebContent();

        MaterialToolbar toolbar2 = findViewById(R.id.toolbar);
        toolbar2.setTitle(headerName);
        // The government_website item becomes a refresh action: its icon is replaced and tapping
        // it calls reloadPage. Other items return false, so they fall through to default handling.
        MenuItem refreshItem = toolbar2.getMenu().findItem(R.id.government_website);
        refreshItem.setIcon(R.drawable.ic_refresh);
        refreshItem.setActionView(null);
        toolbar2.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar2.setNavigationOnClickListener(v -> onBackPressed());
        toolbar2.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.government_website) {
                reloadPage();
            } else return false;
            return true;
        });
        // Any exception while enabling JavaScript, loading the URL or setting the client switches
        // to the error layout.
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(pageUrl);

            webView.setWebViewClient(new com.facebook.internal.H_2(2, this));
        } catch (Exception ex) {
            showErrorState();
        }
    }

    /**
     * The container is hidden while its children change and then shown again. The loading
     * animation and WebView become visible, and the error animation, texts and retry button are
     * hidden.
     */
    public final void showWebContent() {
        contentLayout.setVisibility(View.INVISIBLE);
        errorAnimation.setVisibility(View.GONE);
        loadingAnimation.setVisibility(View.VISIBLE);
        emptyAnimation.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The opposite arrangement: the error animation, retry button and error text become visible,
     * and the WebView is removed from layout. The text is picked by l0_2.a(this).
     */
    public final void showErrorState() {
        contentLayout.setVisibility(View.INVISIBLE);
        errorAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.setVisibility(View.GONE);
        emptyAnimation.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);

        if (l0_2.a(this))
            errorText.setText(LocalizedStrings.values.get("something_went_wrong"));
        else
            errorText.setText(LocalizedStrings.values.get("no_internet_connection"));

        webView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
