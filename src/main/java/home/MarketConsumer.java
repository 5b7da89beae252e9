package home;

import java.util.List;
import java.util.function.BiConsumer;

// Collects the category/market pairs of one market.
public final class MarketConsumer implements BiConsumer<String, List<String>> {
    public final HomeAdapter outer;

    public MarketConsumer(HomeAdapter homeAdapter) {
        this.outer = homeAdapter;
    }

    @Override
    public final void accept(String key, List<String> list1) {
        // Each category in the list becomes one pair with this market as its second element.
        list1.forEach(new ItemPairConsumer(this.outer, key));
    }
}
