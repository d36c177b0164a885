/*
 * Handles RxJava errors by printing the throwable's stack trace.
 */
package com.calrozo.parent.ui.screen.edit_chore

import io.reactivex.functions.Consumer

object ThrowablePrinter : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
