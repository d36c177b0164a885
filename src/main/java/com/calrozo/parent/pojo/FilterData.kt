/*
 * Groups three lists of Filter entries read from JSON keys age, type and duration; the Kotlin
 * property types maps to key type.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class FilterData (
    @SerializedName("age")
    var  age: ArrayList<Filter>,
    @SerializedName("type")
    var types: ArrayList<Filter>,
    @SerializedName("duration")
    var  duration: ArrayList<Filter>
)
