/*
 * Reloads the home list whenever a tab is selected, then clears the search box. Tab 1 filters the
 * list in the background through FilterApplier, and other tabs refresh the adapter directly.
 * HomeNavigationListener.showMode relies on this when it selects tab 0 to reload the list in a new
 * mode.
 */
package app.activity.callbacks;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.google.android.material.tabs.TabLayout;

import home.FilterApplier;
import home.HomeAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HomeTabSelectedListener
        implements TabLayout.OnTabSelectedListener {
    public final HomeActivity activity;

    public HomeTabSelectedListener(
            HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(
            TabLayout.Tab tab) {
        HomeAdapter adapter =
                activity.homeAdapter;

        // With no adapter yet, nothing is reloaded and the search query is left as it is.
        if (adapter == null) {
            return;
        }

        // On tab 1, filtering runs on a new single-thread executor, shut down once it is done,
        // and posts back through a main-looper handler
        if (tab.getPosition() == 1) {
            adapter.host.showLoading();

            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor
                    .execute(
                            new FilterApplier(
                                    adapter,
                                    new Handler(
                                            Looper
                                                    .getMainLooper()
                                    )
                            )
                    );
            executor.shutdown();
        } else {
            adapter.refresh();
        }

        SearchView search =
                activity.searchView;

        if (search != null) {
            // Passing false replaces the text without submitting a query.
            search.setQuery("", false);
            activity.searchView.clearFocus();
        }
    }

    /**
     * Unselecting or reselecting a tab does nothing, so tapping the current tab again does not
     * reload.
     */
    @Override public final void onTabUnselected(TabLayout.Tab tab) {}

    @Override public final void onTabReselected(TabLayout.Tab tab) {}
}
