package com.calrozo.parent.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of `spacing` pixels between the cells of a grid with `spanCount` columns.
 */
class GridItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With 3 columns and spacing 30: lefts 0, 10, 20 and rights 20, 10, 0, so every cell gives
        // up 20 px and each gap is 30.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // Cells in the first row get no top gap.
        if (position >= spanCount) outRect.top = spacing
    }
}
