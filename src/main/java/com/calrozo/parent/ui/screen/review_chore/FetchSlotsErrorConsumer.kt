package com.calrozo.parent.ui.screen.review_chore

import io.reactivex.functions.Consumer

/**
 * A failed slot fetch is only logged; the page's slot and type pickers then stay empty.
 */
object FetchSlotsErrorConsumer : Consumer<Throwable> {
    /**
     * Being the error handler, this keeps RxJava from raising an unhandled-error crash; nothing is
     * rethrown.
     */
    override fun accept(error: Throwable) {
        error.printStackTrace()
    }
}
