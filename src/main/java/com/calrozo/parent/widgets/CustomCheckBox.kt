/*
 * Extends the AppCompat checkbox so the checked state can be set or toggled without firing the
 * change listener. The listener passed to setOnCheckedChangeListener is remembered. A silent
 * change detaches it, changes the state and then reattaches it.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox

class CustomCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    private var listener: OnCheckedChangeListener? = null
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    /**
     * With alsoNotify false the listener gets no callback for this change, and with true this acts
     * like the plain setChecked.
     */
    fun setChecked(checked: Boolean, alsoNotify: Boolean) {
        if (!alsoNotify) {
            super.setOnCheckedChangeListener(null)
            super.setChecked(checked)
            super.setOnCheckedChangeListener(listener)
        } else {
            super.setChecked(checked)
        }
    }

    fun toggle(alsoNotify: Boolean) {
        if (!alsoNotify) {
            super.setOnCheckedChangeListener(null)
            super.toggle()
            super.setOnCheckedChangeListener(listener)
        } else {
            super.toggle()
        }
    }
}
