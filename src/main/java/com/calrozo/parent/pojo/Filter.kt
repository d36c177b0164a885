/*
 * Pairs an id and a name, both strings, mapped from JSON keys of the same names.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

data class Filter(
    @SerializedName("id")
    var id:String,
    @SerializedName("name")
    var name:String
)
