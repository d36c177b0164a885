/*
 * Response body for cancelling a chore: payload, server message and success flag.
 */
package com.calrozo.parent.ui.screen.chore_timeline.cancelresponse

data class CancelChoreResponse(
    val data: Data,
    val message: String,
    val success: Boolean
)
