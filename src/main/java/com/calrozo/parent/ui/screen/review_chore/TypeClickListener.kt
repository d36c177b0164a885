package com.calrozo.parent.ui.screen.review_chore

import android.view.View
import android.view.animation.AlphaAnimation
import androidx.appcompat.widget.AppCompatTextView
import com.calrozo.parent.R
import com.calrozo.parent.widgets.selectdata_bottomsheet.SelectDataBottomSheet

/**
 * Opens the chore type picker over the fetched types; the picked type's id goes into the page's
 * chore as type_id and its name is shown on the card.
 */
class TypeClickListener(private val fragment: EditReviewFragment, private val anim: AlphaAnimation) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // While the types are still null the click does nothing and no sheet opens.
        val types = fragment.typeLists ?: return
        val sheet = SelectDataBottomSheet(types)
        sheet.setSetOnClickListener(object : SelectDataBottomSheet.SetOnClickListener {
            override fun onclick(value: Int, type: String) {
                sheet.dismiss()
                // The picked id goes to the fragment field and, when rootObject exists, to
                // type_id; the name only goes to the card.
                fragment.choreTypeType = value
                fragment.rootObject?.addProperty("type_id", value)
                val typeText = fragment.requireView().findViewById<AppCompatTextView>(R.id.type_text_chore)
                typeText.text = type
                typeText.startAnimation(anim)
            }
        })
        sheet.show(fragment.childFragmentManager, SelectDataBottomSheet::class.java.simpleName)
    }
}
