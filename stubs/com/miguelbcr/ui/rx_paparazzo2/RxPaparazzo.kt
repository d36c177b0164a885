// Stand-in for RxPaparazzo (not served by any registry): the image picker's entry point.
package com.miguelbcr.ui.rx_paparazzo2

import android.app.Application

object RxPaparazzo {
    internal var application: Application? = null

    /** Keeps the application, whose storage receives the picked images. */
    @JvmStatic
    fun register(application: Application) {
        this.application = application
    }
}
