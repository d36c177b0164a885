/*
 * Shows the install-kid-device alert through BaseDialog, using the layout that getLayoutRes
 * returns. onCreate loads the entry and exit animations and wires the two buttons to a
 * caller-supplied OnClickListener, and onStart plays the modal-in animation on the content view.
 * setOnClickListener must be called before either button is tapped, because the lateinit listener
 * throws UninitializedPropertyAccessException until it is set.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Transformation
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseDialog
import com.calrozo.parent.widgets.alert.OptAnimationLoader

/**
 * A null context throws NullPointerException at the !! before the dialog is built.
 */
class InstallKidDialog(context: Context?) :
    BaseDialog(context!!, R.style.alert_dialog) {
    private var mErrorInAnim: Animation? = null
    private var mErrorXInAnim: AnimationSet? = null
    private var mSuccessLayoutAnimSet: AnimationSet? = null
    private var mModalInAnim: AnimationSet? = null
    private var mModalOutAnim: AnimationSet? = null
    private var mOverlayOutAnim: Animation? = null
    private var mDialogView: View? = null
    val TAG: String = InstallKidDialog::class.java.simpleName
    private var mSuccessBowAnim: Animation? = null
    private lateinit var onClickListener: OnClickListener
    internal var headText = ""
    internal var btnText = ""
    internal var typeText = ""
    private var mCloseFromCancel = false
    private var red_text = 0
    private var choreShowDuration: String? = null

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window's content view is the target of the modal in and out animations.
        mDialogView = getWindow()!!.getDecorView()
            .findViewById(android.R.id.content)
        mErrorInAnim =
            OptAnimationLoader.loadAnimation(context, R.anim.error_frame_in)
        mErrorXInAnim =
            OptAnimationLoader.loadAnimation(context, R.anim.error_x_in) as AnimationSet?
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(
            context,
            R.anim.success_bow_roate
        )
        mSuccessLayoutAnimSet = OptAnimationLoader.loadAnimation(
            context,
            R.anim.success_mask_layout
        ) as AnimationSet?
        mModalInAnim =
            OptAnimationLoader.loadAnimation(context, R.anim.modal_in) as AnimationSet?
        mModalOutAnim =
            OptAnimationLoader.loadAnimation(context, R.anim.modal_out) as AnimationSet?
        mModalOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mDialogView!!.visibility = View.GONE
                mDialogView!!.post(Runnable { dismiss() })
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Fades the whole window: alpha is 1 minus interpolatedTime, so halfway through (0.5) the
        // window is at 0.5, reaching 0 at the end of the 120 ms.
        mOverlayOutAnim = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                val window = getWindow()
                val wlp = window!!.attributes
                wlp.alpha = 1 - interpolatedTime
                getWindow()!!.attributes = wlp
            }
        }
        mOverlayOutAnim!!.duration = 120

        // Lookups are null-checked, so a layout missing either id leaves that button without a
        // listener instead of crashing.
        val tvYes = findViewById<AppCompatTextView>(R.id.tvYesDelete)
        if (tvYes != null) {
            tvYes.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener.onInstallClick()
                }

            })
        }
        val tvNo = findViewById<AppCompatTextView>(R.id.tvNo)
        if (tvNo != null) {
            tvNo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener.onOkClick()
                }

            })
        }

    }

    override fun onStart() {
        super.onStart()
        // onStart runs on each show, so the entry animation replays every time the dialog appears.
        mDialogView!!.startAnimation(mModalInAnim)
    }

    override fun getLayoutRes(): Int {
        return R.layout.install_kid_device_alert
    }


    /**
     * The host implements this to learn which button was tapped: the yes button calls
     * onInstallClick and the no button calls onOkClick. Neither button dismisses the dialog.
     */
    interface OnClickListener {
        fun onInstallClick()
        fun onOkClick()
    }
}
