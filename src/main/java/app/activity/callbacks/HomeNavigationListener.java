package app.activity.callbacks;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.google.android.material.navigation.NavigationView;

/**
 * Keeps a reference to the HomeActivity it was created for
 */
public final class HomeNavigationListener
        implements NavigationView.b_2 {
    public final HomeActivity activity;

    public HomeNavigationListener(
            HomeActivity activity) {
        this.activity = activity;
    }
}
