/*
 * Payload of a chore-cancel response, holding the chore's id and date as strings.
 */
package com.calrozo.parent.ui.screen.chore_timeline.cancelresponse

data class Data(
    val chore_date: String,
    val chore_id: String
)
