package app.activity.callbacks;

import android.view.MenuItem;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.wellarel.gujaratmarket.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Returns true only for the four section items, so any other item is reported as not
 * handled.
 * Each does what the drawer item of the same name does.
 */
public final class BottomNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final HomeActivity activity;
    public BottomNavListener(HomeActivity a) {
        activity = a;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bottom_nav_district: {
                // The drawer marks the same section, so both bars agree.
                HomeNavigationListener.select(activity, R.id.nav_district);
                return true;
            }
            case R.id.bottom_nav_commodity: {
                HomeNavigationListener.select(activity, R.id.nav_commodity);
                return true;
            }
            case R.id.bottom_nav_district_market: {
                return HomeNavigationListener.select(activity, R.id.nav_district_market);
            }
            case R.id.bottom_nav_news: {
                HomeNavigationListener.select(activity, R.id.nav_news);
                return true;
            }
            default:
                break;
        }
        return false;
    }
}
