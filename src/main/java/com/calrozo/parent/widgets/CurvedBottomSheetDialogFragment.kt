/*
 * Subclasses supply the layout, and the theme supplies the curved sheet. The view is inflated
 * without attaching it to the container.
 */
package com.calrozo.parent.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrozo.parent.R

/**
 * A bottom sheet with a curved top edge that shows the subclass's layout.
 */
abstract class CurvedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    @LayoutRes
    abstract fun getLayoutRes(): Int

    /**
     * The curved top comes from this theme style.
     */
    override fun getTheme(): Int = R.style.CurvedBottomSheetDialogTheme

    /**
     * attachToRoot is false because the fragment attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)
}
