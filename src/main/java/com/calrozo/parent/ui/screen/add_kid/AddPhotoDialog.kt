/*
 * A dialog that offers camera or gallery as the photo source. Each tap is forwarded to a
 * SetOnClick listener along with the dialog itself, so the listener can close it. onCreate loads
 * the animations and wires the two rows, and onStart plays the modal-in animation on the content
 * view. dismissWithAnimation plays modal-out, whose end listener hides the view and posts the real
 * dismiss. If setSetOnClick has not been called, taps do nothing.
 */
package com.calrozo.parent.ui.screen.add_kid

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Transformation
import android.widget.LinearLayout

import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseDialog
import com.calrozo.parent.widgets.alert.OptAnimationLoader

/**
 * The context must be non-null. The theme defaults to alert_dialog_choser.
 */
open class AddPhotoDialog(context: Context?, theme: Int = R.style.alert_dialog_choser) :
    BaseDialog(context!!, theme) {
    private var setOnClick: SetOnClick? = null

    private var mDialogView: View? = null

    private var mModalInAnim: AnimationSet? = null
    private var mModalOutAnim: AnimationSet? = null
    private var mOverlayOutAnim: Animation? = null
    private var mErrorInAnim: Animation? = null
    private var mErrorXInAnim: AnimationSet? = null
    private var mSuccessLayoutAnimSet: AnimationSet? = null
    private var mSuccessBowAnim: Animation? = null
    private var type = 0
    internal var text = ""
    private var cotentText : String? = null

    private var mCloseFromCancel: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val win = window ?: throw NullPointerException()
        // The window's content view is the view that the modal in and out animations run on.
        // onStart and dismissWithAnimation throw if it has not been set here first.
        mDialogView = win.decorView.findViewById(android.R.id.content) as View

        mErrorInAnim = OptAnimationLoader.loadAnimation(context, R.anim.error_frame_in)

        mErrorXInAnim = OptAnimationLoader.loadAnimation(context, R.anim.error_x_in) as AnimationSet
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(context, R.anim.success_bow_roate)
        mSuccessLayoutAnimSet =
            OptAnimationLoader.loadAnimation(context, R.anim.success_mask_layout) as AnimationSet

        mModalInAnim = OptAnimationLoader.loadAnimation(context, R.anim.modal_in) as AnimationSet
        mModalOutAnim = OptAnimationLoader.loadAnimation(context, R.anim.modal_out) as AnimationSet
        mModalOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                val dialogView =
                    mDialogView ?: throw NullPointerException()
                // The view is hidden first so it does not flash back to full size while the dialog
                // finishes closing.
                dialogView.visibility = View.GONE
                val dialogView1 =
                    mDialogView ?: throw NullPointerException()
                // Posting delays dismiss() until after the current animation callback has
                // returned.
                dialogView1.post {
                    dismiss()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

       // Both rows must exist in the dialog's layout, or the !! throws during onCreate.
       findViewById<LinearLayout>(R.id.llCamera)!!.setOnClickListener {
                    setOnClick?.onCameraClick(this)

       }

        findViewById<LinearLayout>(R.id.llGallery)!!.setOnClickListener {
                    setOnClick?.onGalleryClick(this)

       }

        // Window alpha goes from 1 to 0 over 120 ms. For example, at interpolatedTime 0.25 the
        // alpha is 0.75.
        mOverlayOutAnim = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // fades the dialog window out
                val win = window ?: throw NullPointerException()
                val lp = win!!.attributes
                lp.alpha = 1 - interpolatedTime
                val wind = window ?: throw NullPointerException()
                wind!!.attributes = lp
            }
        }
        mOverlayOutAnim!!.duration = 120
    }

    /**
     * The modal-in animation plays every time the dialog is started, including when it is shown
     * again after being hidden.
     */
    override fun onStart() {
        val dialogView = mDialogView ?: throw NullPointerException()
        dialogView!!.startAnimation(mModalInAnim)
    }

    /**
     * Back-press and outside-touch cancels end up here. They dismiss at once, without the
     * modal-out animation.
     */
    override fun cancel() {
        dismiss()
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    fun dismissWithAnimation() {
        dismissWithAnimation(false)
    }

    /**
     * Starting modal-out is all that is needed; the listener set in onCreate performs the actual
     * dismiss when the animation ends.
     */
    private fun dismissWithAnimation(fromCancel: Boolean) {
        mCloseFromCancel = fromCancel

        val dialogView = mDialogView ?: throw NullPointerException()
        dialogView!!.startAnimation(mModalOutAnim)
    }

    open fun setSetOnClick(setOnClick: SetOnClick) {
        this.setOnClick = setOnClick
    }

    internal override fun getLayoutRes(): Int {
        return R.layout.dialog_chooser
    }

    /**
     * Both callbacks receive the dialog so the listener can close it, for example with
     * dismissWithAnimation, after handling the choice.
     */
    interface SetOnClick {
        fun onCameraClick(dialog: AddPhotoDialog)
        fun onGalleryClick(dialog: AddPhotoDialog)
    }

    companion object {

        val NORMAL_TYPE = 0
        var ERROR_TYPE = 1
            private set
        var SUCCESS_TYPE = 2
            private set
        var WARNING_TYPE = 3
            private set
        var CUSTOM_IMAGE_TYPE = 4
            private set
        var PROGRESS_TYPE = 5
            private set
    }

}
