package com.calrozo.parent.widgets.alert

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes

/**
 * Loads the dialogs' animations; an anim whose root is a set comes back as an AnimationSet.
 */
object OptAnimationLoader {
    /**
     * JvmStatic lets Java call it as OptAnimationLoader.loadAnimation. An unknown id throws
     * Resources.NotFoundException.
     */
    @JvmStatic
    fun loadAnimation(context: Context, @AnimRes id: Int): Animation = AnimationUtils.loadAnimation(context, id)
}
