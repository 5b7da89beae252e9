/*
 * Shows the chat list on the chat screen whenever the watched view gains focus; losing focus does
 * nothing, so the screen stays as it was.
 */
package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.ChatEngineActivity;

public final class ChatFocusChangeListener
        implements View.OnFocusChangeListener {
    public final ChatEngineActivity activity;

    public ChatFocusChangeListener(
            ChatEngineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(
            View  v,
            boolean hasFocus) {
        if (hasFocus) {
            activity.showChatList();
        }
    }
}
