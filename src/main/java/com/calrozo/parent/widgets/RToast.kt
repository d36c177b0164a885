/*
 * Shows a short Toast from the held context in one call.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.widget.Toast

/**
 * The app's short toast.
 */
class RToast(private val context: Context) {
    fun message(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
