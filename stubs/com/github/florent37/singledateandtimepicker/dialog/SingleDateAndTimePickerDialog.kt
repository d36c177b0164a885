// Stand-in for SingleDateAndTimePicker's dialog (not served by any registry): shows the picker,
// set up as the builder asks, in a dialog or a bottom sheet.
package com.github.florent37.singledateandtimepicker.dialog

import android.app.Dialog
import android.content.Context
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Locale

class SingleDateAndTimePickerDialog private constructor() {

    class Builder(private val context: Context?) {
        private var mustBeOnFuture = false
        private var bottomSheet = false
        private var displayDays = true
        private var minutesStep: Int? = null
        private var locale: Locale? = null

        fun mustBeOnFuture() = apply { mustBeOnFuture = true }

        fun bottomSheet() = apply { bottomSheet = true }

        fun displayDays(display: Boolean) = apply { displayDays = display }

        fun minutesStep(step: Int) = apply { minutesStep = step }

        /** The platform's wheels are drawn flat; this look is not available. */
        fun curved() = this

        fun customLocale(locale: Locale) = apply { this.locale = locale }

        fun display() {
            val context = context ?: return
            val picker = SingleDateAndTimePicker(context)
            picker.displayDays = displayDays
            locale?.let { picker.setCustomLocale(it) }
            minutesStep?.let { picker.stepMinutes = it }
            if (mustBeOnFuture) picker.mustBeOnFuture()
            val dialog = if (bottomSheet) BottomSheetDialog(context) else Dialog(context)
            dialog.setContentView(picker)
            dialog.show()
        }
    }
}
