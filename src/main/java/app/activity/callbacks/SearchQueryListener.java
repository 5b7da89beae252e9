package app.activity.callbacks;

import androidx.appcompat.widget.SearchView;

/**
 * Both callbacks return false and do nothing, so typing or submitting runs no filtering here.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
	public final ToolbarMenuListener toolbarListener;
	public SearchQueryListener(ToolbarMenuListener t) {
		toolbarListener = t;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
}
