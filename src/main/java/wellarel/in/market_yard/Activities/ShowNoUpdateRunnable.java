/*
 * Runs on the main thread after SyncMessagesRunnable has stored a fetch result. It hides the
 * progress bar and, in DEFAULT_FLAG mode, reports when the fetch added nothing.
 */
package wellarel.in.market_yard.Activities;

import android.view.View;

import com.wellarel.gujaratmarket.R;

import java.util.ArrayList;

import utils.ToastHelper;

public final class ShowNoUpdateRunnable implements Runnable {
    public final SyncMessagesRunnable syncTask;
    public final ArrayList<String> newMessages;

    public ShowNoUpdateRunnable(SyncMessagesRunnable syncTask, ArrayList<String> newMessages) {
        this.syncTask = syncTask;
        this.newMessages = newMessages;
    }

    @Override
    public final void run() {
        this.syncTask.callback.activity.progressContainer.setVisibility(View.GONE);
        // newMessages leaves out the user's own messages that were skipped, so a reply holding
        // only those still shows the "already updated" toast.
        if (this.newMessages.size() == 0 && this.syncTask.callback.mode == ChatEngineActivity.DEFAULT_FLAG) {
            ToastHelper.show(
                this.syncTask.callback.activity,
                this.syncTask.callback.activity.getString(R.string.toast_already_updated_data),
                false
            );
        }
    }
}
