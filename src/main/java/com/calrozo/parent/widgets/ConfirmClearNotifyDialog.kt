/*
 * Shows a title set through setHeadText with yes and no buttons. onCreate reads the title and
 * wires the buttons once, so set the title and the listener before the first show.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseDialog

/**
 * Asks to confirm a deletion; "yes" runs the listener and closes, "no" only closes.
 */
class ConfirmClearNotifyDialog(context: Context?) : BaseDialog(context) {

    /**
     * Read only in onCreate, so a change after the dialog is first shown does not update the
     * title.
     */
    private var headText = ""
    private var onClickListener: (() -> Unit)? = null

    /**
     * Returns the dialog for chaining; setOnClickListener returns nothing, so call it last.
     */
    fun setHeadText(headText: String): ConfirmClearNotifyDialog {
        this.headText = headText
        return this
    }

    fun setOnClickListener(onClickListener: () -> Unit) {
        this.onClickListener = onClickListener
    }

    override fun getLayoutRes(): Int = R.layout.dialog_confirm_clear

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = headText
        findViewById<View>(R.id.tvYes).setOnClickListener {
            // The dialog closes first and then runs the listener. With no listener set, yes only
            // closes the dialog.
            dismiss()
            onClickListener?.invoke()
        }
        findViewById<View>(R.id.tvNo).setOnClickListener { dismiss() }
    }
}
