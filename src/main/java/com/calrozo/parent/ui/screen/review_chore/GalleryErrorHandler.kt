/*
 * Handles a failed gallery pick by printing its stack trace.
 */
package com.calrozo.parent.ui.screen.review_chore

import io.reactivex.functions.Consumer

object GalleryErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
    }
}
