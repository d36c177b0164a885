/*
 * Fills the upgrade layout with the title and subtitle passed to the constructor, and routes its
 * two buttons to one optional listener. The click handlers read the listener field only when
 * tapped, so it may be set before or after the dialog is shown.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseDialog

/**
 * Tells the parent that a feature needs a higher plan: "upgrade now" or cancel.
 */
class UpgradeAlertDialog(context: Context, private val title: String, private val subTitle: String) :
    BaseDialog(context) {

    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    override fun getLayoutRes(): Int = R.layout.dialog_upgrade_alert

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatTextView>(R.id.tvTitleUpgrade).text = title
        findViewById<AppCompatTextView>(R.id.tvSubTitleUpgrade).text = subTitle
        // Tapping upgrade does not dismiss the dialog, so the listener must close it if that is
        // wanted.
        findViewById<View>(R.id.clUpgradeNow).setOnClickListener { onClickListener?.upgradeNow() }
        // Cancel dismisses first and then tells the listener; with no listener set, it only
        // dismisses.
        findViewById<View>(R.id.tvCancelUpgrade).setOnClickListener {
            dismiss()
            onClickListener?.onCancelClick()
        }
    }

    interface OnClickListener {
        fun upgradeNow()
        fun onCancelClick()
    }
}
