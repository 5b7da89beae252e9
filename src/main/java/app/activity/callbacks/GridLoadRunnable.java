/*
 * Builds the grid layout on whatever thread run is called from, then posts the result to the given
 * handler to install it.
 */
package app.activity.callbacks;

import android.os.Handler;
import android.widget.LinearLayout;

import wellarel.in.market_yard.Activities.DataGridActivity;

import helpers.GridViewFactory;

public final class GridLoadRunnable
        implements Runnable {
    public final DataGridActivity activity;
    public final Handler handler;

    public GridLoadRunnable(
            DataGridActivity activity,
            Handler handler
    ) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        LinearLayout grid = GridViewFactory.create(
                activity
        );

        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the post executes, not when the grid was built: if loading
                        // is true by then, gridDataView keeps its content and the new grid is
                        // dropped.
                        if (!activity.loading) {
                            activity.gridDataView
                                    .setContent(grid);
                        }
                    }
                }
        );
    }
}
