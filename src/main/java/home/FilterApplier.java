/*
 * Rebuilds the favourites-only list for the adapter's current mode in two phases. run fills a
 * staging list from the full source list, then posts to the handler's thread, which copies that
 * staging list into the displayed filtered list, sets count and notifies the adapter and host.
 * Favourite keys carry a prefix per kind: "@" for markets, "!" for commodity name plus variety,
 * and "#" for pairs and categories.
 */
package home;

import android.os.Handler;
import android.util.Pair;

import model.CommodityItem;

/**
 * Task that filters the items into lists according to the favourites
 */
public final class FilterApplier implements Runnable {

    public final HomeAdapter adapter;
    public final Handler handler;

    public FilterApplier(HomeAdapter adapter, Handler handler) {
        this.adapter = adapter;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // loading is set true here, while the load tasks set it false.
        adapter.loading = true;

        // Modes 1 and 4 share the market lists, 2 is commodities, 3 is pairs and 5 is categories;
        // any other mode changes no list but still notifies with the old count.
        int mode = adapter.mode;

        if (mode == 1 || mode == 4) {
            adapter.marketSuggestions.clear();
            for (String marketName : adapter.marketNames) {
                if (adapter.favourites.contains("@" + marketName)) {
                    adapter.marketSuggestions.add(marketName);
                }
            }
        } else if (mode == 2) {
            adapter.allItems.clear();
            for (CommodityItem commodityItem : adapter.commodities) {
                // Name and Variety are joined with no separator, e.g. name "Wheat" and variety
                // "Lokwan" match the key "!WheatLokwan".
                if (adapter.favourites.contains("!" + commodityItem.Name + commodityItem.Variety)) {
                    adapter.allItems.add(commodityItem);
                }
            }
        } else if (mode == 3) {
            adapter.pairs.clear();
            for (Pair<String, String> pair : adapter.pairSet) {
                // Only pair.first is checked, so pairs with the same first value are kept or
                // dropped together.
                if (adapter.favourites.contains("#" + pair.first)) {
                    adapter.pairs.add(pair);
                }
            }
        } else if (mode == 5) {
            adapter.allSuggestions.clear();
            for (String category : adapter.marketItems) {
                if (adapter.favourites.contains("#" + category)) {
                    adapter.allSuggestions.add(category);
                }
            }
        }

        handler.post(new Runnable() {
            @Override
            public final void run() {
                // mode is read again on the handler thread, so if it changed after staging, the
                // copy uses the new mode's staging list.
                int mode = adapter.mode;
                if (mode == 1 || mode == 4) {
                    adapter.filteredMarkets.clear();
                    adapter.filteredMarkets.addAll(adapter.marketSuggestions);
                    adapter.count = adapter.filteredMarkets.size();
                } else if (mode == 2) {
                    adapter.filteredItems.clear();
                    adapter.filteredItems.addAll(adapter.allItems);
                    adapter.count = adapter.filteredItems.size();
                } else if (mode == 3) {
                    adapter.filteredPairs.clear();
                    adapter.filteredPairs.addAll(adapter.pairs);
                    adapter.count = adapter.filteredPairs.size();
                } else if (mode == 5) {
                    adapter.filteredSuggestions.clear();
                    adapter.filteredSuggestions.addAll(adapter.allSuggestions);
                    adapter.count = adapter.filteredSuggestions.size();
                }

                adapter.notifyDataSetChanged();
                adapter.notifyHost(adapter.count);
            }
        });
    }
}
