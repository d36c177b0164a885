package com.calrozo.parent.ui.screen.signup_parent

import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity

class SignUpActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_sign_up

    override fun getFragmentContainerId(): Int = 0
}
