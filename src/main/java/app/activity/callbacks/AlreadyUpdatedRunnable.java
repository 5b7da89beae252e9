package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.wellarel.gujaratmarket.R;

import utils.ToastHelper;

public final class AlreadyUpdatedRunnable implements Runnable {
	public final HomeActivity activity;
	public AlreadyUpdatedRunnable(HomeActivity a) {
		activity = a;
	}

    @Override
    public void run() {
		// When linearProgressView is null, neither the hide nor the toast happens, so the run does
		// nothing.
		if (activity.linearProgressView != null) {
            activity.linearProgressView.setVisibility(View.GONE);
			ToastHelper.show(activity, activity.getString(R.string.toast_already_updated_data), false);
        }
    }
}
