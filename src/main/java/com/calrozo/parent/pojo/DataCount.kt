/*
 * Carries the unapproved chore count as a String read from unapprove_chore.
 */
package com.calrozo.parent.pojo

import com.google.gson.annotations.SerializedName

class DataCount (@SerializedName("unapprove_chore") var countUnapproveChore:String)
