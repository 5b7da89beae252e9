package wellarel.in.carouselview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager CarouselView requires: one horizontal row of pages.
 */
public class CarouselLayoutManager extends LinearLayoutManager {

    public CarouselLayoutManager(Context context) {
        // reverseLayout is false, so pages run in adapter order from the start edge.
        super(context, HORIZONTAL, false);
    }
}
