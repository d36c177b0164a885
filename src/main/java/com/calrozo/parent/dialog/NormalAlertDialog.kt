/*
 * Shows an alert dialog with a title, a subtitle and one button, and calls the listener's
 * setCancel both when the button is tapped and when the dialog is cancelled. The texts come from
 * the constructor or from saved state and are put into the layout's text views in onViewCreated.
 * The screen width is also read there and sets the dialog's width. show adds the fragment in a
 * transaction that may commit after state is saved, and only logs an IllegalStateException.
 */
package com.calrozo.parent.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseDialogFragment
import kotlin.math.roundToInt

/**
 * Both texts default to empty, which is what a recreated instance holds until onCreate restores
 * them.
 */
class NormalAlertDialog(var title: String = "", var subTitle:String = "") : BaseDialogFragment() {
    private var widthScreen = 0
    private var heightScreen = 0

    override fun getLayoutRes(): Int = R.layout.dialog_alert

    override fun getStyle(): Int = DialogFragment.STYLE_NO_FRAME

    override fun getWidth(): Int {
        // A 1080 px wide screen gives 972 px; widthScreen stays 0 until onViewCreated reads the
        // display metrics.
        return (widthScreen * 0.90).roundToInt()
    }

    override fun getDialogStyle(): Int {
        return R.style.alert_dialog
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * The same callback serves the button and cancelling by back or an outside tap.
     */
    interface SetOnClickListener {
        fun setCancel()
    }

    fun setSetOnClickListener(setOnClickListener: SetOnClickListener) {
        this.setOnClickListener = setOnClickListener
    }

    /**
     * Does nothing until set, as in a dialog the framework recreated after a rotation.
     */
    internal var setOnClickListener: SetOnClickListener = object : SetOnClickListener { override fun setCancel() {} }

    // The framework recreates the dialog with the empty constructor, so the texts are kept in its state.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Elvis keeps the constructor value when there is no saved bundle or no saved key.
        title = savedInstanceState?.getString("title") ?: title
        subTitle = savedInstanceState?.getString("subTitle") ?: subTitle
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("subTitle", subTitle)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            // This lets the add go through even after the host saved its state, though the dialog
            // may then be lost if that state is restored.
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("ABSDIALOGFRAG", "Exception", e)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        val displayMetrics = DisplayMetrics()
        // The metrics are filled only while attached to an activity; otherwise both sizes stay 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        widthScreen = displayMetrics.widthPixels
        heightScreen = displayMetrics.heightPixels
        dialog?.setOnCancelListener {
            setOnClickListener.setCancel()
        }

        val textViewTitle= view.findViewById<AppCompatTextView>(R.id.tvTitleUpgrade)
        textViewTitle.text=title

        val textViewSubTitle= view.findViewById<AppCompatTextView>(R.id.tvSubTitleUpgrade)
        textViewSubTitle.text=subTitle


        val btnYes = view.findViewById<ConstraintLayout>(R.id.clUpgradeNow)
        btnYes.setOnClickListener{
            // dismiss does not fire the cancel listener, so setCancel runs once per tap.
            dismiss()
            setOnClickListener.setCancel()
        }


    }
}
