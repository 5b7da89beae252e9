package carousel;

import android.content.Context;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import banner.CarouselImageAdapter;
import wellarel.in.carouselview.CarouselLayoutManager;
import wellarel.in.carouselview.CarouselView;

/**
 * Binds the ads carousel of the home list: its layout manager, one page per snap, and the image
 * adapter.
 */
public final class CarouselBinder {

    public final Context context;
    public final RecyclerView carousel;
    public final CarouselImageAdapter adapter;

    public CarouselBinder(Context context, CarouselView carousel, CarouselImageAdapter adapter) {
        this.context = context;
        this.carousel = carousel;
        this.adapter = adapter;
        // A new layout manager is set on every bind.
        carousel.setLayoutManager(new CarouselLayoutManager(context));
        // A snap helper can be attached once per view; the row is rebound on every refresh.
        if (carousel.getOnFlingListener() == null) {
            // A second snap helper on the same view would throw IllegalStateException.
            new PagerSnapHelper().attachToRecyclerView(carousel);
        }
        carousel.setAdapter(adapter);
    }

    /**
     * Only scrolls. The current page and the listener are not updated here.
     */
    public final void setCurrentItem(int position, boolean smooth) {
        if (smooth) {
            carousel.smoothScrollToPosition(position);
        } else {
            carousel.scrollToPosition(position);
        }
    }
}
