/*
 * One location record for a kid: latitude, longitude and address stay strings, and fk_kids_id maps
 * to kidId.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class LocationItem(

    var id:String,

    @SerializedName("fk_kids_id")
    var kidId:String,

    var latitude:String,

    var longitude:String,

    @SerializedName("location_address")
    var locAddress:String,

    @SerializedName("created_at")
    var createdAt:String,

    @SerializedName("updated_at")
    var updatedAt:String
)
