/*
 * Opens the rules screen from a dashboard tile and checks its premium markers against the plan:
 * all three show on plan 0 and none show on plan 13. Each rule card must start its own screen.
 */
package com.calrozo.parent.ui.screen.add_rules

import android.view.View
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.rules.RulesFixture
import com.calrozo.parent.ui.screen.rules.games_apps.GamesAppsActivity
import com.calrozo.parent.ui.screen.rules.location_rule.LocationRulesActivity
import com.calrozo.parent.ui.screen.rules.web_filtering.WebFIlteringActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddRulesActivityTest {

    /**
     * The premium badges of the web, games and location cards, checked together for each plan.
     */
    private val markers = listOf(R.id.tvPremiumWeb, R.id.tvPremiumGames, R.id.tvPremiumLocation)

    @Test
    fun rulesTileOpensEachRuleWithThePremiumMarkerOfTheFreePlans() {
        val intent = RulesFixture.dashboardTile(RulesFixture.kidSelected(planId = "0"), 3)
        assertEquals(AddRulesActivity::class.java.name, intent.component?.className)
        val rules = Robolectric.buildActivity(AddRulesActivity::class.java, intent).setup().get()
        markers.forEach { assertEquals(View.VISIBLE, rules.findViewById<View>(it).visibility) }
        mapOf(
            R.id.mcvWebFiltering to WebFIlteringActivity::class.java,
            R.id.mcvGamesApps to GamesAppsActivity::class.java,
            R.id.mcvLocation to LocationRulesActivity::class.java
        ).forEach { (card, screen) ->
            rules.findViewById<View>(card).performClick()
            // nextStartedActivity removes the intent it returns, so each card's check sees only
            // the start that card caused.
            assertEquals(screen.name, shadowOf(rules).nextStartedActivity.component?.className)
        }

        // A paid plan shows no marker
        MainApp.dataManager.prefManager.planId = "13"
        // A second screen is built from the same intent after the plan change, and the markers are
        // checked on it.
        val paid = Robolectric.buildActivity(AddRulesActivity::class.java, intent).setup().get()
        markers.forEach { assertEquals(View.GONE, paid.findViewById<View>(it).visibility) }
    }
}
