// Stand-in for SwipeRevealLayout (not served by any registry): a layout of two children, the
// first a row of actions held at the right edge behind the second, the main view, which the
// user drags to the left to reveal the actions, and which settles open or closed.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Drags only leftward; the library's drag-edge and mode attributes are not read, and it has no
 * open or close calls.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface SwipeListener {
        fun onClosed(view: SwipeRevealLayout?)
        fun onOpened(view: SwipeRevealLayout?)
        fun onSlide(view: SwipeRevealLayout?, slideOffset: Float)
    }

    private var swipeListener: SwipeListener? = null
    /** Told when the layout settles open (true) or closed (false); kept by ViewBinderHelper. */
    internal var onStateChanged: ((Boolean) -> Unit)? = null
    private var open = false
    /** How far the main view sits left of its place (0 or negative). */
    private var offset = 0
    private val secondary: View? get() = if (childCount > 1) getChildAt(0) else null
    private val main: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    private val range: Int get() = secondary?.width ?: 0

    private val dragHelper = ViewDragHelper.create(this, 1f, DragCallback())

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child === main && range > 0

        override fun getViewHorizontalDragRange(child: View) = range

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) =
            left.coerceIn(paddingLeft - range, paddingLeft)

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            offset = left - paddingLeft
            // The row claims the gesture once it moves, so a parent list still gets the other swipes
            if (dx != 0) parent?.requestDisallowInterceptTouchEvent(true)
            swipeListener?.onSlide(this@SwipeRevealLayout, abs(left - paddingLeft).toFloat() / range)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val opening = if (abs(xvel) > 0f) xvel < 0 else paddingLeft - releasedChild.left > range / 2
            dragHelper.settleCapturedViewAt(paddingLeft - if (opening) range else 0, releasedChild.top)
            ViewCompat.postInvalidateOnAnimation(this@SwipeRevealLayout)
        }

        override fun onViewDragStateChanged(state: Int) {
            if (state != ViewDragHelper.STATE_IDLE) return
            val nowOpen = main?.let { it.left < paddingLeft } ?: false
            if (nowOpen == open) return
            open = nowOpen
            onStateChanged?.invoke(open)
            if (open) swipeListener?.onOpened(this@SwipeRevealLayout) else swipeListener?.onClosed(this@SwipeRevealLayout)
        }
    }

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    /** Shows the layout open or closed at once, without telling the listener. */
    internal fun setOpenNow(open: Boolean) {
        this.open = open
        dragHelper.abort()
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        secondary?.let { it.offsetLeftAndRight(right - left - paddingRight - it.right) }
        if (dragHelper.viewDragState == ViewDragHelper.STATE_IDLE) offset = if (open) -range else 0
        main?.offsetLeftAndRight(offset)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }
}
