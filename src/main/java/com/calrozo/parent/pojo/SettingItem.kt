/*
 * Chore settings parsed from JSON: the start and end, push notification and SMS alert values as
 * strings, and a list of custom slots.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class SettingItem(@SerializedName("chore_start") var choreStart: String,
                  @SerializedName("chore_end") var choreEnd: String,
                  @SerializedName("push_notification") var pushNotify: String,
                  @SerializedName("sms_alert") var smsAlert: String,
                  @SerializedName("custom_slots") var custumSlots: List<Slot>)
