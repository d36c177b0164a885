/*
 * Maps a URL entry; blockStatus comes from the JSON key fk_web_filtering_setting.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

data class BlockUrls(
    var id: String,
    @SerializedName("fk_web_filtering_setting")
    var blockStatus: String,
    var url: String,

    )
