/*
 * Gson model pairing parent_id with a nested EnrollToken read from the key EnrollmentToken.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class ItemEnroll(

    @SerializedName("parent_id")
    var parentId: String,

    @SerializedName("EnrollmentToken")
    var enrollToken: EnrollToken
)
