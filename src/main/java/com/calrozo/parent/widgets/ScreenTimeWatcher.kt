/*
 * Writes the typed screen time to "screen_time" after converting it with
 * holder.calculateChoreTime, the same conversion the chore time field uses; empty text writes
 * nothing.
 */
package com.calrozo.parent.widgets

import android.text.Editable
import android.text.TextWatcher

class ScreenTimeWatcher (private val holder: ViewPagerRecyclerAdapter.ViewHolder) : TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(s?.length!! > 0) holder.rootObject?.addProperty("screen_time", holder.calculateChoreTime(s.toString()))
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
