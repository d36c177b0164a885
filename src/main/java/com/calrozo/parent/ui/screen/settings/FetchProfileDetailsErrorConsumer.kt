/*
 * Handles a failed profile-details request by dismissing the progress loader it was given and then
 * printing the stack trace.
 */
package com.calrozo.parent.ui.screen.settings

import com.calrozo.parent.widgets.ProgressLoaderDialog
import io.reactivex.functions.Consumer

class FetchProfileDetailsErrorConsumer(val progresLoader: ProgressLoaderDialog) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        progresLoader.dismiss()
        t.printStackTrace()
    }
}
