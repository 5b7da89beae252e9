package wellarel.`in`.carouselview

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.VelocityTracker
import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import carousel.CarouselListener
import carousel.PageChangeRunnable
import carousel.ScrollListener

/**
 * [CarouselView] requires a [CarouselLayoutManager] as its layout manager.
 */
class CarouselView : RecyclerView {

    var velocityTracker: VelocityTracker? = null
    var currentPosition = 0

    var autoScroll = false

    // True to scroll back and forth between the ends of the list instead of jumping back to the start
    var loopMode = false

    // Created on first access
    private var scheduler: AutoScrollTimer? = null
        get() {
            // The timer is built once with the delayMillis of that moment; later changes to
            // delayMillis do not reach an existing timer.
            if (field == null) {
                field = AutoScrollTimer(delayMillis)
            }
            return field
        }

    // Used to set the anchor for the center item
    @get:JvmName("getAnchor")
    var anchor = 0
        set(value) {
            // Relayout is requested only when the value actually changes.
            if (field != value) {
                field = value
                manager.apply {
                    this@CarouselView.requestLayout()
                }
            }
        }

    var autoStartEnabled = true

    // Delay during consecutive auto scroll - milliseconds
    var delayMillis = 5000L

    // Direction of auto scrolling in loop mode
    var scrollForward = true

    // True (default) to restart the timer after each auto scroll
    var autoRestart = true

    /**
     * Always null; setting a listener has no effect.
     */
    var listener: CarouselListener?
        get() = null
        set(listener) {}

    // The one scroll listener, added again only after it is removed
    private val scrollListener = ScrollListener(this)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {}

    // Returns the center of the given child along the scrolling axis
    fun getChildCenter(child: View?): Int {
        return if (manager.orientation == OrientationHelper.VERTICAL) {
            // The child must not be null; the !! throws otherwise.
            child?.top!!  + child.height / 2
        } else {
            child?.left!!  + child.width / 2
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        clipToPadding = false
        overScrollMode = OVER_SCROLL_NEVER
        anchor = 0

        // Listen to scroll changes
        removeOnScrollListener(scrollListener)
        addOnScrollListener(scrollListener)

        // Posted so it runs after the current pass, once children can be laid out and a centered
        // position found.
        post {
            scrollToOffset(0)
            // The timer, cancelled when the view was detached, starts again from the full delay.
            if (autoScroll) scheduler?.run { cancel(); start() }
        }
    }

    override fun onDetachedFromWindow() {
        // A detached view is not scrolled on; the timer stops until the view is attached again.
        scheduler?.cancel()
        super.onDetachedFromWindow()
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)

        // itemCount is never negative, so this runs for every non-null adapter; a null adapter
        // (the view cleared) skips it.
        if (adapter != null && adapter.itemCount >= 0) {
            clipToPadding = false
            overScrollMode = OVER_SCROLL_NEVER
            anchor = 0

            // Listen to scroll changes
            removeOnScrollListener(scrollListener)
            addOnScrollListener(scrollListener)

            post {
                scrollToOffset(0)
                // Reading the property only creates the timer; starting it happens elsewhere.
                if (autoScroll) scheduler
            }
        }
    }

    /**
     * Returns a [CarouselLayoutManager] cast from the layout manager of this view.
     *
     * @return a [CarouselLayoutManager] cast from the layout manager of this view.
     */
    val manager: CarouselLayoutManager
        get() = getLayoutManager() as CarouselLayoutManager

    /**
     * Returns half of this view's size in the scrolling direction. E.g. if scrolling is
     * vertical, half of the height will be returned. If scrolling is horizontal, half of the
     * width will be returned.
     *
     * @return half of this view's size in the scrolling direction.
     */
    private val parentAnchor: Int
        /**
         * Half the width for horizontal scrolling or half the height for vertical, e.g. width 1000
         * gives 500.
         */
        private get() = (if (manager.orientation == OrientationHelper.VERTICAL) height else width) / 2

    /**
     * @return The position of the laid out item whose center is closest to the middle of this view,
     * or -1 if there is none.
     */
    fun findCenteredPosition(): Int {
        val anchor: Int = parentAnchor
        val last = manager.findLastVisibleItemPosition()
        var minChildViewOffset: Int
        val first = manager.findFirstVisibleItemPosition()
        if (first < 0) return -1
        var result = first
        val view: View? = manager.findViewByPosition(first)
        minChildViewOffset = anchor - getChildCenter(view)
        // E.g. anchor 500 and child centers 300 and 520 give offsets 200 and -20, so the second
        // child wins. On a tie the earlier position is kept.
        for (i in first + 1..last) {
            val childOffset = anchor - getChildCenter(manager.findViewByPosition(i))
            if (Math.abs(childOffset) < Math.abs(minChildViewOffset)) {
                minChildViewOffset = childOffset
                result = i
            }
        }
        return result
    }

    override fun onScrollStateChanged(state: Int) {
        // the current scrolling has finished
        if (state == SCROLL_STATE_IDLE) {
            if (autoScroll) scheduler?.start()
            // Reverse the scroll direction when the start or end of the list is reached
            scrollForward = if (currentPosition == DEFAULT_POSITION) true else if (currentPosition == (adapter?.itemCount ?: 0) - 1) false else scrollForward
        }
    }

    override public fun onScrolled(dx: Int, dy: Int) { }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        // The page change is reported in a later message, after the superclass call has run.
        post(PageChangeRunnable(this, position))
    }

    fun startAutoScroll() {
        scheduler?.start()
        autoRestart = true
    }

    fun scrollToOffset(offset: Int) {
        if (findCenteredPosition() > -1) {
            var position = findCenteredPosition() + offset
            // Clamped to 0..itemCount-1, e.g. with 5 items, centered 4 plus offset 1 stays 4.
            position = if (position > 0) {
                if (position < adapter!!.itemCount - 1) position else adapter!!.itemCount - 1
            } else {
                0
            }
            smoothScrollToPosition(position)
            currentPosition = position
        }
    }

    inner class AutoScrollTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1L) {
        override fun onTick(millisUntilFinished: Long) { }

        override fun onFinish() {
            if (loopMode) {
                if (scrollForward) scrollToOffset(1) else scrollToOffset(-1)
            } else {
                if (currentPosition >= (adapter?.itemCount ?: 0) - 1) {
                    // Outside loop mode, reaching the last item jumps back to the first.
                    scrollToPosition(DEFAULT_POSITION)
                } else {
                    scrollToOffset(1)
                }
            }
            // Cancel and restart makes the timer repeat every delayMillis while autoRestart is
            // true; onTick does nothing, so the 1 ms interval only sets how often it ticks.
            cancel()
            if (autoRestart) start()
        }
    }

    val isReversed: Boolean
        get() = if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL && manager.reverseLayout)
            true
        else if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL && !manager.reverseLayout)
            false
        else if (ViewCompat.getLayoutDirection(this) != ViewCompat.LAYOUT_DIRECTION_RTL && manager.reverseLayout)
            false
        else ViewCompat.getLayoutDirection(this) != ViewCompat.LAYOUT_DIRECTION_RTL && !manager.reverseLayout


    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
