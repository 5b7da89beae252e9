/*
 * Visits each market with its category list and passes every category, with the market name, to an
 * ItemPairConsumer; pair order follows the market map's iteration order.
 */
package home;

import java.util.List;
import java.util.function.BiConsumer;

// Collects the category/market pairs of one market.
public final class MarketConsumer implements BiConsumer<String, List<String>> {
    public final HomeAdapter adapter;

    public MarketConsumer(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void accept(String market, List<String> categories) {
        categories.forEach(new ItemPairConsumer(this.adapter, market));
    }
}
