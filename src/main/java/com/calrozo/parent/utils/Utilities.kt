package com.calrozo.parent.utils

import android.content.Context
import android.graphics.Rect
import android.util.Base64
import android.util.TypedValue
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Stateless helpers shared by the screens: image encoding, date text, dp sizes and list spacing.
 */
object Utilities {

    /** The picked image file as Base64 text, the form the upload endpoints take. */
    @JvmStatic
    fun getBase64Image(fileData: FileData): String =
        Base64.encodeToString(fileData.file.readBytes(), Base64.NO_WRAP)

    /**
     * Rewrites a date from oldFormat into newFormat, e.g. ("18:05:00", "h:mm a", "HH:mm:ss") gives
     * "6:05 PM". Text that does not parse comes back unchanged ("" for null).
     */
    @JvmStatic
    fun dateFormater(date: String?, newFormat: String, oldFormat: String): String {
        // A null date gives "" rather than an exception.
        if (date == null) return ""
        return try {
            // A new SimpleDateFormat per call, since the class keeps state while parsing and is
            // not safe to share across threads. Both patterns use the default locale.
            SimpleDateFormat(newFormat).format(SimpleDateFormat(oldFormat).parse(date)!!)
        } catch (e: Exception) {
            date
        }
    }

    /**
     * Uses the device's default locale and time zone.
     */
    @JvmStatic
    fun getFormattedDateTime(date: Date, format: String): String = SimpleDateFormat(format).format(date)

    /** dp to whole pixels for the given screen. */
    @JvmStatic
    fun getComplexUnitDp(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /** Spacing of the given dimension below every row of a list. */
    @JvmStatic
    fun getItemDecorator(context: Context?, @DimenRes space: Int): RecyclerView.ItemDecoration {
        // A null context gives a zero gap instead of failing.
        val px = context?.resources?.getDimensionPixelSize(space) ?: 0
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the bottom is set, so the last row also gets the gap below it.
                outRect.bottom = px
            }
        }
    }

    /**
     * The time spent between two "HH:mm:ss" times, e.g. "1 hr 5 min" or "12 min"; an end before
     * the start counts over midnight. Text that does not parse gives "".
     */
    @JvmStatic
    fun getTimeDifference(endTime: String?, startTime: String?): CharSequence {
        val format = SimpleDateFormat("HH:mm:ss")
        return try {
            // A null time throws inside the try and so also gives "". Seconds are parsed but never
            // shown.
            var diff = format.parse(endTime!!)!!.time - format.parse(startTime!!)!!.time
            // E.g. start "23:30:00" and end "00:15:00" give -23 h 15 min; adding a day leaves 45
            // min, shown as "45 min".
            if (diff < 0) diff += TimeUnit.DAYS.toMillis(1)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            // Minutes left over after the whole hours, e.g. 65 min gives "1 hr 5 min".
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diff) % 60
            if (hours > 0) "$hours hr $minutes min" else "$minutes min"
        } catch (e: Exception) {
            ""
        }
    }
}
