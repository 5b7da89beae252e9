package app.activity.callbacks;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import wellarel.in.market_yard.Activities.DataGridActivity;

import com.wellarel.gujaratmarket.R;

import cache.AppConfig;

/**
 * The grid's toolbar menu handler (kind 0)
 */
public final class MenuItemClickListener
        implements Toolbar.OnMenuItemClickListener {
    public final int kind;
    public final Object target;

    public MenuItemClickListener(
            Object host, int kind) {
        this.kind = kind;
        this.target = host;
    }

    @Override
    public final boolean onMenuItemClick(
            MenuItem item) {
        // Only the refresh icon is handled; target must be a DataGridActivity here
        DataGridActivity grid = (DataGridActivity) target;

        if (item.getItemId() == R.id
                .header_refresh_icon) {
            grid.loadGridData(
                    grid.gridRequest
            );

            // A stored count of refresh taps; it persists across restarts
            long refresh = grid
                    .prefs
                    .prefs.getLong(
                            "Grid_Refresh_Count_Admob",
                            0L
                    ) + 1L;

            grid.prefs.putLong(
                    "Grid_Refresh_Count_Admob",
                    refresh
            );

            int interval =
                    AppConfig.admobAds
                            .Grid_Refresh_Count;

            // An interval of 0 disables the ad and avoids a modulo by zero; with 5, taps 5, 10, 15
            // show it
            if (interval != 0 &&
                    (refresh %
                            interval) == 0L) {
                grid.app.showInterstitial(
                        false,
                        grid
                );
            }
            return true;
        }
        return false;
    }
}
