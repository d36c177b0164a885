package com.calrozo.parent.ui.screen.home

import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity

class HomeActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_home

    override fun getFragmentContainerId(): Int = 0
}
