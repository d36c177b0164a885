/*
 * Tests the screen that lists a kid's apps, each with a switch that blocks or allows it. The kid
 * is picked through RulesFixture. Rows load into rvApps, and each switch tap is saved to the
 * backend. saved() reads back pairs of app name and is_enable flag for kid "1", and each check
 * runs after replied() has seen the loader close. A refused save and a row recycled by scrolling
 * before the reply are both checked to change only the right app.
 */
package com.calrozo.parent.ui.screen.rules.games_apps

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.rules.RulesFixture
import com.calrozo.parent.ui.screen.rules.RulesFixture.replied
import com.calrozo.parent.ui.screen.rules.RulesFixture.visible
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GamesAppsActivityTest {

    /**
     * Pairs of app name and stored flag, read fresh from the backend: "1" allowed, "0" blocked.
     */
    private fun saved() = GamesAppsViewModel().fetchApps("1").await().data.appData.map { it.appname to it.isEnable }

    private fun openWithApps(): RecyclerView {
        val screen = Robolectric.buildActivity(GamesAppsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvApps)
        // The seeded kid 1 has two apps, so two bound rows mean the list has loaded.
        waitUntil { list.childCount == 2 }
        return list
    }

    private fun tapSwitch(list: RecyclerView, row: Int) {
        list.getChildAt(row).findViewById<View>(R.id.sbCanDO).performClick()
        replied()
    }

    @Test
    fun theKidsAppsLoadAndEachIsBlockedOrAllowedWithItsSwitch() {
        RulesFixture.kidSelected()
        val list = openWithApps()
        assertEquals(listOf("Paint", "Racer"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.tvApp).text.toString() })
        // The first tap blocks Paint and the second allows it again; Racer is never touched.
        tapSwitch(list, 0)
        assertEquals(listOf("Paint" to "0", "Racer" to "1"), saved())
        tapSwitch(list, 0)
        assertEquals(listOf("Paint" to "1", "Racer" to "1"), saved())
    }

    @Test
    fun aKidWithoutAppsSeesNoneAndARefusedSwitchChangesNothing() {
        // Kid 2 has no apps, so only tvNoApps is expected.
        RulesFixture.kidSelected(1)
        val empty = Robolectric.buildActivity(GamesAppsActivity::class.java).setup().get()
        waitUntil { visible(empty.findViewById(R.id.tvNoApps)) }

        RulesFixture.kidSelected()
        val list = openWithApps()
        val token = MainApp.dataManager.prefManager.parentBearerToken
        // A stale token gets the save refused. The real token is put back before saved() so the
        // read-back itself works.
        MainApp.dataManager.prefManager.parentBearerToken = "stale"
        tapSwitch(list, 0)
        MainApp.dataManager.prefManager.parentBearerToken = token
        assertEquals(listOf("Paint" to "1", "Racer" to "1"), saved())
    }

    @Test
    fun aSwitchWhoseRowScrolledAwayBeforeTheReplyChangesItsOwnApp() {
        RulesFixture.kidSelected(from = TestBackend.seedWith { seed ->
            for (id in 3..60) seed.getAsJsonArray("apps").add(JsonObject().apply {
                mapOf("id" to "$id", "fk_kid_id" to "1", "appname" to "App $id", "package_name" to "org.example.app$id", "type" to "app",
                    "imageName" to "", "app_icon" to "", "is_enable" to "1").forEach { (k, v) -> addProperty(k, v) }
            })
        })
        val list = Robolectric.buildActivity(GamesAppsActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rvApps)
        waitUntil { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.sbCanDO).performClick()
        // The scroll moves row 0 off screen before the reply, so its holder can be reused for
        // another app.
        list.scrollBy(0, 5000)
        replied()
        val apps = (list.adapter as BlockedAppAdapter).blockList!!
        // Only the first app ends up blocked; all other 59 stay "1".
        assertEquals(listOf("0") + List(59) { "1" }, apps.map { it.isEnable })
    }
}
