/*
 * Sends the grid screen back through onBackPressed whenever the bound view is clicked.
 */
package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.DataGridActivity;

public final class NavigationBackListener
        implements View.OnClickListener {

    public final DataGridActivity activity;

    public NavigationBackListener(
            DataGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
