/*
 * Location tracking settings read from JSON: the tracking button status and the update frequency,
 * both as strings.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class SettingData (

    @SerializedName("location_tracking_button_status") var trackStatus : String,
    @SerializedName("location_update_frequency") var trackFreq : String
)
