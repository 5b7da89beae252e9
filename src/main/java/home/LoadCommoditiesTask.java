/*
 * Switches the adapter to mode 2 and shows every commodity unfiltered: run fills allItems from
 * commodities, then posts to the handler's thread to refill filteredItems, set count and notify
 * the adapter and host.
 */
package home;

import android.os.Handler;

/**
 * Task when loading commodities list
 */
public final class LoadCommoditiesTask implements Runnable {

    public final HomeAdapter adapter;
    public final Handler handler;

    public LoadCommoditiesTask(HomeAdapter adapter, Handler handler) {
        this.adapter = adapter;
        this.handler = handler;
    }

    @Override
    public final void run() {
        adapter.loading = false;
        adapter.mode = 2;
        adapter.allItems.clear();
        adapter.allItems.addAll(adapter.commodities);

        handler.post(new Runnable() {
            @Override
            public final void run() {
                // filteredItems is copied from commodities, not allItems, so both hold the full
                // list.
                adapter.filteredItems.clear();
                adapter.filteredItems.addAll(adapter.commodities);
                adapter.count = adapter.filteredItems.size();
                adapter.notifyDataSetChanged();
                adapter.notifyHost(adapter.count);
            }
        });
    }
}
