/*
 * Bottom sheet fragment that inflates the frequency layout and holds a caller-supplied click
 * callback, while onViewCreated only delegates to the base class.
 */
package com.calrozo.parent.ui.common_bottom_sheet

import android.os.Bundle
import android.view.View

import com.calrozo.parent.R
import com.calrozo.parent.widgets.RoundedBottomSheetDialogFragment

/**
 * Bottom sheet for selecting a slot.
 */
class SelectSlotBottomSheet : RoundedBottomSheetDialogFragment() {
    override fun getLayoutRes(): Int = R.layout.bottom_sheet_frequency

    /**
     * Lateinit, so reading it before setSetOnClickListener runs throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var setOnClickListener: SetOnClickListener

    fun setSetOnClickListener(setOnClickListener: SetOnClickListener) {
        this.setOnClickListener = setOnClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Callback that takes a position and a frequency string.
     */
    interface SetOnClickListener {
        fun onclick(pos: Int, frequency : String)
    }

}
