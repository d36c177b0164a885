// Stand-in for HorizontalCalendar (not served by any registry): a row of dates, a set number of
// them on screen, scrolled through in a HorizontalCalendarView; tapping one selects it (its
// text takes the selected colour and a bar shows under it) and tells the listener.
package devs.mulham.horizontalcalendar

import android.graphics.Color
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener
import java.util.Calendar

class HorizontalCalendar private constructor(
    private val view: HorizontalCalendarView,
    private val dates: List<Calendar>,
    private val onScreen: Int,
    private val config: ConfigBuilder,
    private var selected: Int
) {
    var calendarListener: HorizontalCalendarListener? = null

    init {
        view.adapter = DatesAdapter()
        (view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(maxOf(0, selected - onScreen / 2), 0)
    }

    /**
     * Tapping a date only marks it and tells the listener: the list is never scrolled, and
     * scrolling never changes the selection. The library differs on both counts: it centres the
     * tapped date, and it selects the date a scroll settles in the middle.
     */
    private fun select(position: Int) {
        val previous = selected
        selected = position
        view.adapter?.notifyItemChanged(previous)
        view.adapter?.notifyItemChanged(position)
        calendarListener?.onDateSelected(dates[position].clone() as Calendar, position)
    }

    private inner class DatesAdapter : RecyclerView.Adapter<DatesAdapter.Holder>() {
        inner class Holder(cell: LinearLayout) : RecyclerView.ViewHolder(cell) {
            val texts = List(3) { TextView(cell.context).apply { gravity = Gravity.CENTER } }
            val bar = View(cell.context)
        }

        override fun getItemCount() = dates.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val width = (parent as RecyclerView).layoutManager?.width ?: 0
            val cell = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = RecyclerView.LayoutParams(
                    if (width > 0) width / onScreen else ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            val holder = Holder(cell)
            holder.texts.forEachIndexed { i, text ->
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.sizes[i])
                cell.addView(text)
            }
            val barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, parent.resources.displayMetrics)
            cell.addView(holder.bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight.toInt()))
            cell.setOnClickListener {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION && position != selected) select(position)
            }
            return holder
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val isSelected = position == selected
            holder.texts.forEachIndexed { i, text ->
                text.visibility = if (config.shown[i]) View.VISIBLE else View.GONE
                text.text = DateFormat.format(config.formats[i], dates[position])
                text.setTextColor(if (isSelected) config.selectedColor else config.color)
            }
            holder.bar.setBackgroundColor(config.barColor)
            holder.bar.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }
    }

    class Builder(rootView: View, calendarViewId: Int) {
        private val view: HorizontalCalendarView = rootView.findViewById(calendarViewId)
        private var start: Calendar = Calendar.getInstance()
        private var end: Calendar = Calendar.getInstance()
        private var onScreen = 5
        private var defaultSelected: Calendar = Calendar.getInstance()
        private val config = ConfigBuilder(this)

        /** The first and last dates shown. */
        fun range(start: Calendar, end: Calendar) = apply {
            this.start = start
            this.end = end
        }

        fun datesNumberOnScreen(count: Int) = apply { onScreen = maxOf(1, count) }

        fun configure() = config

        fun defaultSelectedDate(date: Calendar) = apply { defaultSelected = date }

        fun build(): HorizontalCalendar {
            val dates = ArrayList<Calendar>()
            val day = start.clone() as Calendar
            day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            day.set(Calendar.MILLISECOND, 0)
            while (!day.after(end)) {
                dates.add(day.clone() as Calendar)
                day.add(Calendar.DAY_OF_MONTH, 1)
            }
            if (dates.isEmpty()) dates.add(day)
            val selected = dates.indexOfFirst { sameDay(it, defaultSelected) }.coerceAtLeast(0)
            return HorizontalCalendar(view, dates, onScreen, config, selected)
        }

        private fun sameDay(a: Calendar, b: Calendar) =
            a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    /** How each date shows: a top, middle and bottom text, their sizes and colours. */
    class ConfigBuilder internal constructor(private val builder: Builder) {
        internal val formats = arrayOf("EEE", "dd", "MMM")
        internal val sizes = floatArrayOf(14f, 24f, 14f)
        internal val shown = booleanArrayOf(true, true, true)
        internal var color = Color.GRAY
        internal var selectedColor = Color.BLACK
        internal var barColor = Color.BLACK

        fun formatTopText(format: String) = apply { formats[0] = format }

        fun formatMiddleText(format: String) = apply { formats[1] = format }

        /** Sizes in sp of the top, middle and bottom texts. */
        fun textSize(top: Float, middle: Float, bottom: Float) = apply {
            sizes[0] = top
            sizes[1] = middle
            sizes[2] = bottom
        }

        fun showTopText(show: Boolean) = apply { shown[0] = show }

        fun showBottomText(show: Boolean) = apply { shown[2] = show }

        fun textColor(color: Int, selectedColor: Int) = apply {
            this.color = color
            this.selectedColor = selectedColor
        }

        /** The colour of the bar under the selected date. */
        fun textBottomBarColor(color: Int) = apply { barColor = color }

        fun end() = builder
    }
}
