package com.calrozo.parent.ui.screen.login

import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity

class LoginActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_login

    override fun getFragmentContainerId(): Int = 0
}
