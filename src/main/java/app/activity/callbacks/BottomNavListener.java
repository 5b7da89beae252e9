package app.activity.callbacks;

import android.view.MenuItem;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.wellarel.gujaratmarket.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Returns true only for the select and favorite items, so any other item is reported as not
 * handled.
 */
public final class BottomNavListener implements BottomNavigationView.b_2 {
    public final HomeActivity activity;
    public BottomNavListener(HomeActivity a) {
        activity = a;
    }

    @Override
    public boolean a(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bottom_select_button: {
                // Records the current section for back navigation before it is replaced.
                DataNavigationManager.addPageForNavigation(activity.activeSectionFragment);
                activity.activeSectionFragment = activity.sectionsPagerAdapter.selectFragment;
                activity.showSection(CommonMethods.POSITION_SELECT, 0, "Select Section");
                return true;
            }
            case R.id.bottom_favorite_button: {
                DataNavigationManager.addPageForNavigation(activity.activeSectionFragment);
                // The home list switches to the favorites adapter before the favorites fragment is
                // initialized and shown.
                activity.homeFragment.recyclerView.setAdapter(activity.favoritesAdapter);
                activity.activeSectionFragment = activity.sectionsPagerAdapter.favoriteDataFragment;
                activity.favoriteDataFragment.init();
                activity.showSection(CommonMethods.POSITION_FAVORITE, 0, "Favorites Section");
                return true;
            }
            default:
                break;
        }
        return false;
    }
}
