/*
 * Handles submit from the add-slot dialog. It starts a progress loader, asks the settings view
 * model to add the slot, and routes the result to the always-close success and error consumers,
 * which receive the loader to dismiss.
 */
package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.utils.startProgressLoader

class AddSlotAlwaysCloseDialogListener(
    val clickListener: AddSlotAlwaysCloseClickListener,
    val addSlotDialog: AddSlotDialog
) : AddSlotDialog.SetOnClickListener {
    override fun addDialogSlot(name: String, startTime: String?, endTime: String?) {

        clickListener.activity.startProgressLoader().apply {
            // Without both times no request is sent and neither consumer runs.
            if (startTime != null && endTime != null) {
                clickListener.activity.settingViewModel
                    .addSettingChoreSlot(name, startTime, endTime)
                    .subscribe(
                        AddSlotAlwaysCloseSuccessConsumer(startTime, this@AddSlotAlwaysCloseDialogListener, endTime, name, this),
                        AddSlotAlwaysCloseErrorConsumer(startTime, this@AddSlotAlwaysCloseDialogListener, endTime, name, this)
                    )?.also {
                        // The subscription is added to the activity's composite disposable so it
                        // is disposed along with the others held there.
                        clickListener.activity.compositeDisposable.add(it)
                    }
            }
        }
    }

}
