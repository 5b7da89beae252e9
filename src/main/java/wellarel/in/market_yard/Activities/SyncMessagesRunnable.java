package wellarel.in.market_yard.Activities;

import android.annotation.SuppressLint;

import models.ChatMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import pf.e0_2;

/**
 * Merges fetched messages into the chat's cached set, records the highest id and posts the UI
 * updates.
 */
public final class SyncMessagesRunnable implements Runnable {
    public final CommentFetchCallback callback;
    public final e0_2 response;

    public SyncMessagesRunnable(CommentFetchCallback callback, e0_2 response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    @SuppressLint("MutatingSharedPrefs")
    public final void run() {
        try {
            // Get the cached messages of this chat
            Set cachedIds = callback.activity.cacheManagerChat.chatPrefs.getStringSet(
                    callback.activity.chatName, (Set) new HashSet()
            );

            // List of new messages to process
            ArrayList newMessages = new ArrayList();

            // Get the last message ID stored in cache
            int lastStoredId = callback.activity.cacheManagerChat.chatPrefs.getInt(
                    callback.activity.chatName + "ID", 0
            );

            // Check if response contains new messages
            if (response.b != null && (((ArrayList<?>) response.b).size() > 0)) {
                // lastStoredId ends as the largest Id seen. Example: stored 40, ids 41, 43, 42
                // give 43.
                for (int i = 0; i < ((ArrayList<?>) response.b).size(); ++i) {
                    // Parse the message details
                    String[] messageDetails = ((ChatMessage) ((ArrayList<?>) response.b).get(i)).WholeMessage.split("~");

                    // Update last stored ID if a newer one is found
                    if (((ChatMessage) ((ArrayList<?>) response.b).get(i)).Id > lastStoredId) {
                        lastStoredId = ((ChatMessage) ((ArrayList<?>) response.b).get(i)).Id;
                    }

                    // Skip duplicate messages from the current user if the cache is not empty
                    if (messageDetails[1].equals(callback.activity.userId) && !cachedIds.isEmpty()) {
                        continue;
                    }

                    // Add the message to the message list
                    newMessages.add(((ChatMessage) ((ArrayList<?>) response.b).get(i)).WholeMessage);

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
            cachedIds.addAll(newMessages);

            // Save updated message list
            callback.activity.cacheManagerChat.saveComments(
                    callback.activity.chatName, (Set<String>) cachedIds
            );

            // Notify the user if there are no new updates
            callback.activity.runOnUiThread(new ShowNoUpdateRunnable(this, newMessages));
        } catch (Exception e) {
            // Handle errors and show a fetch error message on the main thread
            callback.activity.runOnUiThread(new ShowFetchErrorRunnable(this));
        }
    }
}
