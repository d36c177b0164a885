/*
 * Drives the push service by hand: each message is a data_payload JSON string carrying a type, a
 * kid name, a chore name and a kid id, and a newly created service receives it. Before pushing, a
 * test marks a screen as top of the task through the shadow ActivityManager. It then checks what
 * the service did: whether it posted a notification, whether the dashboard or report on top
 * reloaded, or whether it stayed silent. Posted notifications are read back from the shadow
 * NotificationManager.
 */
package com.calrozo.parent.ui.firebase

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.ui.screen.dashboard.DashboardActivity
import com.calrozo.parent.ui.screen.dashboard.parentWithKid
import com.calrozo.parent.ui.screen.dashboard.rowTexts
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.notification.NotificationActivity
import com.calrozo.parent.ui.screen.notification.NotifyViewModel
import com.calrozo.parent.ui.screen.report.ReportActivity
import com.calrozo.parent.utils.Constants
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    /**
     * A getter, so each read sees every notification posted so far rather than an earlier
     * snapshot.
     */
    private val notifications get() = shadowOf(
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    ).allNotifications

    /** The push service starts the service and hands it the message's data pairs. */
    private fun push(type: String, kidId: String = "1") = Robolectric.buildService(MyFirebaseMessagingService::class.java)
        .create().get().onMessageReceived(RemoteMessage(mapOf("data_payload" to
            """{"type":"$type","kids_name":"mia","chore_name":"make your bed","kid_id":"$kidId"}""")))

    /** Tells the service, as the system would, that [activity] is on top of the app's task. */
    private fun onTop(activity: Activity) {
        val am = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // setTasks replaces the whole task list, so the named activity is the only top the service
        // can find.
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = activity.componentName }))
    }

    @Test
    fun aMessagePostsItsNotificationAndRefreshesTheDashboardOnTop() {
        // The returned kid id goes both into the dashboard intent and into the push payload.
        val kidId = parentWithKid()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, Intent().putExtra(Constants.KID_ID, kidId))
            .setup().get()
        val tiles = dashboard.findViewById<RecyclerView>(R.id.rvDashboardList)
        // Waits for the first load to show a count of 1 before going further, so the later change
        // can only come from a reload.
        TestBackend.waitUntil { rowTexts(tiles, R.id.tvCount).contains("1") }
        onTop(dashboard)
        // Approving chore 1 changes the server's data, so a reload after the push draws something
        // different from the first load.
        NotifyViewModel().approveChoreComplete(1)!!.await()

        push("2", kidId)
        // The second tile's count disappearing is the sign that the dashboard reloaded after the
        // push.
        TestBackend.waitUntil("the refresh") { tiles.getChildAt(1).findViewById<View>(R.id.tvCount).visibility == View.GONE }
        val posted = notifications.single()
        val shown = posted.contentView.apply(RuntimeEnvironment.getApplication(), null)
        // The payload's lowercase chore and kid names appear capitalised in the notification's
        // custom view.
        assertEquals("Make your bed", shown.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals("Mia has ended a activity", shown.findViewById<TextView>(R.id.text_message).text.toString())
        val opens = shadowOf(posted.contentIntent).savedIntents
        // The content intent opens a stack: home first, then the notification screen carrying the
        // kid's id.
        assertEquals(listOf(HomeActivity::class.java.name, NotificationActivity::class.java.name), opens.map { it.component!!.className })
        assertEquals(kidId, opens[1].getStringExtra(Constants.KID_ID))

        // A new push token is stored in the prefs as the device token.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-2")
        assertEquals("token-2", MainApp.dataManager.prefManager.deviceToken)
    }

    @Test
    fun aReportOnTopReloadsAndALoggedOutParentGetsNothing() {
        val kidId = parentWithKid()
        val report = Robolectric.buildActivity(ReportActivity::class.java, Intent().putExtra(Constants.KID_ID, kidId)).setup().get()
        val tasks = report.findViewById<RecyclerView>(R.id.rvTaskDetails)
        // Four task rows means the report has finished its first load.
        TestBackend.waitUntil { tasks.childCount == 4 }
        onTop(report)
        NotifyViewModel().approveChoreComplete(1)!!.await()
        // A type 8 push with the report on top reloads it, and the row's new text reflects the
        // approval made above.
        push("8")
        TestBackend.waitUntil("the refresh") {
            tasks.getChildAt(3).findViewById<TextView>(R.id.tvIndoorChoresHours).text == "25.50 min used/10.00 min awarded"
        }
        // The report's reload is no activity of the kid: no notification
        assertEquals(0, notifications.size)

        // With the login status cleared, the same type 2 push that posted a notification in the
        // other test now posts nothing.
        MainApp.dataManager.prefManager.setLoginStatus(null)
        push("2", kidId)
        assertEquals(0, notifications.size)
    }
}
