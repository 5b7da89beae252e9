package home;

import android.view.View;

// Click listener for opening commodity type list
public final class OpenCommodityClickListener implements View.OnClickListener {

    public final String first;
    public final HomeAdapter adapter;
    public final String second;
    public final String third;

    public OpenCommodityClickListener(HomeAdapter adapter, String first, String second, String third) {
        this.adapter = adapter;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        // All three values are fixed when the listener is created and passed unchanged, in order,
        // to openDetail.
        adapter.host.openCommodity(first, second, third);
    }
}
