package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.utils.startProgressLoader

class AddSlotDialogListener19(
    val clickListener: AddSlotClickListener19,
    val addSlotDialog: AddSlotDialog
) : AddSlotDialog.SetOnClickListener {
    override fun addDialogSlot(name: String, startTime: String?, endTime: String?) {

        // If either time is null, the loader is already showing and no request is made to dismiss
        // it.
        clickListener.activity.startProgressLoader().apply {
            if (startTime != null && endTime != null)
                clickListener.activity.settingViewModel
                    .addSettingChoreSlot(name, startTime, endTime)
                    .subscribe(
                        AddSlotSuccessConsumer19(startTime, this@AddSlotDialogListener19, endTime, name, this),
                        AddSlotErrorConsumer19(startTime, this@AddSlotDialogListener19, endTime, name, this)
                    ).also {
                        clickListener.activity.compositeDisposable.add(it)
                    }

        }
    }
}
