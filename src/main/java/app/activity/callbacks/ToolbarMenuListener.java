/*
 * Handles the home toolbar's search and refresh items. Search wires the item's SearchView with a
 * hint and a query listener that filters the home list. Refresh reloads the data and counts
 * refreshes in the cache store, showing an interstitial ad on every Nth refresh.
 */
package app.activity.callbacks;

import android.annotation.SuppressLint;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.wellarel.gujaratmarket.R;

import utils.AppConfig;

public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
	public final HomeActivity activity;
	public ToolbarMenuListener(HomeActivity a) {
		activity = a;
	}

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.header_search_icon: {
                // The search view is stored on the activity and gets a new listener each time the
                // item is clicked.
                activity.searchView = (SearchView) item.getActionView();
                activity.searchView.setQueryHint(activity.getString(R.string.search_default_text));
                activity.searchView.setOnQueryTextListener(new SearchQueryListener(this));
                break;
            }
            case R.id.header_refresh_icon: {
                HomeActivity.refreshData(activity);
		        // With Home_Refresh_Count 5, the fifth and tenth refreshes reach a count divisible
		        // by 5 and show the ad.
		        long refreshCount = activity.cacheStore.prefs.getLong("Home_Refresh_Count_Admob", 0) + 1;
			    activity.cacheStore.putLong("Home_Refresh_Count_Admob", refreshCount);
                // Zero disables the ad and keeps the modulo from dividing by zero.
                if (AppConfig.admobAds.Home_Refresh_Count != 0 && refreshCount % AppConfig.admobAds.Home_Refresh_Count == 0)
                    activity.mainApp.showInterstitial(false, activity);
                break;
            }
            default:
                break;
        }
        // Returns false for every item, so each click is reported as not consumed.
        return false;
    }
}
