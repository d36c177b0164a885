package com.calrozo.parent.ui.screen.settings

import android.view.View

/**
 * Same as the other click listener, but it wires the listener variant that keeps the dialog open
 * on failure.
 */
class AddSlotClickListener19(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = AddSlotDialog(activity, activity.slotName)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setSetOnClickListener(AddSlotDialogListener19(this@AddSlotClickListener19, dialog))
        dialog.show()
    }

}
