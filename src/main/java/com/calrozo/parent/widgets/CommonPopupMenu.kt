/*
 * Builds a PopupMenu with one item per FrequencyData, in list order, and reports the index of the
 * picked item. The dismiss listener reports a cancel only when the menu closes without a pick.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.calrozo.parent.pojo.FrequencyData

/**
 * A drop-down list under a view; reports the position picked, or a cancel when it closes without
 * a pick.
 */
object CommonPopupMenu {

    fun showDependentListPopup(
        context: Context, fragment: Int, listType: Int, view: View,
        dataList: ArrayList<FrequencyData>, popupCallback: OnPopupCallback
    ) {
        val popup = PopupMenu(context, view)
        // Each item's id and order are its index, so the callback gets a position in dataList, not
        // the data's value.
        dataList.forEachIndexed { position, data -> popup.menu.add(0, position, position, data.type) }
        // The flag is needed because the dismiss listener also runs after a pick.
        var picked = false
        popup.setOnMenuItemClickListener { item ->
            picked = true
            popupCallback.onPopupItemClick(item.itemId)
            true
        }
        // Runs on every close; the flag keeps a pick from also being reported as a cancel.
        popup.setOnDismissListener { if (!picked) popupCallback.onPopupCancel() }
        popup.show()
    }

    interface OnPopupCallback {
        fun onPopupItemClick(position: Int)
        fun onPopupCancel()
    }
}
