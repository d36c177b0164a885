package com.calrozo.parent.widgets

import android.text.Editable
import android.text.TextWatcher

/**
 * Converts the typed text through calculateChoreTime into "screen_time"; this shares the key with
 * ScreenTimeClickListener.
 */
class ScreenTimeWatcher (private val holder: ViewPagerRecyclerAdapter.ViewHolder) : TextWatcher{
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Empty text is skipped and null throws.
        if(p0?.length!! > 0) holder.rootObject?.addProperty("screen_time", holder.calculateChoreTime(p0.toString()))
    }

    override fun afterTextChanged(p0: Editable?) {

    }
}
