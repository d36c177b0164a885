/*
 * Receives Firebase Cloud Messaging events for the parent app. New registration tokens are stored
 * in preferences. For data messages that arrive while the user is logged in, the JSON in
 * "data_payload" is parsed, and local refresh broadcasts go to whichever timeline, dashboard or
 * report screen tops a running task. For types "1" and "2", a notification is also posted whose
 * tap opens Home with Notification on top. Every failure while handling a message is swallowed by
 * one catch around the whole body.
 */
package com.calrozo.parent.ui.firebase

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.app.context
import com.calrozo.parent.ui.screen.chore_timeline.ChoreTimelineActivity
import com.calrozo.parent.ui.screen.dashboard.DashboardActivity
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.notification.NotificationActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.NotificationUtils

import java.util.Random

import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private lateinit var broadcaster: LocalBroadcastManager
    private lateinit var mNotificationManager: NotificationManager
    override fun onCreate() {
        super.onCreate()
        // Runs once per service instance; the framework calls onCreate before delivering any
        // message to the service.
        mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Each refreshed token overwrites the stored one, so preferences always hold the latest
        // token.
        MainApp.dataManager.prefManager.deviceToken = token
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        super.onMessageReceived(remoteMessage)

        // Logs the raw data map at error level for every incoming message.
        Log.e("remoteMessage.data", "" + remoteMessage.data)

        try {

            // Notification-only messages have an empty data map and are skipped. The login check
            // compares with true, so a false or null status also skips handling.
            if (!remoteMessage.data.isEmpty()) {
                if (MainApp.dataManager.prefManager.getLoginStatus() == true) {
                    val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                    val tasks = activityManager.getRunningTasks(Integer.MAX_VALUE)


                    var body = ""
                    var title = ""
                    var kidId = "0"

                    // If "data_payload" is absent, the null value becomes the string "null", and
                    // the JSONObject constructor rejects it, which throws into the catch below.
                    val data = JSONObject(remoteMessage.data["data_payload"].toString())
                    // Type "1" means an activity started and type "2" that it ended; any other
                    // type leaves title and body empty and kidId at "0".
                    if (TextUtils.equals(data.getString("type"), "1")) {
                        // capitalize upper-cases only the first character, so "sam" becomes "Sam".
                        // getString throws if a key is missing, which abandons the whole message.
                        body = data.getString("kids_name").capitalize() + " has started a activity"
                        title = data.getString("chore_name").capitalize()
                        kidId = data.getString("kid_id")
                    } else if (TextUtils.equals(data.getString("type"), "2")) {
                        body = data.getString("kids_name").capitalize() + " has ended a activity"
                        title = data.getString("chore_name").capitalize()
                        kidId = data.getString("kid_id")
                    }



                    // Ask the screen currently on top to refresh its data
                    for (i in tasks.indices) {
                        Log.d("services[i].topActivity", tasks[i].toString())
                        // Matches by substring of the short class name, for example
                        // ".ui.screen.chore_timeline.ChoreTimelineActivity". A task whose
                        // topActivity is null makes the !! throw, which ends handling before any
                        // notification is posted.
                        if (tasks[i].topActivity?.shortClassName?.contains("ChoreTimelineActivity")!!) {
                            if (TextUtils.equals(data.getString("type"), "1") || TextUtils.equals(
                                    data.getString("type"),
                                    "2"
                                )
                            ) {
                                // The timeline refreshes on both start and end events.
                                val intent = Intent(
                                    REFRESH_CHORE_TIMELINE
                                ).putExtra(Constants.KID_ID, kidId)
                                // Sends through the app-wide context imported from the app
                                // package. Only receivers registered with LocalBroadcastManager
                                // for this action get the broadcast.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            }

                        } else if (tasks[i].topActivity?.shortClassName?.contains("DashboardActivity")!!) {
                            // The dashboard refreshes only on end events.
                            if (TextUtils.equals(data.getString("type"), "2")) {
                                val intent =
                                    Intent(
                                        REFRESH_DASHBOARD
                                    ).putExtra(Constants.KID_ID, kidId)
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            }
                        } else if (tasks[i].topActivity?.shortClassName?.contains("ReportActivity")!!) {
                            // Type "8" never sets kidId, so this broadcast always carries "0".
                            if (TextUtils.equals(data.getString("type"), "8")) {
                                val intent =
                                    Intent(
                                        REFRESH_REPORT
                                    ).putExtra(Constants.KID_ID, kidId)
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            }
                        }
                    }

                    // Kotlin's infix `or` on Booleans evaluates both sides. The result here equals
                    // `||`, and only types "1" and "2" post a notification.
                    if (TextUtils.equals(data.getString("type"), "1") or TextUtils.equals(
                            data.getString("type"),
                            "2"
                        )
                    ) {
                        val intentDashboard =
                            Intent(this.applicationContext, DashboardActivity::class.java)
                        intentDashboard.putExtra(Constants.KID_ID, kidId)
                        intentDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intentDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

                        val intentTimeline =
                            Intent(this.applicationContext, ChoreTimelineActivity::class.java)
                        intentTimeline.putExtra(Constants.KID_ID, kidId)
                        intentTimeline.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intentTimeline.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

                        // NEW_TASK plus CLEAR_TASK on the first intent makes a tap clear the app's
                        // existing task and start fresh from Home.
                        val intentHome = Intent(this.applicationContext, HomeActivity::class.java)
                        intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

                        val intentNotification =
                            Intent(this.applicationContext, NotificationActivity::class.java)
                        intentNotification.putExtra(Constants.KID_ID, kidId)

                        // getActivities puts the last intent on top, so the tap shows
                        // NotificationActivity with HomeActivity behind it on back. The request
                        // code is random from 0 to 98. With FLAG_UPDATE_CURRENT, a matching
                        // existing PendingIntent keeps its identity but takes these new extras.
                        val pendingIntent = PendingIntent.getActivities(
                            applicationContext,
                            Random().nextInt(99),
                            arrayOf(intentHome, intentNotification),
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )

                        // API 24 and above gets the custom content-view notification; older
                        // versions get the standard heads-up style. Both are built by
                        // NotificationUtils.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The notification id is drawn separately from the request code, also
                            // from 0 to 98.
                            NotificationUtils(applicationContext).showCustomBothContentViewNotification(
                                Random().nextInt(99),
                                title,
                                body,
                                "",
                                pendingIntent
                            )
                        } else {
                            NotificationUtils(applicationContext).showStandardHeadsUpNotification(
                                Random().nextInt(
                                    99
                                ), title, body, pendingIntent
                            )
                        }
                    }
                }
            }

        } catch (e: Throwable) {
            // Messages that cannot be handled are ignored
        }
    }


    /**
     * Receivers must register for these exact action strings to get the refresh broadcasts. TAG
     * takes the base FirebaseMessagingService's simple name, not this subclass's name.
     */
    companion object {
        val TAG = FirebaseMessagingService::class.java.simpleName
        val REFRESH_CHORE_TIMELINE = "REFRESH_CHORE_TIMELINE"
        val REFRESH_DASHBOARD = "REFRESH_DASHBOARD"
        val REFRESH_REPORT = "REFRESH_REPORT"
    }
}
