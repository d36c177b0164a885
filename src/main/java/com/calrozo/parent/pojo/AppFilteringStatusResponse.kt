/*
 * Response subtype wrapping the AppData found under the JSON key data.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class AppFilteringStatusResponse (
    @SerializedName("data")
    val data: AppData
) : Response()
