/*
 * Data class wrapping remaining_device as a string, with generated equals, hashCode and copy.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

data class DeviceData(@SerializedName("remaining_device") var remainingDevice: String)
