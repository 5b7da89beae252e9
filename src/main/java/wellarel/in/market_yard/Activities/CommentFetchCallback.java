package wellarel.in.market_yard.Activities;

import android.view.View;

import com.wellarel.gujaratmarket.R;

import models.ChatMessage;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import pf.b_2;
import pf.d_2;
import pf.e0_2;

import utils.ToastHelper;

// Callback handler for comment api call
public final class CommentFetchCallback implements d_2<ArrayList<ChatMessage>> {
    public final ChatEngineActivity activity;
    public final int mode;

    public CommentFetchCallback(ChatEngineActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void b(b_2<ArrayList<ChatMessage>> call, e0_2<ArrayList<ChatMessage>> response) {
        Executors.newSingleThreadExecutor().execute(new SyncMessagesRunnable(this, response));
    }

    @Override
    public final void a(b_2<ArrayList<ChatMessage>> call, Throwable t) {
        this.activity.progressContainer.setVisibility(View.GONE);
        if (this.mode == ChatEngineActivity.DEFAULT_FLAG) {
            ToastHelper.show(this.activity, this.activity.getString(R.string.toast_something_went_wrong), true);
        }
    }
}
