package app.activity.callbacks;

import androidx.appcompat.widget.SearchView;

/**
 * Both callbacks return false; typing filters the home list, submitting does nothing more.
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
		// The home list filters itself with the text, in the current mode.
		if (toolbarListener.activity.homeAdapter != null) {
			toolbarListener.activity.homeAdapter.getFilter().filter(newText);
		}
		return false;
	}
}
