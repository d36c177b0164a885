package com.calrozo.parent.ui.screen.add_rules

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.rules.web_filtering.WebFIlteringActivity

/**
 * The rules a parent can set for the selected kid's device. Opened from the dashboard with the
 * kid id; the rule screens read the kid from SingleTon, which the kid list sets.
 */
class AddRulesActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_add_rules

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.ivBackRules).setOnClickListener { onBackPressed() }
        findViewById<MaterialCardView>(R.id.mcvWebFiltering).setOnClickListener {
            startActivity(Intent(this, WebFIlteringActivity::class.java))
        }
    }
}
