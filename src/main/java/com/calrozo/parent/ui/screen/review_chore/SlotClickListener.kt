package com.calrozo.parent.ui.screen.review_chore

import android.view.View
import android.view.animation.AlphaAnimation
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

/**
 * Opens the slot picker over the fetched slots; the picked slot's id goes into the page's chore
 * as slot_id and its name is shown on the card.
 */
class SlotClickListener(private val fragment: EditReviewFragment, private val anim: AlphaAnimation) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // While the slots are still null the click does nothing and no sheet opens.
        val slots = fragment.slotLists ?: return
        val sheet = SelectDataBottomSheet(slots)
        sheet.setSetOnClickListener(object : SelectDataBottomSheet.SetOnClickListener {
            override fun onclick(value: Int, type: String) {
                sheet.dismiss()
                // slotId keeps the id as text, while slot_id in the chore JSON below holds the
                // same id as a number.
                fragment.slotId = value.toString()
                // Only written when rootObject exists; the card text below changes either way.
                fragment.rootObject?.addProperty("slot_id", value)
                val slotText = fragment.requireView().findViewById<AppCompatTextView>(R.id.slot_text_chore)
                slotText.text = type
                slotText.startAnimation(anim)
            }
        })
        sheet.show(fragment.childFragmentManager, SelectDataBottomSheet::class.java.simpleName)
    }
}
