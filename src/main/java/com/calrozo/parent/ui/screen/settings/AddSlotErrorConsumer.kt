/*
 * Handles a failed add-slot request by printing the stack trace and dismissing the progress
 * loader. The add-slot dialog is left open.
 */
package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.functions.Consumer

class AddSlotErrorConsumer(
    val startTime: String?,
    val dialogListener: AddSlotDialogListener,
    val endTime: String?,
    val name: String?,
    val progresLoader: ProgressLoaderDialog
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        progresLoader.dismiss()
    }
}
