/*
 * Takes the row picked in the type sheet, closes the sheet, stores its position as choreTypeType
 * and shows the row text with the dialog's animation.
 */
package com.calrozo.parent.ui.screen.create_chore

import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

class TypeSelectedListener(val clickListener: TypeClickListener, val selectDataBottomSheet: SelectDataBottomSheet) : SelectDataBottomSheet.SetOnClickListener {
    override fun onclick(pos: Int, data: String) {
        selectDataBottomSheet.dismiss()
        // The zero-based row is stored, so the first entry of typeLists gives 0.
        clickListener.dialog.choreTypeType=pos
        clickListener.dialog.findViewById<AppCompatTextView>(R.id.typeSC).text = data
        clickListener.dialog.findViewById<AppCompatTextView>(R.id.typeSC).startAnimation(clickListener.dialog.anim)
    }
}
