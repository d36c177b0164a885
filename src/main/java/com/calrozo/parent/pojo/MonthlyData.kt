/*
 * Holds a day-of-month label with an id and a selected flag.
 */
package com.calrozo.parent.pojo

class MonthlyData(var id:Int,var dayOFMonth:String,
                  var selected:Boolean)
