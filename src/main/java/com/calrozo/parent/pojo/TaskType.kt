/*
 * Groups an id, tile text, a color and text color as ints, and a timeUsed string.
 */
package com.calrozo.parent.pojo

class TaskType(
    var id: Int,
    var tile: String,
    var color: Int,
    var textColor: Int,
    var timeUsed: String
)
