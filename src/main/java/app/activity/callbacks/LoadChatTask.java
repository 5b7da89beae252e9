/*
 * Loads the cached messages for the current chat into a new ChatAdapter. On the UI thread it then
 * attaches the adapter and shows either the list or an empty state before asking for comments. The
 * cache is a string set in chatPrefs keyed by chatName, and the new adapter replaces
 * activity.messageAdapter before the UI step reads it back.
 */
package app.activity.callbacks;

import android.view.View;

import adapters.ChatAdapter;

import wellarel.in.market_yard.Activities.ChatEngineActivity;

import com.wellarel.gujaratmarket.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class LoadChatTask implements Runnable {
    public final ChatEngineActivity activity;
    public final boolean newSignIn;

    public LoadChatTask(
            ChatEngineActivity activity, boolean newSignIn) {
        this.activity = activity;
        this.newSignIn = newSignIn;
    }

    @Override
    public final void run() {
        Set<String> cached = activity.cacheManagerChat
                .chatPrefs.getStringSet(
                        activity.chatName,
                        new HashSet<String>()
                );

        // Copying the set gives the adapter a list of its own. Its order follows the set's
        // iteration, which Set does not tie to the order in which messages were saved.
        activity.messageAdapter =
                new ChatAdapter(
                        activity,
                        new ArrayList<String>(cached),
                        activity.userId
                );

        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the view changes always happen there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.chatList
                        .setAdapter(
                                activity.messageAdapter
                        );

                // An empty cache, such as on the first open of a chat, hides the list and the
                // loading animation and shows the empty layout with the no-data heading.
                if (cached.size() == 0) {
                    activity.animEmpty
                            .setVisibility(View.VISIBLE);

                    activity.chatList
                            .setVisibility(View.GONE);

                    activity.animLoading
                            .setVisibility(View.GONE);

                    activity.emptySubtitle
                            .setVisibility(View.GONE);

                    activity.emptyHeading
                            .setVisibility(View.VISIBLE);

                    activity.emptyHeading
                            .setText(
                                    activity.getString(
                                            R.string
                                                    .no_data_found
                                    )
                            );

                    activity.emptyStateLayout
                            .setVisibility(
                                    View.VISIBLE
                            );
                } else {
                    activity.showChatList();
                }

                // Comments load whether or not the cache was empty; newSignIn true passes 1, false
                // passes 2
                activity.loadComments(
                        newSignIn
                                ? 1
                                : 2
                );
            }
        });
    }
}
