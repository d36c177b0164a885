/*
 * Base for dialogs that only name a layout resource, which onCreate sets as content after platform
 * setup.
 */
package com.calrozo.parent.ui.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle

abstract class BaseDialog : Dialog {

    /**
     * A null context throws here, before Dialog sees it.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, theme: Int) : super(context!!, theme)

    internal abstract fun getLayoutRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
    }

}
