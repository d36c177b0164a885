/*
 * Handles submit from the add-slot dialog. It starts a progress loader, asks the settings view
 * model to add the slot, and hands the loader to AddSlotSuccessConsumer and AddSlotErrorConsumer,
 * which dismiss it when the request ends.
 */
package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.utils.startProgressLoader

class AddSlotDialogListener(
    val clickListener: AddSlotClickListener,
    val addSlotDialog: AddSlotDialog
) : AddSlotDialog.SetOnClickListener {
    override fun addDialogSlot(name: String, startTime: String?, endTime: String?) {

        clickListener.activity.startProgressLoader().apply {
            // The if has no braces, so it guards only the request chain; if either time is null,
            // nothing is sent.
            if (startTime != null && endTime != null)
                clickListener.activity.settingViewModel
                    .addSettingChoreSlot(name, startTime, endTime)
                    .subscribe(
                        AddSlotSuccessConsumer(startTime, this@AddSlotDialogListener, endTime, name, this),
                        AddSlotErrorConsumer(startTime, this@AddSlotDialogListener, endTime, name, this)
                    ).also {
                        // The subscription is added to the activity's composite disposable so it
                        // is disposed with the others held there.
                        clickListener.activity.compositeDisposable.add(it)
                    }

        }
    }
}
