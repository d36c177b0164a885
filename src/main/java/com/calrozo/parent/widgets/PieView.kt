/*
 * setDate replaces the slices and asks for a redraw. onDraw turns each slice's sweep into its
 * share of the total and draws arcs clockwise from the top, in a circle centred in the view.
 * onTouchEvent turns a tap into an angle measured from the same top origin and walks the running
 * slice ends to find which slice was hit. The click listener is optional.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * A pie chart of PieHelper slices, drawn clockwise from the top. A tap on a slice reports its
 * index to the OnPieClickListener.
 */
class PieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var slices: List<PieHelper> = emptyList()
    private var onPieClickListener: OnPieClickListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    /**
     * Keeps the given list itself as the slices, not a copy.
     */
    fun setDate(data: ArrayList<PieHelper>) {
        slices = data
        invalidate()
    }

    fun setOnPieClickListener(listener: OnPieClickListener) {
        onPieClickListener = listener
    }

    /**
     * Sums the sweeps as doubles and converts the total back to a float.
     */
    private fun total(): Float = slices.sumOf { it.sweep.toDouble() }.toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = total()
        // Nothing is drawn when the total is zero or negative, which also avoids dividing by zero
        // below.
        if (total <= 0f) return
        // The circle's diameter is the smaller side, so a 400 by 300 view has a radius of 150.
        val radius = min(width, height) / 2f
        oval.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        var start = -90f
        for (slice in slices) {
            // For example, sweeps of 1 and 3 become arcs of 90 and 270 degrees.
            val angle = slice.sweep / total * 360f
            paint.color = slice.color
            canvas.drawArc(oval, start, angle, true, paint)
            start += angle
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event returns true, so ACTION_DOWN is consumed and the later ACTION_UP arrives
        // here.
        if (event.action != MotionEvent.ACTION_UP) return true
        val dx = event.x - width / 2f
        val dy = event.y - height / 2f
        val total = total()
        // Taps outside the circle, or when there are no slices, are consumed without a report.
        if (total <= 0f || hypot(dx, dy) > min(width, height) / 2f) return true
        // Degrees clockwise from the top, the same origin onDraw starts at
        val angle = (Math.toDegrees(atan2(dy, dx).toDouble()) + 450) % 360
        // For a tap straight right of the centre, atan2 gives 0, and (0 + 450) % 360 = 90. With
        // sweeps of 1 and 3, the slice ends are 90 and 360, so index 1 is reported because 90 is
        // not less than 90.
        var end = 0.0
        slices.forEachIndexed { index, slice ->
            end += slice.sweep / total * 360.0
            if (angle < end) {
                onPieClickListener?.onPieClick(index)
                return true
            }
        }
        return true
    }

    /**
     * A fun interface, so a lambda can be passed as the listener.
     */
    fun interface OnPieClickListener {
        fun onPieClick(index: Int)
    }
}
