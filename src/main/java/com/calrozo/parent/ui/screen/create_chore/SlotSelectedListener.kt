/*
 * Takes the row picked in the slot sheet, closes the sheet, stores its position as slotId and
 * shows the row text with the dialog's animation.
 */
package com.calrozo.parent.ui.screen.create_chore

import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

class SlotSelectedListener(val clickListener: SlotClickListener, val selectDataBottomSheet: SelectDataBottomSheet) : SelectDataBottomSheet.SetOnClickListener {
    override fun onclick(pos: Int, data: String) {
        selectDataBottomSheet.dismiss()
        // Unlike the other pickers, the slot position is kept as a string, so the third row stores
        // "2".
        clickListener.dialog.slotId=pos.toString()
        clickListener.dialog.findViewById<AppCompatTextView>(R.id.slotSC).text = data
        clickListener.dialog.findViewById<AppCompatTextView>(R.id.slotSC).startAnimation(clickListener.dialog.anim)
    }
}
