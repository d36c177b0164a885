/*
 * Handles a failed always-close add-slot request by printing the stack trace and dismissing the
 * progress loader. The slot fields it holds are not read.
 */
package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.functions.Consumer

class AddSlotAlwaysCloseErrorConsumer(
    val startTime: String?,
    val dialogListener: AddSlotAlwaysCloseDialogListener,
    val endTime: String?,
    val name: String?,
    val progresLoader: ProgressLoaderDialog
) :
    Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        progresLoader.dismiss()
    }
}
