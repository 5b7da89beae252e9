package carousel;

import wellarel.in.carouselview.CarouselView;

/**
 * Posted after a jump to a page: records the page as the current one and tells the listener.
 */
public final class PageChangeRunnable implements Runnable {

    public final CarouselView carousel;
    public final int position;

    public PageChangeRunnable(CarouselView carousel, int position) {
        this.carousel = carousel;
        this.position = position;
    }

    @Override
    public final void run() {
        // The page is set before the listener runs, and the listener is told even if the page did
        // not change.
        carousel.setCurrentPosition(position);
        CarouselListener listener = carousel.getListener();
        if (listener != null) {
            listener.onPositionChange(position);
        }
    }
}
