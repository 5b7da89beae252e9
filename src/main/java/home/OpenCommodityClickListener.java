package home;

import android.view.View;

// Click listener for opening commodity type list
public final class OpenCommodityClickListener implements View.OnClickListener {

    public final String name;
    public final HomeAdapter adapter;
    public final String variety;
    public final String colorCode;

    public OpenCommodityClickListener(HomeAdapter adapter, String name, String variety, String colorCode) {
        this.adapter = adapter;
        this.name = name;
        this.variety = variety;
        this.colorCode = colorCode;
    }

    @Override
    public final void onClick(View view) {
        // All three values are fixed when the listener is created and passed unchanged, in order,
        // to openCommodity.
        adapter.host.openCommodity(name, variety, colorCode);
    }
}
