package com.calrozo.parent.ui.screen.create_chore

import android.view.View
import android.view.animation.Animation

/**
 * Closes the dialog once its closing animation has played.
 */
class ModalOutAnimationListener(private val dialog: SubmitChoreDialog) : Animation.AnimationListener {

    /**
     * When mDialogView is null, neither step runs and the dialog stays open.
     */
    override fun onAnimationEnd(animation: Animation) {
        // Hidden first so the content does not flash back at its start state; the dismiss is
        // posted so it runs after the current animation frame.
        dialog.mDialogView?.visibility = View.GONE
        dialog.mDialogView?.post { dialog.dismiss() }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
