/*
 * Error handler for saving the profile: it closes the progress loader so the screen is not left
 * blocked, prints the stack trace and shows no message.
 */
package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.functions.Consumer

internal class SaveProfileErrorConsumer(private val progresLoader: ProgressLoaderDialog) :
    Consumer<Throwable> {
    override fun accept(e: Throwable) {
        progresLoader.dismiss()
        e.printStackTrace()
    }

}
