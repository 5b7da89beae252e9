/*
 * Records each category of one market as a (category, market) pair in the adapter's pairSet and
 * keeps the first market seen for each category. If markets A then B both list x, x stays mapped
 * to A.
 */
package home;

import android.util.Pair;

import java.util.function.Consumer;

public final class ItemPairConsumer implements Consumer<String> {
    public final HomeAdapter adapter;
    public final String market;

    public ItemPairConsumer(HomeAdapter adapter, String market) {
        this.adapter = adapter;
        this.market = market;
    }

    @Override
    public final void accept(String category) {
        this.adapter.pairSet.add(new Pair<>(category, this.market));
        if (!this.adapter.firstMarketByCategory.containsKey(category)) {
            this.adapter.firstMarketByCategory.put(category, this.market);
        }
    }
}
