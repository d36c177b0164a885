/*
 * Handles the add-slot response. The loader is dismissed first. A true success flag then closes
 * the dialog and reloads settings data, while a false flag or a null response shows a toast and
 * leaves the dialog open.
 */
package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.pojo.AddSlotResponse
import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.functions.Consumer

class AddSlotSuccessConsumer(
    val startTime: String?,
    val dialogListener: AddSlotDialogListener,
    val endTime: String?,
    val name: String?,
    val progresLoader: ProgressLoaderDialog
) : Consumer<AddSlotResponse> {
    override fun accept(addSlotResponse: AddSlotResponse?) {
        progresLoader.dismiss()
        if (addSlotResponse?.success == true) {
            dialogListener.addSlotDialog.dismiss()
            dialogListener.clickListener.activity.fetchSettingsData()
        } else {
            dialogListener.clickListener.activity.toastMake("Add Slot failed")
        }
    }
}
