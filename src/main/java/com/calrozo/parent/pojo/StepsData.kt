/*
 * Pairs an id string with a title string, both mutable and non-null.
 */
package com.calrozo.parent.pojo

class StepsData(
    var id: String,
    var title1: String
)
