package wellarel.in.market_yard.Activities;

import android.view.View;

import adapters.ChatAdapter;

/**
 * Puts one fetched message at the top of the list on the main thread.
 */
public final class AddMessageRunnable implements Runnable {
    public final SyncMessagesRunnable syncTask;
    public final int index;

    public AddMessageRunnable(SyncMessagesRunnable syncTask, int index) {
        this.syncTask = syncTask;
        this.index = index;
    }

    @Override
    public final void run() {
        // Access the activity and its adapter
        ChatAdapter adapter = this.syncTask.callback.activity.messageAdapter;
        String messageToAdd = this.syncTask.response.body()
                .get(this.index).WholeMessage;

        // Add the message to the adapter's list and notify changes
        adapter.messages.add(0, messageToAdd);
        adapter.notifyDataSetChanged();

        // Scroll the list to position 0
        this.syncTask.callback.activity.chatList.scrollToPosition(0);

        // If the empty state is visible, show the chat list instead
        if (this.syncTask.callback.activity.emptyStateLayout.getVisibility() == View.VISIBLE) {
            this.syncTask.callback.activity.showChatList();
        }
    }
}
