/*
 * Robolectric tests of the premium features list and the screens it leads to: the pager of feature
 * pages, the purchase screen and the plan comparison table. Each hop takes the next started intent
 * from the shadow and builds that activity from it. The extras passed on (position, the from tag,
 * a feature list) are thus checked through the screens they produce.
 */
package com.calrozo.parent.ui.screen.premium_features

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Feature
import com.calrozo.parent.ui.screen.compare_premium_plans.ComparePlanActivity
import com.calrozo.parent.ui.screen.premium_plans_upgrade.PlanUpgradeActivity
import com.calrozo.parent.ui.screen.upgrde_premium.UpgradePremiumActivity
import com.calrozo.parent.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumFeatureActivityTest {

    @Test
    fun aFeatureOpensThePagerThereAndBuyAndCompareLeadToThePlans() {
        val premium = Robolectric.buildActivity(PremiumFeatureActivity::class.java,
            Intent().putExtra("from", "report")).setup().get()
        val features = premium.findViewById<RecyclerView>(R.id.rvPremiumFeature)
        // Started without a list of its own, the screen shows six features.
        assertEquals(6, features.adapter!!.itemCount)
        features.scrollToPosition(3)
        // Idling the looper after the scroll lays out row 3, so it has a view holder.
        shadowOf(premium.mainLooper).idle()
        features.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.featureItem).performClick()

        val pagerIntent = shadowOf(premium).nextStartedActivity
        val pager = Robolectric.buildActivity(UpgradePremiumActivity::class.java, pagerIntent).setup().get()
        val pages = pager.findViewById<ViewPager>(R.id.rvUpgradePlans)
        // The tapped row's position opens the pager at that page.
        assertEquals(3, pages.currentItem)
        // There is one dot per feature page.
        assertEquals(6, pager.findViewById<LinearLayout>(R.id.layoutDotsPlans).childCount)
        // The page shown is the fragment whose position argument is 3. The default of -1 keeps
        // fragments without that argument from matching.
        val shown = pager.supportFragmentManager.fragments.single { it.arguments?.getInt("position", -1) == 3 }
        assertEquals("Too Many Devices", shown.requireView().findViewById<TextView>(R.id.tvTitleUpgrde).text.toString())
        pager.findViewById<View>(R.id.mbBuyPlan).performClick()
        assertEquals(PlanUpgradeActivity::class.java.name, shadowOf(pager).nextStartedActivity.component!!.className)

        premium.findViewById<View>(R.id.mcvBuy).performClick()
        val buy = shadowOf(premium).nextStartedActivity
        assertEquals(PlanUpgradeActivity::class.java.name, buy.component!!.className)
        // The from tag given to the features screen is passed on to the purchase screen.
        assertEquals("report", buy.getStringExtra("from"))

        premium.findViewById<View>(R.id.mbtComparePlans).performClick()
        val compare = Robolectric.buildActivity(ComparePlanActivity::class.java, shadowOf(premium).nextStartedActivity).setup().get()
        val table = compare.findViewById<TableLayout>(R.id.tlComparePlans)
        // Texts of every cell in table row i, in column order.
        fun row(i: Int) = (table.getChildAt(i) as TableRow).let { r -> (0 until r.childCount).map { (r.getChildAt(it) as TextView).text.toString() } }
        // The header row starts with an empty corner cell, followed by one column per plan.
        assertEquals(listOf("", "BASIC", "SILVER", "GOLD", "PLATINUM"), row(0))
        assertEquals(listOf("Devices", "1", "1", "3", "Unlimited"), row(2))
    }

    @Test
    fun aShortFeatureListShowsOnlyItsOwnPages() {
        // Two features passed in replace the default list.
        val features = arrayListOf(Feature("1", "Reports", "See the week"), Feature("2", "Devices", "Add more"))
        val pager = Robolectric.buildActivity(UpgradePremiumActivity::class.java, Intent()
            .putExtra(Constants.POSITION, 1).putParcelableArrayListExtra(Constants.PREMIUM_FEATURES, features)).setup().get()
        val pages = pager.findViewById<ViewPager>(R.id.rvUpgradePlans)
        // One page per passed feature, not the default six.
        assertEquals(2, pages.adapter!!.count)
        assertEquals(1, pages.currentItem)
        val shown = pager.supportFragmentManager.fragments.single { it.arguments?.getInt("position", -1) == 1 }
        assertEquals("Devices", shown.requireView().findViewById<TextView>(R.id.tvTitleUpgrde).text.toString())
    }
}
