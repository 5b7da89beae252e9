/*
 * Reloads the home data through HomeActivity's static refresh whenever the view this listener is
 * set on is clicked.
 */
package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.HomeActivity;

public final class RefreshClickListener implements View.OnClickListener {
	public final HomeActivity activity;
	public RefreshClickListener(HomeActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		HomeActivity.refreshData(activity);
    }
}
