package com.calrozo.parent.ui.screen.chores

import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity

/**
 * The older chore picker. Its chips (filterSelection.MyAdapter) share the multi-select mode
 * through isMultiSelectOn: a long tap turns it on, and plain taps then toggle chores.
 */
class ChoresActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_chores

    override fun getFragmentContainerId(): Int = 0

    companion object {
        /**
         * This lives in the companion, so it outlives the activity and stays on until something
         * sets it to false.
         */
        var isMultiSelectOn: Boolean = false
    }
}
