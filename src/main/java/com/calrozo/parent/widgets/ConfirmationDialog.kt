/*
 * Shows a confirmation dialog whose title, confirm label and type come from the chained setters.
 * These values are read once in onCreate, so they must be set before the dialog is first shown.
 * onStart animates the content view in. Tapping the cancel row fades the window, runs the
 * modal-out animation on the content view and dismisses when that ends. Tapping the confirm row
 * only hands the input's text to the registered listener and leaves dismissal to the caller.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Transformation
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.textfield.TextInputEditText
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseDialog
import com.calrozo.parent.widgets.alert.OptAnimationLoader

class ConfirmationDialog(context: Context) : BaseDialog(context, R.style.alert_dialog) {

    /**
     * Must be set through setOnClickListener before the confirm row is tapped, since reading this
     * lateinit property while unset throws UninitializedPropertyAccessException.
     */
    private lateinit var onClickListener: OnClickListener

    fun setOnClickListener(onClickListener: OnClickListener){
        this.onClickListener = onClickListener
    }

    fun setBtnText(btnText : String): ConfirmationDialog {
        this.btnText = btnText
        return this
    }

    fun setHeadText(headText: String) : ConfirmationDialog{
        this.headText = headText
        return this
    }

    fun setType(typeText : String) : ConfirmationDialog{
        this.typeText = typeText
        return this
    }

    private var mErrorInAnim: Animation? = null
    private var mErrorXInAnim: AnimationSet? = null
    private var mSuccessLayoutAnimSet: AnimationSet? = null
    private var mSuccessBowAnim: Animation? = null
    /**
     * Assigned in onCreate to the window's content view and animated in onStart and on dismissal,
     * so it stays null until onCreate has run.
     */
    var mDialogView: View? = null
    private var mModalInAnim: AnimationSet? = null
    private var mModalOutAnim: AnimationSet? = null
    private var mOverlayOutAnim: Animation? = null
    val TAG = ConfirmationDialog::class.java.simpleName
    private var mCloseFromCancel: Boolean = false
    private var btnYesColor = 0
    private var choreShowDuration : String? = null

    internal var btnText = ""
    internal var headText = ""
    internal var typeText = ""

    /**
     * The window fade and the modal-out animation start together. The dialog is actually dismissed
     * only when the modal-out animation reaches its end listener.
     */
    private fun dismissWithAnimation(fromCancel: Boolean) {
        mCloseFromCancel = fromCancel
        val llCancel = findViewById<LinearLayout>(R.id.llNo)
        llCancel!!.startAnimation(mOverlayOutAnim)
        mDialogView!!.startAnimation(mModalOutAnim)
    }

    @LayoutRes
    override fun getLayoutRes(): Int = R.layout.dialog_logout_confirm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        val tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
        if (tvTitle != null)
            tvTitle.text = headText
        val tvYes = findViewById<AppCompatTextView>(R.id.tvYes)
        if (tvYes != null)
            tvYes.text = btnText
        // Logout and device removal both get a cancel row and no days input, and differ only in
        // title size: 18 here and 16 below, in sp, because setTextSize with a bare float uses sp.
        // Any other type keeps the layout's own defaults.
        if (TextUtils.equals(typeText, "logout")) {
            val llCancel = findViewById<LinearLayout>(R.id.llNo)
            llCancel!!.visibility = View.VISIBLE
            val editText = findViewById<TextInputEditText>(R.id.tietChoreDays)
            editText!!.visibility = View.GONE
            val tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
            tvTitle!!.textSize = 18f
        }
        if (TextUtils.equals(typeText, "device_remove")) {
            val llCancel = findViewById<LinearLayout>(R.id.llNo)
            llCancel!!.visibility = View.VISIBLE
            val editText = findViewById<TextInputEditText>(R.id.tietChoreDays)
            editText!!.visibility = View.GONE
            val tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
            tvTitle!!.textSize = 16f
        }

        mErrorInAnim = OptAnimationLoader.loadAnimation(context, R.anim.error_frame_in)
        mErrorXInAnim =
            OptAnimationLoader.loadAnimation(context, R.anim.error_x_in) as AnimationSet
        mSuccessBowAnim =
            OptAnimationLoader.loadAnimation(context, R.anim.success_bow_roate)
        mSuccessLayoutAnimSet =
            OptAnimationLoader.loadAnimation(context, R.anim.success_mask_layout) as AnimationSet
        mModalInAnim =
            OptAnimationLoader.loadAnimation(context, R.anim.modal_in) as AnimationSet
        mModalOutAnim =
            OptAnimationLoader.loadAnimation(context, R.anim.modal_out) as AnimationSet
        mModalOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // Hiding the content stops it from being drawn back at its untransformed position
                // before the posted dismiss runs.
                mDialogView!!.visibility = View.GONE
                mDialogView!!.post {
                    dismiss()
                }
            }
        })

        // Fades the whole dialog window out
        mOverlayOutAnim = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                val window = this@ConfirmationDialog.window
                val wlp = window!!.attributes
                // interpolatedTime runs from 0 to 1 over the 120 ms duration, so at 0.25 the
                // window alpha is 0.75. Assigning the attributes back makes the window apply the
                // new alpha.
                wlp.alpha = 1 - interpolatedTime
                this@ConfirmationDialog.window!!.attributes = wlp
            }
        }
        mOverlayOutAnim!!.setDuration(120)

        val llCancel = findViewById<LinearLayout>(R.id.llNo)
        // Passing true records this close as a cancel in mCloseFromCancel.
        llCancel?.setOnClickListener {
            dismissWithAnimation(
                true
            )
        }

        val llYes = findViewById<LinearLayout>(R.id.llYes)
        llYes?.setOnClickListener {
            // Sends the current text of tietChoreDays even for logout and device_remove, where
            // that field is hidden, and does not close the dialog.
            onClickListener.onClick(findViewById<TextInputEditText>(R.id.tietChoreDays)!!.text.toString())
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, after onCreate has set mDialogView, so the content animates in each
        // time the dialog is shown.
        mDialogView!!.startAnimation(mModalInAnim)
    }

    fun setBtnYesColor(btnYesColor: Int): ConfirmationDialog {
        this.btnYesColor = btnYesColor
        return this
    }

    fun setEditTextData(choreShowDuration: String):ConfirmationDialog{
        this.choreShowDuration = choreShowDuration
        return this
    }


    private fun playAnimation() {
    }

    interface OnClickListener {
        fun onClick(text: String)
    }
}
