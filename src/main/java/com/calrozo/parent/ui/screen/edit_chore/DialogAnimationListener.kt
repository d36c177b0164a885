/*
 * Dismisses an EditChoreDialog once its animation ends, hiding its view first; repeat and start
 * events are ignored.
 */
package com.calrozo.parent.ui.screen.edit_chore

import android.view.View
import android.view.animation.Animation

class DialogAnimationListener(private val dialog: EditChoreDialog) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        dialog.mDialogView!!.visibility = View.GONE
        // Posting defers dismissal until after this animation callback returns.
        dialog.mDialogView!!.post(object : Runnable {
            override fun run() {
                dialog.dismiss()
            }
        })
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }
}
