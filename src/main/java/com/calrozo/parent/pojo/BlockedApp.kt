/*
 * Maps one app entry from JSON; three properties use snake_case keys.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

data class BlockedApp(
    var id: String,
    var appname: String,
    @SerializedName("package_name")
    var packageName: String,
    var type: String,
    var imageName: String,
    @SerializedName("app_icon")
    var appIcon: String,
    @SerializedName("is_enable")
    var isEnable: String,
)
