/*
 * Cancel listener with an empty body, so cancelling triggers no extra action.
 */
package com.calrozo.parent.ui.screen.settings

import android.content.DialogInterface

internal object UploadCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {
    }

}
