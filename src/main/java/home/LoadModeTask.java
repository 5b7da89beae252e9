package home;

import android.os.Handler;

/**
 * Task when loading market lists
 */
public final class LoadModeTask implements Runnable {

    public final HomeAdapter adapter;
    public final int mode;
    public final Handler handler;

    public LoadModeTask(HomeAdapter adapter, int mode, Handler handler) {
        this.adapter = adapter;
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Only marketSuggestions is filled here. The displayed list, filteredMarkets, is replaced inside
        // the posted runnable on the handler's thread.
        adapter.loading = false;
        adapter.mode = mode;
        adapter.marketSuggestions.clear();
        adapter.marketSuggestions.addAll(adapter.marketNames);

        handler.post(new Runnable() {
            @Override
            public final void run() {
                adapter.filteredMarkets.clear();
                adapter.filteredMarkets.addAll(adapter.marketNames);
                // count is read after the copy, so the host is told the new size.
                adapter.count = adapter.filteredMarkets.size();
                adapter.notifyDataSetChanged();
                adapter.notifyHost(adapter.count);
            }
        });
    }
}
