/*
 * Opens an add-slot dialog prefilled with the activity's slotName. The dialog can be cancelled by
 * back press or an outside touch, and its submit is wired to AddSlotAlwaysCloseDialogListener.
 */
package com.calrozo.parent.ui.screen.settings

import android.view.View

class AddSlotAlwaysCloseClickListener(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = AddSlotDialog(activity, activity.slotName)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setSetOnClickListener(AddSlotAlwaysCloseDialogListener(this@AddSlotAlwaysCloseClickListener, dialog))
        dialog.show()
    }

}
