package carousel;

import androidx.recyclerview.widget.RecyclerView;

import wellarel.in.carouselview.CarouselView;

/**
 * Keeps the carousel's current page in step with scrolling: when a scroll settles, the page
 * nearest the middle becomes the current one.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {

    public final CarouselView carousel;

    public ScrollListener(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only a settled scroll changes the page; drags and flings in progress do not.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int position = carousel.findCenteredPosition();
            // A negative position means no page is centred. An unchanged page is not reported
            // again.
            if (position >= 0 && position != carousel.getCurrentPosition()) {
                carousel.setCurrentPosition(position);
                CarouselListener listener = carousel.getListener();
                if (listener != null) {
                    listener.onPositionChange(position);
                }
            }
        }
    }
}
