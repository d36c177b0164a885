/*
 * Pairs a list of WeeklyData with a list of MonthlyData entries.
 */
package com.calrozo.parent.pojo

class FreqyencyDetailsData(var weeklyDataList:List<WeeklyData>,
                           var monthlyData:List<MonthlyData>)
