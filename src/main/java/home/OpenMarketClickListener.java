package home;

import android.view.View;

// Click listener to open market suggestion
public final class OpenMarketClickListener implements View.OnClickListener {

    public final String first;
    public final String second;
    public final HomeAdapter adapter;

    public OpenMarketClickListener(HomeAdapter adapter, String first, String second) {
        this.adapter = adapter;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int mode = adapter.mode;
        // Mode 1 hands the pair to the host, and mode 4 selects and loads the market in place.
        // Every other mode ignores the click.
        if (mode == 1) {
            adapter.host.openDistrict(first, second);
        } else if (mode == 4) {
            adapter.selectedMarket = first;
            adapter.host.onSubViewOpened();
            adapter.loading = false;
            adapter.loadMarket(first);
        }
    }
}
