/*
 * Takes the row picked in the chore-time sheet, closes the sheet, stores the row position as
 * choreTimeType and shows the row text with the dialog's animation.
 */
package com.calrozo.parent.ui.screen.create_chore

import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

class ChoreTimeSelectedListener(val clickListener: ChoreTimeClickListener, val selectDataBottomSheet: SelectDataBottomSheet) : SelectDataBottomSheet.SetOnClickListener {
    override fun onclick(pos: Int, data: String) {
        selectDataBottomSheet.dismiss()
        // The stored value is the zero-based position, so it follows the order of the list given
        // to ChoreTimeClickListener.
        clickListener.dialog.choreTimeType=pos
        clickListener.dialog.findViewById<AppCompatTextView>(R.id.chore_time_unit).text = data
        clickListener.dialog.findViewById<AppCompatTextView>(R.id.chore_time_unit).startAnimation(clickListener.dialog.anim)
    }
}
