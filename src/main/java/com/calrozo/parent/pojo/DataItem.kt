/*
 * Holds one image entry, reading JSON keys image_url and media_id into mutable properties.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class DataItem(imageUrl: String, mediaId: Int) {
    @SerializedName("image_url")
    var imageUrl: String = imageUrl

    @SerializedName("media_id")
    var mediaId: Int = mediaId
}
