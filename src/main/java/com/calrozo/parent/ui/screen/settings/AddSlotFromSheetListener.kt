/*
 * Handles submit from an add-slot dialog opened from the slot bottom sheet. It starts a progress
 * loader, sends the slot through the settings view model, and routes the outcome to the from-sheet
 * consumers. The activity is reached through the sheet listener's click listener.
 */
package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.utils.startProgressLoader

class AddSlotFromSheetListener(
    val sheetListener: SelectSlotSheetListener,
    val addSlotDialog: AddSlotDialog
) : AddSlotDialog.SetOnClickListener {
    override fun addDialogSlot(name: String, startTime: String?, endTime: String?) {
        sheetListener.clickListener.activity.startProgressLoader().apply {
            // Only the request chain is guarded here, so if either time is null nothing is sent.
            if (startTime != null && endTime != null)
                sheetListener.clickListener.activity.settingViewModel
                    .addSettingChoreSlot(name, startTime, endTime)
                    .subscribe(
                        AddSlotFromSheetSuccessConsumer(startTime, this@AddSlotFromSheetListener, endTime, name, this),
                        AddSlotFromSheetErrorConsumer(startTime, this@AddSlotFromSheetListener, endTime, name, this)
                    ).also {
                        // The subscription is added to the activity's composite disposable so it
                        // is disposed with the others held there.
                        sheetListener.clickListener.activity.compositeDisposable.add(it)
                    }

        }
    }
}
