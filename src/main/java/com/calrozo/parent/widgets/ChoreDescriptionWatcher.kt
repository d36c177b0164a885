/*
 * Copies each non-empty edit of the chore description field into the holder's rootObject under
 * "chore_descreption"; clearing the field writes nothing, so the last stored text stays in place.
 */
package com.calrozo.parent.widgets

import android.text.Editable
import android.text.TextWatcher

class ChoreDescriptionWatcher (private val holder: ViewPagerRecyclerAdapter.ViewHolder) : TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(s?.length!! > 0) holder.rootObject?.addProperty("chore_descreption", s.toString())
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
