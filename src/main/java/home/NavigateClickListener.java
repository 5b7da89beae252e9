package home;

import android.view.View;

public final class NavigateClickListener
            implements View.OnClickListener {
        public final HomeAdapter adapter;
        public final String name;
        public final boolean flag;

        public NavigateClickListener(HomeAdapter adapter, String name, boolean flag) {
            this.adapter = adapter;
            this.name = name;
            this.flag = flag;
        }

        @Override
        public final void onClick(View unused) {
            // The flag is true for commodity cards and false for market and category cards.
            this.adapter.host.openChat(name, flag);
        }
    }
