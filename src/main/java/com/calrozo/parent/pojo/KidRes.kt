/*
 * Data class that reads the JSON key child_id into an integer kidId.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

data class KidRes(@SerializedName("child_id")var kidId:Int)
