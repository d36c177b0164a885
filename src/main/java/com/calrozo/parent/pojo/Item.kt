/*
 * Holds one image URL, which Gson reads from the JSON key image_url.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class Item(

    @SerializedName("image_url")
    var imageUrl: String
)
