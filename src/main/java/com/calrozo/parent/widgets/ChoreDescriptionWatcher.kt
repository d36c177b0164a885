package com.calrozo.parent.widgets

import android.text.Editable
import android.text.TextWatcher

/**
 * Writes each non-empty edit to "chore_descreption"; clearing the field leaves the previous text.
 */
class ChoreDescriptionWatcher (private val holder: ViewPagerRecyclerAdapter.ViewHolder) : TextWatcher{
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // The !! throws if the text is null.
        if(p0?.length!! > 0) holder.rootObject?.addProperty("chore_descreption", p0.toString())
    }

    override fun afterTextChanged(p0: Editable?) {

    }
}
