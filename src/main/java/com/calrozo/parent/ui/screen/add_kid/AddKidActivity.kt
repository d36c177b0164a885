package com.calrozo.parent.ui.screen.add_kid

import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity

class AddKidActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_add_kid

    override fun getFragmentContainerId(): Int = 0
}
