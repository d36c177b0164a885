package com.calrozo.parent.ui.screen.review_chore

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.calrozo.parent.pojo.ChoresCategory

/**
 * One EditReviewFragment page per chore under review, in list order; page i edits element i of
 * the activity's jsonArray.
 */
class ReviewChorePagerAdapter(
    fragmentManager: FragmentManager,
    private val chores: List<ChoresCategory>,
    private val kidId: String
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * A new fragment is made on each call, and the position passed in ties the page to its element
     * in the chore list.
     */
    override fun getItem(position: Int): Fragment = EditReviewFragment.newInstance(chores[position], kidId, position)

    override fun getCount(): Int = chores.size
}
