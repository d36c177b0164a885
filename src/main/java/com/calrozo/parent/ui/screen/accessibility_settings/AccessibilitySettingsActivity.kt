package com.calrozo.parent.ui.screen.accessibility_settings

import android.content.Intent
import android.os.Bundle
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.google.android.material.button.MaterialButton

/**
 * Shown by web filtering when the kid's device has not granted the accessibility permission. The
 * caller clears the task behind it, so OK goes on to home.
 */
class AccessibilitySettingsActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_accessibility_settings

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MaterialButton>(R.id.mbAccessibilityDone).setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            // These flags drop every activity in the task, so back from home leaves the app
            // instead of returning here or to web filtering.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }
}
