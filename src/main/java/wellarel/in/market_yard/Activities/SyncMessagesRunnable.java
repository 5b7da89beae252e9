package wellarel.in.market_yard.Activities;

import android.annotation.SuppressLint;

import models.ChatMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Response;

/**
 * Merges fetched messages into the chat's cached set, records the highest id and posts the UI
 * updates.
 */
public final class SyncMessagesRunnable implements Runnable {
    public final CommentFetchCallback callback;
    public final Response<ArrayList<ChatMessage>> response;

    public SyncMessagesRunnable(CommentFetchCallback callback, Response<ArrayList<ChatMessage>> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    @SuppressLint("MutatingSharedPrefs")
    public final void run() {
        try {
            // A copy of the cached messages of this chat (the stored set must not be changed)
            Set<String> cachedMessages = new HashSet<>(callback.activity.cacheManagerChat.chatPrefs.getStringSet(
                    callback.activity.chatName, new HashSet<String>()
            ));

            // List of new messages to process
            ArrayList<String> newMessages = new ArrayList<>();

            // Get the last message ID stored in cache
            int lastStoredId = callback.activity.cacheManagerChat.chatPrefs.getInt(
                    callback.activity.chatName + "ID", 0
            );

            // Check if response contains new messages
            if (response.body() != null && response.body().size() > 0) {
                // lastStoredId ends as the largest Id seen. Example: stored 40, ids 41, 43, 42
                // give 43.
                for (int i = 0; i < response.body().size(); ++i) {
                    // Parse the message details
                    String[] messageDetails = response.body().get(i).WholeMessage.split("~");

                    // Update last stored ID if a newer one is found
                    if (response.body().get(i).Id > lastStoredId) {
                        lastStoredId = response.body().get(i).Id;
                    }

                    // Skip duplicate messages from the current user if the cache is not empty
                    if (messageDetails[1].equals(callback.activity.userId) && !cachedMessages.isEmpty()) {
                        continue;
                    }

                    // Add the message to the message list
                    newMessages.add(response.body().get(i).WholeMessage);

                    // Run UI updates on the main thread
                    callback.activity.runOnUiThread(new AddMessageRunnable(this, i));
                }
            }

            // Update the SharedPreferences with the latest message ID
            callback.activity.cacheManagerChat.chatEditor.putInt(
                    callback.activity.chatName + "ID", lastStoredId
            );
            callback.activity.cacheManagerChat.chatEditor.apply();

            // Add new messages to the cached messages
            cachedMessages.addAll(newMessages);

            // Save updated message list
            callback.activity.cacheManagerChat.saveComments(
                    callback.activity.chatName, cachedMessages
            );

            // Notify the user if there are no new updates
            callback.activity.runOnUiThread(new ShowNoUpdateRunnable(this, newMessages));
        } catch (Exception e) {
            // Handle errors and show a fetch error message on the main thread
            callback.activity.runOnUiThread(new ShowFetchErrorRunnable(this));
        }
    }
}
