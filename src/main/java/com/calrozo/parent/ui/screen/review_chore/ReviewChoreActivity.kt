package com.calrozo.parent.ui.screen.review_chore

import com.google.gson.JsonArray
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity

class ReviewChoreActivity : BaseActivity() {

    /** One JSON object per chore under review, in the order of the pages. */
    var jsonArray = JsonArray()

    override fun getLayoutRes(): Int = R.layout.activity_review_chore

    override fun getFragmentContainerId(): Int = 0
}
