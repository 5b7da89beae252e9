/*
 * Handles the "today" button on two screens: kind 0 moves a DataGridActivity's arrival date to the
 * current moment, and kind 1 sends a WebViewActivity back. Other kinds ignore the click.
 */
package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.DataGridActivity;
import wellarel.in.market_yard.Activities.WebViewActivity;

import java.util.Date;

/**
 * Click handler whose kind picks the target type: 0 DataGridActivity, 1 WebViewActivity
 */
public final class FabTodayClickListener
        implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public FabTodayClickListener(
            Object activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onClick(View v) {
        // The cast happens at click time, so a target that does not match its kind throws
        // ClassCastException then, not at construction.
        switch (kind) {
            case 0:
                ((DataGridActivity) target)
                        .changeArrivalDate(
                                new Date()
                        );
                break;
            case 1:
                WebViewActivity activity = (WebViewActivity)
                        target;

                activity.onBackPressed();
                break;
        }
    }
}
