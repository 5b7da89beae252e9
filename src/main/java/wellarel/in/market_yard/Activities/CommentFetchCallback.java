/*
 * Receives the server's reply to a comment fetch started by loadComments. A reply, whatever its
 * status, is handed to SyncMessagesRunnable on a new single-thread executor, so parsing and
 * preference writes run off the main thread and UI updates come back through runOnUiThread.
 */
package wellarel.in.market_yard.Activities;

import android.view.View;

import com.wellarel.gujaratmarket.R;

import models.ChatMessage;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ToastHelper;

// Callback handler for comment api call
public final class CommentFetchCallback implements Callback<ArrayList<ChatMessage>> {
    public final ChatEngineActivity activity;
    public final int mode;

    public CommentFetchCallback(ChatEngineActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onResponse(Call<ArrayList<ChatMessage>> call, Response<ArrayList<ChatMessage>> response) {
        // shutdown lets the one queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new SyncMessagesRunnable(this, response));
        executor.shutdown();
    }

    @Override
    public final void onFailure(Call<ArrayList<ChatMessage>> call, Throwable t) {
        // A failed call hides the progress bar that loadComments showed; the toast appears only in
        // DEFAULT_FLAG mode.
        this.activity.progressContainer.setVisibility(View.GONE);
        if (this.mode == ChatEngineActivity.DEFAULT_FLAG) {
            ToastHelper.show(this.activity, this.activity.getString(R.string.toast_something_went_wrong), true);
        }
    }
}
