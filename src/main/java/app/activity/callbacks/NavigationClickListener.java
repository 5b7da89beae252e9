package app.activity.callbacks;

import android.view.View;

import androidx.core.view.GravityCompat;

import wellarel.in.market_yard.Activities.HomeActivity;

/**
 * When homeAdapter is null, the button always toggles the drawer.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public NavigationClickListener(HomeActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // In mode 5 the button navigates back instead of toggling the drawer
        if (activity.homeAdapter != null && activity.homeAdapter.mode == 5) {
            activity.onBackPressed();
            return;
        }
        if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            activity.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            activity.drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
