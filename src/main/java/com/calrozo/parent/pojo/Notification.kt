/*
 * Groups NotificationItem lists into today, yesterday and previous-seven-days buckets, and Gson
 * reads each one from its own JSON key.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class Notification(

    @SerializedName("today_notification_details")
    var todayNotifyList:List<NotificationItem>,

    @SerializedName("yesterday_notification_details")
    var yesterdayNotifyList:List<NotificationItem>,

    @SerializedName("previous_seven_days_notification_details")
    var previousNotifyList:List<NotificationItem>
)
