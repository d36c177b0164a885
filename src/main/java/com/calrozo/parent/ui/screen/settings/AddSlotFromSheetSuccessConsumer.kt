/*
 * Handles the response to an add-slot request made from the bottom sheet. The loader is dismissed
 * first. A true success flag then closes the bottom sheet and the dialog and reloads settings,
 * while a false flag or a null response shows a toast and keeps the dialog open.
 */
package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.pojo.AddSlotResponse
import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.functions.Consumer

class AddSlotFromSheetSuccessConsumer(
    val startTime: String?,
    val listener: AddSlotFromSheetListener,
    val endTime: String?,
    val name: String?,
    val progresLoader: ProgressLoaderDialog
) : Consumer<AddSlotResponse> {
    override fun accept(addSlotResponse: AddSlotResponse?) {
        progresLoader.dismiss()
        if (addSlotResponse?.success == true) {
            // SelectSlotSheetListener.addSlot has already dismissed the sheet before opening the
            // dialog, so this is a second dismissal of the same sheet.
            listener.sheetListener.selectSlotBottomSheet.dismiss()
            listener.addSlotDialog.dismiss()
            listener.sheetListener.clickListener.activity.fetchSettingsData()
        } else {
            listener.sheetListener.clickListener.activity.toastMake("Add Slot failed")
        }
    }
}
