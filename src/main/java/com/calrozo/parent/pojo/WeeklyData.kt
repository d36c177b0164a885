/*
 * Holds one day-of-week entry with an id, a name and a mutable selected flag.
 */
package com.calrozo.parent.pojo

class WeeklyData(var id: Int, var dayOFWeek: String, var selected: Boolean)
