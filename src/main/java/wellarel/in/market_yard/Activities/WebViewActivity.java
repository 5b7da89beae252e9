/*
 * Shows one web page in a WebView, under a toolbar that goes back, reloads, or opens the page in
 * an external browser. The link and title come from intent extras. With no extras, the link is
 * empty and the title is the app's local-language name. One overlay, errorView, is switched
 * between a loading state and an error state by showLoadingView and showErrorView, and the
 * WebViewClient hides it when a page finishes. Refreshes and back presses are counted in
 * CacheStore preferences, and every N-th one asks MainApp for an interstitial, with N taken from
 * AppConfig.admobAds.
 */
package wellarel.in.market_yard.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import wellarel.in.market_yard.Admob.MainApp;

import com.airbnb.lottie.LottieAnimationView;
import com.wellarel.gujaratmarket.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import utils.AppConfig;
import storage.CacheStore;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Serves as the stored counters' starting value, as the interval value that turns an ad off,
     * and as the zero remainder that triggers one.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Never null after onCreate; it is empty when no link extra was passed.
     */
    public String url;
    public String headerName;
    public WebView webView;
    public ConstraintLayout errorView;
    public MaterialButton refreshButton;
    public TextView errorFirstText;
    public TextView errorSecondText;
    public LottieAnimationView noDataLottie;
    public LottieAnimationView connectionIssueLottie;
    public LottieAnimationView progressLottie;
    /**
     * Holds the refresh and back counters, so the counts carry on across separate opens of this
     * screen.
     */
    public CacheStore preferences;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Bundle extraBundle = getIntent().getExtras();
        if (extraBundle != null) {
            url = extraBundle.getString("WebView_Link_INTENT", "");
            if (url == null) url = "";
            headerName = extraBundle.getString("WebView_Header_Name_INTENT", "");
        } else {
            url = "";
            // With no extras at all, the title falls back to the app's local-language name instead
            // of an empty string.
            headerName = getString(R.string.app_local_language_name);
        }
        preferences = new CacheStore(this);
        webView = findViewById(R.id.web_view);
        errorView = findViewById(R.id.error_view);
        refreshButton = findViewById(R.id.error_refresh_button);
        errorFirstText = findViewById(R.id.error_first_text);
        errorSecondText = findViewById(R.id.error_second_text);
        noDataLottie = findViewById(R.id.error_lottie_no_data_found);
        connectionIssueLottie = findViewById(R.id.error_lottie_connection_issue);
        progressLottie = findViewById(R.id.error_lottie_progress);
        MaterialToolbar header = findViewById(R.id.home_header);
        header.setTitle(getString(R.string.app_local_language_name));
        refreshButton.setText(getString(R.string.error_refresh_button));
        // The overlay's refresh button goes through reloadPage, so it also counts toward the
        // refresh ad.
        refreshButton.setOnClickListener(v -> reloadPage());
        showLoadingView();
        Toolbar toolbar = findViewById(R.id.home_header);
        // This finds the same view as header above, so headerName replaces the app name set there;
        // extras without a header extra give an empty title.
        toolbar.setTitle(headerName);
        // The toolbar's search item is reused as an open-in-browser button: it gets a browser icon
        // and loses its action view, so it shows as a plain icon.
        MenuItem icon = toolbar.getMenu().findItem(R.id.header_search_icon);
        icon.setIcon(R.drawable.icon_webview_browser);
        icon.setActionView(null);
        toolbar.setNavigationIcon(R.drawable.icon_header_back_arrow);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setOnMenuItemClickListener(item -> {
            // The reused item is matched by identity and opens the current link in whatever app
            // handles ACTION_VIEW for it.
            if (item == icon) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            } else if (item.getItemId() == R.id.header_refresh_icon) {
                reloadPage();
            }
            // Returning false reports the click as not consumed.
            return false;
        });
        try {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.loadUrl(url);
            // Loads the page in this WebView.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // A page that failed keeps the error overlay and its refresh button.
                    if (connectionIssueLottie.getVisibility() == View.VISIBLE) return;
                    errorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Shows the error overlay with its refresh button. Because the connection
                    // animation is then visible, onPageFinished leaves the overlay in place.
                    showErrorView();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    // Links followed inside the page load in this same WebView, and returning true
                    // stops the system from handing them to another app.
                    view.loadUrl(link);
                    return true;
                }
            });
        } catch (Exception exception) {
            // Any exception while configuring or loading leaves the user on the error overlay.
            showErrorView();
        }
    }

    /**
     * Shows the loading state and reloads the page, then counts the refresh; the count rises even
     * if the reload threw.
     */
    public final void reloadPage() {
        try {
            if (webView != null) {
                showLoadingView();
                webView.reload();
            }
        } catch (Exception exception) {
            showErrorView();
        }
        // Every N-th refresh shows an interstitial ad
        long refreshCount = preferences.prefs.getLong("WebView_Refresh_Count_Admob", DEFAULT_VALUE);
        refreshCount = refreshCount + 1;
        preferences.putLong("WebView_Refresh_Count_Admob", refreshCount);
        // An interval of 0 turns the ad off and also avoids a modulo by zero. With an interval of
        // 3, counts 3, 6 and 9 show the ad, and counts 1, 2, 4 and 5 do not.
        if (AppConfig.admobAds.WebView_Refresh_Count != DEFAULT_VALUE && refreshCount % AppConfig.admobAds.WebView_Refresh_Count == DEFAULT_VALUE)
            ((MainApp) getApplication()).showInterstitial(false, this);
    }

    /**
     * Shows only the progress animation on top of the still-visible WebView. The overlay is hidden
     * while its children change and shown again at the end.
     */
    public final void showLoadingView() {
        errorView.setVisibility(View.INVISIBLE);
        connectionIssueLottie.setVisibility(View.GONE);
        progressLottie.setVisibility(View.VISIBLE);
        noDataLottie.setVisibility(View.GONE);
        errorSecondText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        errorFirstText.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the connection animation, first text and refresh button, and removes the WebView from
     * layout so only the overlay is visible.
     */
    public final void showErrorView() {
        errorView.setVisibility(View.INVISIBLE);
        connectionIssueLottie.setVisibility(View.VISIBLE);
        progressLottie.setVisibility(View.GONE);
        noDataLottie.setVisibility(View.GONE);
        errorSecondText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        errorFirstText.setVisibility(View.VISIBLE);
        ConnectivityManager connectionManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one that is not connected, gives the no-internet message;
        // otherwise the generic error text is shown.
        boolean isConnected = connectionManager.getActiveNetworkInfo() != null && connectionManager.getActiveNetworkInfo().isConnected();
        errorFirstText.setText(isConnected ? getString(R.string.something_went_wrong) : getString(R.string.no_internet_connection));
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBackPressed() {
        // Every N-th back press shows an interstitial ad, unless the ad flow asked to skip it
        if (!AppConfig.skipBackAd) {
            long backCount = preferences.prefs.getLong("WebView_Back_Count_Admob", DEFAULT_VALUE);
            backCount = backCount + 1;
            preferences.putLong("WebView_Back_Count_Admob", backCount);
            // With an interval of 2, back presses 2 and 4 go to the ad flow, while 1 and 3 fall
            // through to a normal back.
            if (AppConfig.admobAds.WebView_Back_Count != DEFAULT_VALUE && backCount % AppConfig.admobAds.WebView_Back_Count == DEFAULT_VALUE) {
                ((MainApp) getApplication()).showInterstitial(true, this);
                // Returning here skips super.onBackPressed. showInterstitial(true) will either
                // show the ad, or set skipBackAd and call onBackPressed again, and that second
                // call goes straight to the normal back.
                return;
            }
        }
        // The flag is cleared on every completed back, so the next press is counted again.
        AppConfig.skipBackAd = false;
        super.onBackPressed();
    }

}
