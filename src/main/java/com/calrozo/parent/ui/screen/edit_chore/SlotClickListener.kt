/*
 * Lets the user pick a slot for an EditChoreDialog from its slotLists in a SelectDataBottomSheet,
 * then stores the choice and animates the slot label.
 */
package com.calrozo.parent.ui.screen.edit_chore

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

class SlotClickListener(private val dialog: EditChoreDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        // If slotLists is null, no sheet is built and the click does nothing.
        val sheet = dialog.slotLists?.let { SelectDataBottomSheet(it) }
        sheet?.setSetOnClickListener(object : SelectDataBottomSheet.SetOnClickListener {
            override fun onclick(pos: Int, data: String) {
                sheet.dismiss()
                // slotId keeps the position as text, so position 2 becomes "2", while the label
                // shows the picked data.
                dialog.slotId = pos.toString()
                dialog.findViewById<AppCompatTextView>(R.id.tvSlotEC).text = data
                dialog.findViewById<AppCompatTextView>(R.id.tvSlotEC).startAnimation(dialog.getAnim())
            }
        })
        if (sheet != null) {
            val activity = dialog.contextinstance as AppCompatActivity
            sheet.show(activity.supportFragmentManager, SelectDataBottomSheet::class.java.simpleName)
        }
    }

}
