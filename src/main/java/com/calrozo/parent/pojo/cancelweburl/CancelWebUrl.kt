package com.calrozo.parent.pojo.cancelweburl

/**
 * Reply to cancelling a blocked web address.
 */
data class CancelWebUrl(
    val message: String?,
    val success: Boolean
)
