package com.calrozo.parent.ui.screen.add_device_tutorial

import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity

class AddDeviceTutActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_add_device_tut

    override fun getFragmentContainerId(): Int = 0
}
