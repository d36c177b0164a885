/*
 * Receives the choices made in FrequencyDetailsDialog and writes them into the holder's rootObject
 * as strings. Weekday and month-day picks are kept in the holder's dayOfWeekList and
 * dayOfMonthList. Each add or remove rewrites "chore_showing_specific_date" from the whole of the
 * list it changed, so both lists share that key and the list changed most recently decides its
 * value.
 */
package com.calrozo.parent.widgets

import com.calrozo.parent.ui.screen.frequency_details.FrequencyDetailsDialog

class FrequencyPopupListener (
    private val holder: ViewPagerRecyclerAdapter.ViewHolder) : FrequencyDetailsDialog.SetOnClick{
    override fun setRepeatDays(repeatDays: Int) {
        holder.rootObject?.addProperty("chore_showing_duration",repeatDays.toString())
    }

    override fun setFrequency(frequency: Int, repeatDuration: String) {
        // Replaces the Int "frequency" written by FrequencyClickListener with its string form.
        holder.rootObject?.addProperty("frequency",frequency.toString())

    }

    override fun addDayOfWeek(dyOfWeek: String, pos: Int) {
        // Nothing checks for duplicates here: adding "Mon" twice keeps two entries, and a later
        // remove drops only the first one.
        holder.dayOfWeekList.add(dyOfWeek)
        val dataList = holder.dayOfWeekList.joinToString(",")
        // The list is joined, then all whitespace is stripped, e.g. ["Mon", " Tue"] becomes
        // "Mon,Tue"; an empty list stores an empty string.
        val formattedDataString = dataList.replace("\\s".toRegex(), "")
        holder.rootObject?.addProperty("chore_showing_specific_date",formattedDataString)
    }

    override fun removeDayOfWeek(dyOfWeek: String, pos: Int) {
        holder.dayOfWeekList.remove(dyOfWeek)
        val dataList = holder.dayOfWeekList.joinToString(",")
        val formattedDataString = dataList.replace("\\s".toRegex(), "")
        holder.rootObject?.addProperty("chore_showing_specific_date",formattedDataString)
    }

    override fun addDayOfMonth(dyOfWeek: String, pos: Int) {
        holder.dayOfMonthList.add(dyOfWeek)
        val dataList = holder.dayOfMonthList.joinToString(",")
        val formattedDataString = dataList.replace("\\s".toRegex(), "")
        holder.rootObject?.addProperty("chore_showing_specific_date",formattedDataString)
    }

    override fun removeDayOfMOnth(dyOfWeek: String, pos: Int) {
        holder.dayOfMonthList.remove(dyOfWeek)
        val dataList = holder.dayOfMonthList.joinToString(",")
        val formattedDataString = dataList.replace("\\s".toRegex(), "")
        holder.rootObject?.addProperty("chore_showing_specific_date",formattedDataString)
    }

}
