/*
 * Switches the adapter to mode 3 and shows every pair unfiltered: run fills pairs from pairSet,
 * then posts to the handler's thread to refill filteredPairs, set count and notify the adapter and
 * host.
 */
package home;

import android.os.Handler;

/**
 * Task when loading varieties list
 */
public final class LoadVarietiesTask implements Runnable {

    public final HomeAdapter adapter;
    public final Handler handler;

    public LoadVarietiesTask(HomeAdapter adapter, Handler handler) {
        this.adapter = adapter;
        this.handler = handler;
    }

    @Override
    public final void run() {
        adapter.loading = false;
        adapter.mode = 3;
        adapter.pairs.clear();
        adapter.pairs.addAll(adapter.pairSet);

        handler.post(new Runnable() {
            @Override
            public final void run() {
                // filteredPairs is copied straight from pairSet, in the set's iteration order.
                adapter.filteredPairs.clear();
                adapter.filteredPairs.addAll(adapter.pairSet);
                adapter.count = adapter.filteredPairs.size();
                adapter.notifyDataSetChanged();
                adapter.notifyHost(adapter.count);
            }
        });
    }
}
