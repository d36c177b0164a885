/*
 * Inflates the loader layout through BaseDialog, removes the title bar and clears the window's
 * background, so only the layout's own drawing shows over the screen.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import com.calrozo.parent.ui.base.BaseDialog
import com.calrozo.parent.R

/**
 * A spinner over the screen while a request runs; the caller dismisses it.
 */
class ProgressLoaderDialog(context: Context?) : BaseDialog(context) {

    override fun getLayoutRes(): Int = R.layout.dialog_progress_loader

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is put in the window, so this runs
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
