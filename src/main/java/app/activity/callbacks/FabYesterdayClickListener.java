package app.activity.callbacks;

import android.view.KeyEvent;
import android.view.View;

import wellarel.in.market_yard.Activities.DataGridActivity;

import utils.AppConfig;

import java.util.Date;

/**
 * Moves the grid to the previous day and counts these clicks for interstitial ads
 */
public final class FabYesterdayClickListener
        implements View.OnClickListener {

    public final KeyEvent.Callback activity;

    public FabYesterdayClickListener(
            KeyEvent.Callback activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DataGridActivity grid =
                (DataGridActivity)
                        activity;

        // 86400000 ms is 24 × 60 × 60 × 1000, a fixed 24 hours before now
        grid.changeArrivalDate(
                new Date(
                        new Date().getTime() -
                                86400000L
                )
        );

        // The count is stored, so it carries across app restarts
        long yesterday = grid
                .prefs
                .prefs.getLong(
                        "Grid_Yesterday_Count_Admob",
                        0L
                ) + 1L;

        grid.prefs.putLong(
                "Grid_Yesterday_Count_Admob",
                yesterday
        );

        int interval =
                AppConfig.admobAds.Grid_Yesterday_Count;

        // An interval of 0 disables the ad and avoids a modulo by zero; with 3, clicks 3, 6, 9
        // show it
        if (interval != 0 &&
                (yesterday %
                        interval) == 0L) {
            grid.app.showInterstitial(
                    false,
                    grid
            );
        }
    }
}
