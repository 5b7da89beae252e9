package home;

import android.view.View;

public final class DetailClickListener implements View.OnClickListener {
        public final HomeAdapter adapter;
        public final String name;
        public final String group;
        public final String detail;

        public DetailClickListener(HomeAdapter adapter, String name, String group, String detail) {
            super();
            this.adapter = adapter;
            this.name = name;
            this.group = group;
            this.detail = detail;
        }

        @Override
        public final void onClick(View view) {
            // The host gets the category, its market and the card colour code, in that order.
            this.adapter.host.openMarket(this.name, this.group, this.detail);
        }
    }
