// Stand-in for HorizontalCalendar's listener (not served by any registry).
package devs.mulham.horizontalcalendar.utils

import java.util.Calendar

abstract class HorizontalCalendarListener {
    /** A date was tapped; position is its index in the calendar's range. */
    abstract fun onDateSelected(date: Calendar, position: Int)
}
