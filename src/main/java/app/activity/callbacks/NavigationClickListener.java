package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.HomeActivity;

/**
 * When homeFragment is null, the button always toggles the drawer.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public NavigationClickListener(HomeActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // In mode 5 the button navigates back instead of toggling the drawer
        if (activity.homeFragment != null && activity.homeFragment.mode == 5) {
            activity.onBackPressed();
            return;
        }
        activity.drawer.toggle();
    }
}
