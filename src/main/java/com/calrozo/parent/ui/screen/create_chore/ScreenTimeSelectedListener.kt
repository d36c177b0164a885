/*
 * Takes the row picked in the screen-time sheet, closes the sheet, stores the row position as
 * choreScrenTime and shows the row text with the dialog's animation.
 */
package com.calrozo.parent.ui.screen.create_chore

import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

class ScreenTimeSelectedListener(val clickListener: ScreenTimeClickListener, val selectDataBottomSheet: SelectDataBottomSheet) : SelectDataBottomSheet.SetOnClickListener {
    override fun onclick(pos: Int, data: String) {
        selectDataBottomSheet.dismiss()
        // The zero-based position is kept, not the text, so the first row stores 0.
        clickListener.dialog.choreScrenTime=pos
        clickListener.dialog.findViewById<AppCompatTextView>(R.id.screen_time_unit).text = data
        clickListener.dialog.findViewById<AppCompatTextView>(R.id.screen_time_unit).startAnimation(clickListener.dialog.anim)
    }
}
