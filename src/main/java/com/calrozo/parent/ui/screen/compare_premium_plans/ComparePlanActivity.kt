package com.calrozo.parent.ui.screen.compare_premium_plans

import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity

class ComparePlanActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_compare_plan

    override fun getFragmentContainerId(): Int = 0
}
