/*
 * Describes a parent account and extends Response; every property is nullable with a null default,
 * so keys missing from the JSON stay null.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class User : Response() {
    /**
     * Parses from "user_id" or "id", but serializes only as "user_id".
     */
    @SerializedName(value = "user_id", alternate = ["id"])
    var userId: String? = null

    @SerializedName("no_of_kids")
    var noOfKids: String? = null

    @SerializedName("total_no_of_kids_add")
    var noOfKidsAdded: String? = null

    @SerializedName("bearer_token")
    var bearerToken: String? = null

    @SerializedName("plan_id")
    var planId: String? = null

    @SerializedName("remaining_days")
    var remainingDays: String? = null

    /**
     * Without an annotation, this key matches the property name under Gson's default naming.
     */
    var email: String? = null

    @SerializedName("parent_name")
    var parentName: String? = null

    @SerializedName("country_code")
    var countryCode: String? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    var phone: String? = null

    var name: String? = null

}
