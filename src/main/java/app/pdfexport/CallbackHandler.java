package app.pdfexport;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import wellarel.in.market_yard.Activities.ChatEngineActivity;

import com.wellarel.gujaratmarket.R;

public final class CallbackHandler implements Toolbar.OnMenuItemClickListener {
    /**
     * The chat screen whose toolbar menu this handles.
     */
    public final ChatEngineActivity activity;

    public CallbackHandler(ChatEngineActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Only the refresh icon reloads comments, in the default mode that toasts the outcome;
        // other items are ignored.
        if (menuItem.getItemId() == R.id.header_refresh_icon) {
            activity.loadComments(ChatEngineActivity.DEFAULT_FLAG);
        }
        return false;
    }
}
