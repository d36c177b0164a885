/*
 * Pairs a name with a list of NotificationItem entries.
 */
package com.calrozo.parent.pojo

class NotificationData(var name:String,
                       var notifyList:List<NotificationItem>)
