/*
 * Shows a rounded bottom sheet for choosing how often a chore repeats and reports the choice to a
 * listener as a number and a label: 1 Daily, 2 Weekly, 3 Monthly.
 */
package com.calrozo.parent.ui.screen.edit_chore

import android.os.Bundle
import android.view.View
import com.calrozo.parent.R
import com.calrozo.parent.widgets.RoundedBottomSheetDialogFragment
import kotlinx.android.synthetic.main.bottom_sheet_frequency.*

class SelectFrequencyBottomSheet: RoundedBottomSheetDialogFragment() {

    override fun getLayoutRes(): Int = R.layout.bottom_sheet_frequency

    // Must be set through setSetOnClickListener before any row is tapped, or the lateinit access
    // throws.
    internal lateinit var setOnClickListener: SetOnClickListener

    interface SetOnClickListener {
        fun onclick(pos: Int, frequency: String)
    }

    fun setSetOnClickListener(setOnClickListener: SetOnClickListener) {
        this.setOnClickListener = setOnClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivCancel.setOnClickListener {
            dismiss()
        }

        // Tapping a row does not dismiss the sheet; only ivCancel does, so the listener must close
        // it if needed.
        rlMonthly.setOnClickListener {
            setOnClickListener.onclick(3, "Monthly")
        }

        rlWeekly.setOnClickListener {
            setOnClickListener.onclick(2, "Weekly")
        }

        rlDaily.setOnClickListener {
            setOnClickListener.onclick(1, "Daily")
        }

    }
}
