package com.calrozo.parent.ui.screen.create_chore

import android.view.animation.Animation

/**
 * The blink on a picked label needs no follow-up when it starts, repeats or ends.
 */
class AnimationEndListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
