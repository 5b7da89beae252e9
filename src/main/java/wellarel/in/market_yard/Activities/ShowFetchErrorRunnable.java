/*
 * Runs on the main thread when SyncMessagesRunnable throws while processing a fetch reply. It
 * hides the progress bar and, only for a fetch made in DEFAULT_FLAG mode, shows an error toast.
 */
package wellarel.in.market_yard.Activities;

import android.view.View;

import com.wellarel.gujaratmarket.R;

import utils.ToastHelper;

public final class ShowFetchErrorRunnable implements Runnable {
    public final SyncMessagesRunnable syncTask;

    public ShowFetchErrorRunnable(SyncMessagesRunnable syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public final void run() {
        this.syncTask.callback.activity.progressContainer.setVisibility(View.GONE);
        if (this.syncTask.callback.mode == ChatEngineActivity.DEFAULT_FLAG) {
            ToastHelper.show(this.syncTask.callback.activity, this.syncTask.callback.activity.getString(R.string.toast_something_went_wrong), true);
        }
    }
}
