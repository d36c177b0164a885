package com.calrozo.parent.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment

/**
 * A DialogFragment that shows the subclass's layout with its style and theme, sized by
 * getWidth/getHeight once it starts.
 */
abstract class BaseDialogFragment : DialogFragment() {

    @LayoutRes
    abstract fun getLayoutRes(): Int

    /** One of DialogFragment.STYLE_* */
    abstract fun getStyle(): Int

    @StyleRes
    abstract fun getDialogStyle(): Int

    abstract fun getWidth(): Int

    abstract fun getHeight(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, or it does not apply to that
        // dialog.
        setStyle(getStyle(), getDialogStyle())
    }

    /**
     * attachToRoot is false because the dialog adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onStart() {
        super.onStart()
        // The window exists by onStart. When the fragment is embedded instead of shown as a
        // dialog, dialog is null and nothing is resized.
        dialog?.window?.setLayout(getWidth(), getHeight())
    }
}
