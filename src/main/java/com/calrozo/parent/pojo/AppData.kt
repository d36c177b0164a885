/*
 * Holds one nullable string read from the JSON key accessibility_permission.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

data class AppData(
    @SerializedName("accessibility_permission")
    var accessibilityPermission: String?
)
