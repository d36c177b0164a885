/*
 * Supplies the pages of a feature carousel, one UpgrdePremiumItemFragment per Feature in the list
 * given through setPremiumFeaturesList. Page i pairs the Feature at index i with the drawable at
 * index i of featureImages. getCount caps the page count at the smaller of NUM_PAGES and the list
 * size, which keeps both index lookups in getItem in range.
 */
package com.calrozo.parent.ui.screen.upgrde_premium.viewpager_adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Feature
import com.calrozo.parent.ui.screen.upgrde_premium.viewpager_item_fragment.UpgrdePremiumItemFragment

class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * Starts empty so getCount returns 0 until a list is supplied.
     */
    var parcelableArrayListExtra: ArrayList<Feature>? = ArrayList()
    var premiumImage: Int? = null
    /**
     * Order matters: the drawable at each index becomes the image of the page at the same
     * position.
     */
    var featureImages: Array<Int> = arrayOf(
            R.drawable.ic_calendar_white,
            R.drawable.clipboard_white,
            R.drawable.clipboard_add,
            R.drawable.device,
            R.drawable.microphone_cancel,
            R.drawable.ic_chat_comment_white)

    companion object {
        /**
         * The most feature pages to show, one for each of featureImages.
         */
        private var NUM_PAGES: Int = 6
    }

    /**
     * Only positions below getCount are requested, so both lists hold an entry for each.
     */
    override fun getItem(position: Int): Fragment {
        val premiumFeatures = parcelableArrayListExtra!![position]
        return UpgrdePremiumItemFragment.newInstance(position,premiumFeatures ,featureImages[position])
    }

    override fun getCount(): Int {
        // A list of 4 features gives 4 pages, a list of 9 gives 6, and a null list gives 0.
        return minOf(NUM_PAGES, parcelableArrayListExtra?.size ?: 0)
    }

    /**
     * Stores the given reference itself, so later changes to that list are seen by the adapter.
     */
    public fun setPremiumFeaturesList(parcelableArrayListExtra: ArrayList<Feature>?){
        this.parcelableArrayListExtra = parcelableArrayListExtra
    }
    public fun setPremiumFeatureImage(premiumImage: Int){
        this.premiumImage = premiumImage
    }
}
