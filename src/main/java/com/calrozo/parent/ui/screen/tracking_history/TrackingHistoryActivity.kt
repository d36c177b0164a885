package com.calrozo.parent.ui.screen.tracking_history

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.utils.Constants

/**
 * A kid's location history, opened from the dashboard with extra KID_ID. For now only the screen
 * and its way back.
 */
class TrackingHistoryActivity : BaseActivity() {

    private var kidId: String? = null

    override fun getLayoutRes(): Int = R.layout.activity_tracking_history

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kidId = intent.getStringExtra(Constants.KID_ID)
        findViewById<AppCompatImageView>(R.id.ivBackTH).setOnClickListener { onBackPressed() }
    }
}
