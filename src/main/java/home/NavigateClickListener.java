/*
 * Hands a name and a commodity flag to the adapter host's openChat when tapped; the adapter's
 * binds pass market names with false and commodity names with true.
 */
package home;

import android.view.View;

public final class NavigateClickListener
            implements View.OnClickListener {
        public final HomeAdapter adapter;
        public final String chatName;
        public final boolean isCommodity;

        public NavigateClickListener(HomeAdapter adapter, String chatName, boolean isCommodity) {
            this.adapter = adapter;
            this.chatName = chatName;
            this.isCommodity = isCommodity;
        }

        @Override
        public final void onClick(View unused) {
            this.adapter.host.openChat(chatName, isCommodity);
        }
    }
