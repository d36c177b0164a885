package com.calrozo.parent.ui.screen.rules.games_apps

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.rules.RulesFixture
import com.calrozo.parent.ui.screen.rules.RulesFixture.replied
import com.calrozo.parent.ui.screen.rules.RulesFixture.visible
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GamesAppsActivityTest {

    private fun saved() = GamesAppsViewModel().fetchApps("1").await().data.appData.map { it.appname to it.isEnable }

    private fun openWithApps(): RecyclerView {
        val screen = Robolectric.buildActivity(GamesAppsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvApps)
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
        tapSwitch(list, 0)
        assertEquals(listOf("Paint" to "0", "Racer" to "1"), saved())
        tapSwitch(list, 0)
        assertEquals(listOf("Paint" to "1", "Racer" to "1"), saved())
    }

    @Test
    fun aKidWithoutAppsSeesNoneAndARefusedSwitchChangesNothing() {
        RulesFixture.kidSelected(1)
        val empty = Robolectric.buildActivity(GamesAppsActivity::class.java).setup().get()
        waitUntil { visible(empty.findViewById(R.id.tvNoApps)) }

        RulesFixture.kidSelected()
        val list = openWithApps()
        val token = MainApp.dataManager.prefManager.parentBearerToken
        MainApp.dataManager.prefManager.parentBearerToken = "stale"
        tapSwitch(list, 0)
        MainApp.dataManager.prefManager.parentBearerToken = token
        assertEquals(listOf("Paint" to "1", "Racer" to "1"), saved())
    }
}
