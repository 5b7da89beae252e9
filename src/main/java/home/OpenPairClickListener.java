package home;

import android.view.View;

// Click listener that opens the message list for a pair
public final class OpenPairClickListener implements View.OnClickListener {

    public final HomeAdapter adapter;
    public final String category;
    public final int index;
    public final String colorCode;

    public OpenPairClickListener(HomeAdapter adapter, String category, int index, String colorCode) {
        this.adapter = adapter;
        this.category = category;
        this.index = index;
        this.colorCode = colorCode;
    }

    @Override
    public final void onClick(View view) {
        // The district value is read from filteredPairs at click time. If the list has shrunk below
        // index, get throws IndexOutOfBoundsException.
        adapter.host.openMarket(category, adapter.filteredPairs.get(index).second, colorCode);
    }
}
