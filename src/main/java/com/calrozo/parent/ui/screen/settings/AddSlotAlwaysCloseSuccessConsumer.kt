/*
 * Handles the add-slot response for the always-close flow. A true success flag reloads settings
 * data, and anything else, including a null response, shows a failure toast.
 */
package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.pojo.AddSlotResponse
import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.functions.Consumer

class AddSlotAlwaysCloseSuccessConsumer(
    val startTime: String?,
    val dialogListener: AddSlotAlwaysCloseDialogListener,
    val endTime: String?,
    val name: String?,
    val progresLoader: ProgressLoaderDialog
) : Consumer<AddSlotResponse> {
    override fun accept(addSlotResponse: AddSlotResponse?) {
        if (addSlotResponse?.success == true) {
            dialogListener.clickListener.activity.fetchSettingsData()
        } else {
            dialogListener.clickListener.activity.toastMake("Add Slot failed")
        }
        // These two dismissals run after either branch, so the loader and the dialog close whether
        // or not the add succeeded.
        progresLoader.dismiss()
        dialogListener.addSlotDialog.dismiss()
    }
}
