/*
 * On click, opens the slot-selection bottom sheet with the activity's current slot list and wires
 * the sheet's callbacks to SelectSlotSheetListener. Nothing happens when the list is null or
 * empty.
 */
package com.calrozo.parent.ui.screen.settings

import android.view.View
import com.calrozo.parent.ui.screen.edit_chore.SelectFrequencyBottomSheet

class SelectSlotClickListener(val activity: SettingsActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val hasSlots = activity.listSLots?.isNotEmpty()
        // hasSlots is null when listSLots is null, so this check and the one below together skip
        // both null and empty lists.
        if (hasSlots != null) {
            if (hasSlots && activity.listSLots != null) {
                activity.listSLots?.run {
                    val selectSlotBottomSheet = SelectSlotBottomSheet(this)
                    selectSlotBottomSheet.setSetOnClickListener(SelectSlotSheetListener(this@SelectSlotClickListener, selectSlotBottomSheet))
                    selectSlotBottomSheet.show(activity.supportFragmentManager, SelectFrequencyBottomSheet::class.java.simpleName)
                }
            }
        }
    }

}
