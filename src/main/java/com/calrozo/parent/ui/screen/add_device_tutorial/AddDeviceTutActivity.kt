package com.calrozo.parent.ui.screen.add_device_tutorial

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.utils.Constants

/**
 * How to add a kid's device. Opened with extra DEVICE_COUNT, the number of devices the plan still
 * allows.
 */
class AddDeviceTutActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_add_device_tut

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(Constants.DEVICE_COUNT)?.let {
            findViewById<AppCompatTextView>(R.id.tvDeviceCount).text = "Devices you can still add: $it"
        }
    }
}
