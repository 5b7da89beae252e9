/*
 * Click handler for the category cards of one selected market: it holds the bound card's category,
 * market and colour and passes all three to the adapter host's openMarket when tapped.
 */
package home;

import android.view.View;

public final class DetailClickListener implements View.OnClickListener {
        public final HomeAdapter adapter;
        public final String category;
        public final String market;
        public final String colorCode;

        public DetailClickListener(HomeAdapter adapter, String category, String market, String colorCode) {
            this.adapter = adapter;
            this.category = category;
            this.market = market;
            this.colorCode = colorCode;
        }

        @Override
        public final void onClick(View view) {
            this.adapter.host.openMarket(this.category, this.market, this.colorCode);
        }
    }
