/*
 * Shows the premium features screen. On creation it logs a screen-view analytics event, wires the
 * back, buy and compare-plans buttons, and fills a vertical RecyclerView through
 * PremiumFeaturesAdapter with six hard-coded Feature entries. When a feature card is tapped, the
 * adapter calls back into this activity, which opens UpgradePremiumActivity with the tapped
 * position, the card's icon resource and the whole feature list. The "from" string read from the
 * launching intent is stored in a field and passed on unchanged when the buy button opens
 * PlanUpgradeActivity.
 */
package com.calrozo.parent.ui.screen.premium_features

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Feature
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.compare_premium_plans.ComparePlanActivity
import com.calrozo.parent.ui.screen.premium_features.adapter.PremiumFeaturesAdapter
import com.calrozo.parent.ui.screen.premium_plans_upgrade.PlanUpgradeActivity
import com.calrozo.parent.ui.screen.upgrde_premium.UpgradePremiumActivity
import com.calrozo.parent.utils.Constants
import com.calrozo.parent.utils.hideSystemUi

class PremiumFeatureActivity : BaseActivity() {

    /**
     * Holds the "from" extra from the launching intent, or null when it is absent, and is
     * forwarded as is to PlanUpgradeActivity.
     */
    private var from: String? = null
    private lateinit var premiumFeatureModel: PremiumFeatureViewModel

    override fun getLayoutRes(): Int {
        return R.layout.activity_premium
    }

    /**
     * Created in onCreate before getPremiumData runs, which relies on it already being
     * initialised.
     */
    private lateinit var featureAdapter: PremiumFeaturesAdapter

    override fun getFragmentContainerId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both the screen name and the screen class are reported as this class's simple name.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, PremiumFeatureActivity::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, PremiumFeatureActivity::class.java.simpleName)
        }

        from = intent.getStringExtra("from")
        // ViewModelProviders returns the same PremiumFeatureViewModel instance across
        // configuration changes of this activity.
        premiumFeatureModel =
            ViewModelProviders.of(this).get(PremiumFeatureViewModel::class.java)

        this.hideSystemUi()
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.tvUpgradeLabel).setOnClickListener {

        }

        featureAdapter = PremiumFeaturesAdapter()
        // The adapter's view holder calls this with the tapped feature, its icon resource id, the
        // full list and the adapter position.
        featureAdapter.setOnClickPremiumFeatures(object : PremiumFeaturesAdapter.SetOnClickChores {
            override fun setOnClickPremiumFeature(
                feature: Feature,
                featureImage: Int,
                premiumFeatures: List<Feature>,
                position: Int
            ) {

                // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
                // only that type, so Feature must be Parcelable.
                startActivity(Intent(this@PremiumFeatureActivity, UpgradePremiumActivity::class.java)
                    .putExtra(Constants.POSITION, position)
                    .putExtra(Constants.IMAGE_FEATURE, featureImage)
                    .putParcelableArrayListExtra(Constants.PREMIUM_FEATURES, ArrayList(premiumFeatures)))
            }
        })

        findViewById<RecyclerView>(R.id.rvPremiumFeature).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Passing false tells RecyclerView that content changes may change its own size, so it
        // lays itself out again on updates.
        findViewById<RecyclerView>(R.id.rvPremiumFeature).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.rvPremiumFeature).adapter = featureAdapter

        // Runs after the adapter is attached, and fills it before the first layout pass asks for
        // getItemCount.
        getPremiumData()

        // Only the "from" extra goes to the plan upgrade screen; no feature data is passed.
        findViewById<MaterialButton>(R.id.mcvBuy).setOnClickListener {
            val intent = Intent(this, PlanUpgradeActivity::class.java)
            intent.putExtra("from", from)
            startActivity(intent)
        }

        findViewById<MaterialButton>(R.id.mbtComparePlans).setOnClickListener {
            startActivity(Intent(this, ComparePlanActivity::class.java))
        }
    }

    /**
     * Builds the six Feature entries with ids "0" to "5" in display order. The adapter pairs each
     * entry with featureImages at the same index, so a seventh entry would also need a seventh
     * image.
     */
    private fun getPremiumData() {
        val premiumFeatures = ArrayList<Feature>()
        premiumFeatures.add(Feature("0", "Unlimited Activities",
            "Surely your kids can do more than four things in a day.  Upgrade to add as many Activities as you heart desires.  We are talking Cinderella level here."))
        premiumFeatures.add(Feature("1", "Unlimited Scheduling",
            "Place the activities when you want as often as you want.  Schedule a day, a week, a month in advance.  Free yourself and activate the kids."))
        premiumFeatures.add(Feature("2", "Create Custom Activities and share them",
            " Want to add to or take from a global list of Activities.  Upgrade and your Activities can be added to the library and you can see other people’s Activities.  Maybe get some good ideas."))
        premiumFeatures.add(Feature("3", "Too Many Devices",
            "More than one kid, one kid multiple devices, doesn't matter!  Add another kid or another kid and their device for a dollar more per kid/device.  Cover all your bases your kids are sneaky."))
        premiumFeatures.add(Feature("4", "Parental Controls",
            "After you win and get them to do the activities let them have the device but we aren't talking anarchy.  Control the apps, websites and youtube videos they watch.  They are going to grow up but it doesn't have to be so intense."))
        premiumFeatures.add(Feature("5", "Are WE winning Yet",
            "When all is done and battles waged, see if you won.  Upgrade to see report on activity time vs family time.  Were the kids inside or outside, what activities work the best are they balanced.  Math baby, these kids don't know the word."))
        featureAdapter.setPremiumFeature(premiumFeatures)
        // Needed because setPremiumFeature only swaps the list reference and does not notify
        // RecyclerView by itself.
        featureAdapter.notifyDataSetChanged()
    }
}
