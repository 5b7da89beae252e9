package app.activity.callbacks;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;

import wellarel.in.market_yard.Activities.ContactUsActivity;
import wellarel.in.market_yard.Activities.HomeActivity;
import wellarel.in.market_yard.Activities.WebViewActivity;

import com.wellarel.gujaratmarket.R;
import com.google.android.material.navigation.NavigationView;

import home.HomeAdapter;

/**
 * Keeps a reference to the HomeActivity it was created for
 */
public final class HomeNavigationListener
        implements NavigationView.OnNavigationItemSelectedListener {
    public final HomeActivity activity;

    public HomeNavigationListener(
            HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean handled = select(activity, item.getItemId());
        // The drawer closes after every pick.
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        return handled;
    }

    /**
     * One action per drawer item, shared with the bottom bar. Sections (districts 1, commodities
     * 2, market yards 3, district markets 4, news) switch the list and are marked in both bars;
     * the other items open a page and return false, so the section stays marked.
     */
    public static boolean select(HomeActivity activity, int itemId) {
        if (itemId == R.id.nav_district) {
            showMode(activity, 1, R.id.nav_district, R.id.bottom_nav_district);
        } else if (itemId == R.id.nav_commodity) {
            showMode(activity, 2, R.id.nav_commodity, R.id.bottom_nav_commodity);
        } else if (itemId == R.id.nav_market) {
            showMode(activity, 3, R.id.nav_market, 0);
        } else if (itemId == R.id.nav_district_market) {
            showMode(activity, 4, R.id.nav_district_market, R.id.bottom_nav_district_market);
        } else if (itemId == R.id.nav_news) {
            mark(activity, R.id.nav_news, R.id.bottom_nav_news);
            activity.loadNews();
        } else if (itemId == R.id.nav_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text) + activity.getString(R.string.link_store_page));
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.nav_share)));
            return false;
        } else if (itemId == R.id.nav_rate) {
            HomeActivity.openUrl(activity, activity.getString(R.string.link_store_page));
            return false;
        } else if (itemId == R.id.nav_website) {
            openPage(activity, R.string.link_website, R.string.nav_website);
            return false;
        } else if (itemId == R.id.nav_privacy) {
            openPage(activity, R.string.link_privacy, R.string.nav_privacy);
            return false;
        } else if (itemId == R.id.nav_terms) {
            openPage(activity, R.string.link_terms, R.string.nav_terms);
            return false;
        } else if (itemId == R.id.nav_contact_us) {
            activity.startActivity(new Intent(activity, ContactUsActivity.class));
            return false;
        } else {
            return false;
        }
        return true;
    }

    // Switches the home list to the given mode, on the first tab.
    public static void showMode(HomeActivity activity, int mode, int navId, int bottomId) {
        mark(activity, navId, bottomId);
        activity.toolbar.setNavigationIcon(R.drawable.icon_header_menu);
        HomeAdapter adapter = activity.homeAdapter;
        if (adapter == null) {
            // Nothing is loaded yet: the list loads in mode 1 once the data is there.
            return;
        }
        adapter.mode = mode;
        if (activity.searchView != null) {
            activity.searchView.setQuery("", false);
        }
        if (activity.tabLayout.getSelectedTabPosition() != 0) {
            // Selecting the first tab reloads the list in the new mode.
            activity.tabLayout.selectTab(activity.tabLayout.getTabAt(0), true);
        } else {
            adapter.refresh();
        }
    }

    // Marks the section in the drawer and in the bottom bar (none there when bottomId is 0).
    public static void mark(HomeActivity activity, int navId, int bottomId) {
        activity.navigationView.setCheckedItem(navId);
        Menu bottomMenu = activity.bottomNav.getMenu();
        if (bottomId != 0) {
            bottomMenu.findItem(bottomId).setChecked(true);
        } else {
            bottomMenu.setGroupCheckable(0, true, false);
            for (int i = 0; i < bottomMenu.size(); i++) {
                bottomMenu.getItem(i).setChecked(false);
            }
            bottomMenu.setGroupCheckable(0, true, true);
        }
    }

    public static void openPage(HomeActivity activity, int linkId, int titleId) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("WebView_Link_INTENT", activity.getString(linkId));
        intent.putExtra("WebView_Header_Name_INTENT", activity.getString(titleId));
        activity.startActivity(intent);
    }
}
