package carousel;

/**
 * Told when the carousel shows another page.
 */
public interface CarouselListener {
    /**
     * position is the adapter index of the new current page.
     */
    void onPositionChange(int position);
}
