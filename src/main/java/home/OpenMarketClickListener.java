/*
 * Opens a tapped market name in a way that depends on the adapter mode at click time: mode 1 hands
 * it to the host as a district, while mode 4 loads that market inside the adapter.
 */
package home;

import android.view.View;

// Click listener to open market suggestion
public final class OpenMarketClickListener implements View.OnClickListener {

    public final String marketName;
    public final String colorCode;
    public final HomeAdapter adapter;

    public OpenMarketClickListener(HomeAdapter adapter, String marketName, String colorCode) {
        this.adapter = adapter;
        this.marketName = marketName;
        this.colorCode = colorCode;
    }

    @Override
    public final void onClick(View view) {
        // Any other mode makes the click do nothing.
        int mode = adapter.mode;
        if (mode == 1) {
            adapter.host.openDistrict(marketName, colorCode);
        } else if (mode == 4) {
            adapter.selectedMarket = marketName;
            adapter.host.onSubViewOpened();
            adapter.loading = false;
            adapter.loadMarket(marketName);
        }
    }
}
