/*
 * Moves the grid's arrival date back one day and counts these clicks in persistent storage to pace
 * interstitial ads.
 */
package app.activity.callbacks;

import android.text.format.DateUtils;
import android.view.View;

import wellarel.in.market_yard.Activities.DataGridActivity;

import utils.AppConfig;

import java.util.Date;

public final class FabYesterdayClickListener
        implements View.OnClickListener {

    public final DataGridActivity activity;

    public FabYesterdayClickListener(
            DataGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A fixed 24 hours before now
        activity.changeArrivalDate(
                new Date(
                        new Date().getTime() -
                                DateUtils.DAY_IN_MILLIS
                )
        );

        // The count survives restarts because every click reads it from cacheStore and writes it
        // back under the same key.
        long clicks = activity
                .cacheStore
                .prefs.getLong(
                        "Grid_Yesterday_Count_Admob",
                        0L
                ) + 1L;

        activity.cacheStore.putLong(
                "Grid_Yesterday_Count_Admob",
                clicks
        );

        int interval =
                AppConfig.admobAds.Grid_Yesterday_Count;

        // A zero interval turns the ad off and avoids a modulo by zero; with an interval of 5, the
        // ad shows on clicks 5, 10, 15 and so on.
        if (interval != 0 &&
                (clicks %
                        interval) == 0L) {
            activity.app.showInterstitial(
                    false,
                    activity
            );
        }
    }
}
