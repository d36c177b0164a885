/*
 * Holds only a user id, which Gson maps to the JSON key "user_id".
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class Submit_Chore {
    @SerializedName("user_id")
    var user_id: String? = null
}
