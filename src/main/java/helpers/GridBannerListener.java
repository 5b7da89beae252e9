package helpers;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import wellarel.in.market_yard.Admob.MainApp;

/** Shows the grid banner once it has loaded; a banner that fails stays hidden. */
public final class GridBannerListener extends AdListener {
    public final MainApp app;

    public GridBannerListener(MainApp app) {
        this.app = app;
    }

    @Override
    public void onAdLoaded() {
        // Shown only after a load; a later failed load hides it again.
        app.gridBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        app.gridBanner.setVisibility(View.GONE);
    }
}
