package com.calrozo.parent.ui.screen.add_rules

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.rules.games_apps.GamesAppsActivity
import com.calrozo.parent.ui.screen.rules.location_rule.LocationRulesActivity
import com.calrozo.parent.ui.screen.rules.web_filtering.WebFIlteringActivity

/**
 * The rules a parent can set for the selected kid's device. Opened from the dashboard with the
 * kid id; the rule screens read the kid from SingleTon, which the kid list sets. Plans 0 and 8
 * show the premium marker on each rule, as the dashboard does on its rules tile.
 */
class AddRulesActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_add_rules

    override fun getFragmentContainerId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.ivBackRules).setOnClickListener { onBackPressed() }
        // No stored plan gives null, and then no marker shows. Stored text must be a number,
        // because toInt throws NumberFormatException otherwise.
        val planId = MainApp.dataManager.prefManager.planId?.toInt()
        // The rule screens are started without extras because they read the kid from SingleTon.
        mapOf(
            R.id.mcvWebFiltering to WebFIlteringActivity::class.java,
            R.id.mcvGamesApps to GamesAppsActivity::class.java,
            R.id.mcvLocation to LocationRulesActivity::class.java
        ).forEach { (card, screen) ->
            findViewById<MaterialCardView>(card).setOnClickListener { startActivity(Intent(this, screen)) }
        }
        // Only the markers change. The cards open their screens on every plan.
        if (planId == 0 || planId == 8) {
            listOf(R.id.tvPremiumWeb, R.id.tvPremiumGames, R.id.tvPremiumLocation)
                .forEach { findViewById<View>(it).visibility = View.VISIBLE }
        }
    }
}
