/*
 * Shows a swipeable pager of premium features with a row of dot indicators that track the current
 * page, and opens PlanUpgradeActivity when the buy button is tapped. The feature list and the
 * starting page come from the launching Intent's PREMIUM_FEATURES and POSITION extras. onCreate
 * builds the dots before it marks one as selected, then wires the pager so each scroll or page
 * selection redraws the dots through updateBottomDots. Every creation of the screen logs a
 * Firebase screen-view event named after this class.
 */
package com.calrozo.parent.ui.screen.upgrde_premium

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.calrozo.parent.R
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.premium_plans_upgrade.PlanUpgradeActivity
import com.calrozo.parent.ui.screen.upgrde_premium.viewpager_adapter.ScreenSlidePagerAdapter
import com.calrozo.parent.ui.screen.upgrde_premium.viewpager_item_fragment.UpgrdePremiumItemFragment
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.Utilities
import com.calrozo.parent.utils.hideSystemUi
import kotlinx.android.synthetic.main.activity_upgrade_premium.*

class UpgradePremiumActivity : BaseActivity(), UpgrdePremiumItemFragment.OnFragmentInteractionListener {

    private var skuList: List<SkuDetails>? = ArrayList()
    private lateinit var upgradePremiumModel: UpgradePremiumViewModel
    private lateinit var dots: ArrayList<ImageView>
    private lateinit var pagerAdapter: ScreenSlidePagerAdapter

    override fun getLayoutRes(): Int = R.layout.activity_upgrade_premium
    override fun getFragmentContainerId(): Int = 0
    override fun onFragmentInteraction(uri: Uri): Unit =
        TODO("not implemented")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, ParametersBuilder().apply {
            param(FirebaseAnalytics.Param.SCREEN_NAME, UpgradePremiumActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, UpgradePremiumActivity::class.java.simpleName)
        }.bundle)
        upgradePremiumModel = ViewModelProviders.of(this).get(UpgradePremiumViewModel::class.java)
        hideSystemUi(this)

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        mbBuyPlan.setOnClickListener {
            startActivity(Intent(this, PlanUpgradeActivity::class.java))
        }
        // addBottomDots must run first because it initializes the lateinit dots list and fills
        // layoutDotsPlans; calling updateBottomDots before it would throw
        // UninitializedPropertyAccessException.
        addBottomDots()
        // POSITION defaults to 0 when the extra is absent, which matches the dot that
        // addBottomDots already marks as selected.
        updateBottomDots(intent.getIntExtra(Constants.POSITION, 0))

        pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
        // The feature list goes from the Intent straight to the pager adapter before that adapter
        // is attached to the pager.
        pagerAdapter.setPremiumFeaturesList(intent.getParcelableArrayListExtra(Constants.PREMIUM_FEATURES))

        rvUpgradePlans.adapter = pagerAdapter
        // The page change listener is added only after this call, so the starting page does not
        // reach updateBottomDots through it; the dots were already set from the same extra above.
        rvUpgradePlans.setCurrentItem(intent.getIntExtra(Constants.POSITION, 0))
        rvUpgradePlans.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // While the user drags, position is the page at the left edge, so the highlighted dot
            // follows the swipe before the page settles.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updateBottomDots(position)
            }

            override fun onPageSelected(position: Int) {
                updateBottomDots(position)
            }

        })
    }

    override fun onStart() {
        super.onStart()
    }


    // Walks dots by index but redraws the matching child of layoutDotsPlans, so it relies on
    // addBottomDots having cleared that layout and added the dots in the same order. A position
    // outside 0..5 leaves every dot unselected.
    private fun updateBottomDots(position: Int) {
        var img: ImageView
        for (i in dots.indices) {
            img = layoutDotsPlans.getChildAt(i) as ImageView
            if (i == position) img.setImageDrawable(resources.getDrawable(R.drawable.selected_plans)) else img.setImageDrawable(
                resources.getDrawable(
                    R.drawable.unselected_plans
                )
            )
        }
    }


    override fun onDestroy() {
        super.onDestroy()

    }


    // Creates exactly six dots, so pages beyond index 5 have no dot of their own; clearing the
    // layout first keeps repeated calls from stacking extra dots.
    private fun addBottomDots() {
        dots = java.util.ArrayList<ImageView>()
        layoutDotsPlans.removeAllViews()
        for (i in 0..5) {
            val dot = ImageView(this)
            dot.tag = i
            if (i == 0) dot.setImageDrawable(resources.getDrawable(R.drawable.selected_plans)) else dot.setImageDrawable(
                resources.getDrawable(
                    R.drawable.unselected_plans
                )
            )
            // Each dot is a 26 by 4 dp bar, while the horizontal margins passed to setMargins are
            // raw pixels rather than dp.
            val params = LinearLayout.LayoutParams(
                Utilities.getComplexUnitDp(this, 26),
                Utilities.getComplexUnitDp(this, 4)
            )
            params.setMargins(6, 0, 6, 0)
            layoutDotsPlans.addView(dot, params)
            dots.add(dot)
        }
    }


}
