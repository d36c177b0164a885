/*
 * Uses a translucent full-screen theme and shows the drawable given at construction; tapping the
 * picture closes the dialog.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.calrozo.parent.ui.base.BaseDialog
import com.calrozo.parent.R

/**
 * A full-screen help picture shown on a screen's first visit; a tap closes it.
 */
class OverlayDialog(context: Context, @DrawableRes private val image: Int) :
    BaseDialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

    override fun getLayoutRes(): Int = R.layout.dialog_overlay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val overlay = findViewById<ImageView>(R.id.ivOverlay)
        overlay.setImageResource(image)
        // Only a tap on the picture closes the dialog.
        overlay.setOnClickListener { dismiss() }
    }
}
