package home;

import android.view.View;

// Click listener that opens the message list for a pair
public final class OpenPairClickListener implements View.OnClickListener {

    public final HomeAdapter adapter;
    public final String first;
    public final int index;
    public final String second;

    public OpenPairClickListener(HomeAdapter adapter, String first, int index, String second) {
        this.adapter = adapter;
        this.first = first;
        this.index = index;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        // The forum value is read from filteredPairs at click time. If the list has shrunk below
        // index, get throws IndexOutOfBoundsException.
        adapter.host.openMarket(first, adapter.filteredPairs.get(index).second, second);
    }
}
