/*
 * Reacts to the slot bottom sheet. Choosing a slot shows its name and times on the settings
 * screen, stores its id and name on the activity, persists the id through the view model and
 * closes the sheet. Choosing add closes the sheet and opens an add-slot dialog whose submit goes
 * to AddSlotFromSheetListener.
 */
package com.calrozo.parent.ui.screen.settings

import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Slot
import com.calrozo.parent.utils.dateFormater

class SelectSlotSheetListener(
    val clickListener: SelectSlotClickListener,
    val selectSlotBottomSheet: SelectSlotBottomSheet
) : SelectSlotBottomSheet.SetOnClickListener {
    override fun onclick(pos: Int, slot: Slot) {
        clickListener.activity.findViewById<AppCompatTextView>(R.id.tvSlotName).text = slot.slotName

        clickListener.activity.slotId = slot.slotId
        clickListener.activity.slotName = slot.slotName

        selectSlotBottomSheet.dismiss()
        // This runs after slotId is assigned above, so the saved id is the chosen slot's.
        clickListener.activity.settingViewModel.saveSelectedSlotId(clickListener.activity.slotId)

        // The hour and minute parts are read from the HH:mm:ss string separately and parsed to
        // Int, so 07:05:00 would give 7 and 5. A null result from dateFormater leaves the value
        // null.
        val startTime = clickListener.activity.dateFormater(slot.startTime, "HH", "HH:mm:ss")?.toInt()
        val startTimeMinute = clickListener.activity.dateFormater(slot.startTime, "mm", "HH:mm:ss")?.toInt()

        val endTime = clickListener.activity.dateFormater(slot.endTime, "HH", "HH:mm:ss")?.toInt()
        val endTimeMinute = clickListener.activity.dateFormater(slot.endTime, "mm", "HH:mm:ss")?.toInt()

        endTimeMinute?.let { minute ->
            endTime?.let { (it * 60 + minute).toFloat() }?.let {
                startTimeMinute?.let { startMinute ->
                    startTime?.let { it * 60 + startMinute }
                }
            }
        }

        // The parts are rejoined without zero padding, so 7 and 5 become "7:5". That string is
        // then formatted from the HH:mm pattern to h:mm a for display.
        clickListener.activity.findViewById<AppCompatTextView>(R.id.tvTime).text =
            clickListener.activity.dateFormater("$startTime:$startTimeMinute", "h:mm a", "HH:mm")

        clickListener.activity.findViewById<AppCompatTextView>(R.id.tvEndTime).text =
            clickListener.activity.dateFormater("$endTime:$endTimeMinute", "h:mm a", "HH:mm")
    }

    /**
     * The sheet is dismissed before the dialog opens, and the dialog is prefilled with the
     * activity's current slotName.
     */
    override fun addSlot() {
        selectSlotBottomSheet.dismiss()
        val dialog = AddSlotDialog(clickListener.activity, clickListener.activity.slotName)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setSetOnClickListener(AddSlotFromSheetListener(this@SelectSlotSheetListener, dialog))
        dialog.show()
    }

}
