package com.calrozo.parent.ui.screen.create_chore

import io.reactivex.functions.Consumer

/**
 * A failed slot fetch is only logged; the slot and type pickers then stay empty.
 */
class FetchSlotsErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // Passing this as the error consumer stops RxJava from raising
        // OnErrorNotImplementedException when a fetch fails.
        error.printStackTrace()
    }
}
