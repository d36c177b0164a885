package com.calrozo.parent.widgets

import androidx.annotation.ColorInt

/**
 * One slice of a PieView: its share (any unit; the view scales the slices to the circle), its
 * title and its colour.
 */
class PieHelper(val sweep: Float, val title: String, @ColorInt val color: Int)
