package app.pdfexport;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import wellarel.in.market_yard.Activities.ChatEngineActivity;

import com.wellarel.gujaratmarket.R;

public final class CallbackHandler implements Toolbar.OnMenuItemClickListener {
    /**
     * The chat screen whose toolbar menu this handles.
     */
    public final Object target;

    public CallbackHandler(Object obj) {
        this.target = obj;
    }

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ChatEngineActivity chatEngineActivity = (ChatEngineActivity) this.target;
        int i = ChatEngineActivity.DEFAULT_FLAG;
        // Only the refresh icon reloads comments, starting from 0; other items are ignored.
        if (menuItem.getItemId() == R.id.header_refresh_icon) {
            chatEngineActivity.loadComments(0);
        }
        return false;
    }
}
