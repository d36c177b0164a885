/*
 * Data class holding two integers, id and image, with value-based equality.
 */
package com.calrozo.parent.pojo

data class HelpData(internal var id:Int,internal var image:Int)
