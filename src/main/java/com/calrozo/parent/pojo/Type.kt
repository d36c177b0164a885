/*
 * Maps a type's id and name from the JSON keys "type_id" and "type_name".
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

data class Type(
    @SerializedName("type_id")
    var type_id: String,
    @SerializedName("type_name")
    var type_name: String

)
