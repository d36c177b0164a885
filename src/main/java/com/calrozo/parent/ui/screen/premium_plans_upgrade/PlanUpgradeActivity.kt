/*
 * Shows a plan comparison table and lets the user buy or upgrade a plan through Google Play
 * billing. onCreate builds the PricingAdapter around the stored plan id, fills it with the fixed
 * rows from planRows, then fetches the plan list and hands its product ids to a GooglePlayBilling
 * built with this activity. The IBIllingDataAccess overrides carry the billing results onward:
 * setSkuList adds the price and choose rows and shows the buy button, stopLoader shows an error
 * dialog, and upgradePlan reports a purchase to the server. The buy button indexes skuList by the
 * adapter's selected plan, so setSkuList must have run before it is pressed. Subscriptions sit in
 * compositeDisposable and are cleared, along with the billing connection, in onDestroy.
 */
package com.calrozo.parent.ui.screen.premium_plans_upgrade

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import com.calrozo.parent.R
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.dialog.NormalAlertDialog
import com.calrozo.parent.pojo.PlanListResponse
import com.calrozo.parent.pojo.PlanUpgradeResponse
import com.calrozo.parent.pojo.PricingPlan
import com.calrozo.parent.ui.base.BaseActivity
import com.calrozo.parent.ui.screen.home.HomeActivity
import com.calrozo.parent.ui.screen.upgrde_premium.IBIllingDataAccess
import com.calrozo.parent.utils.hideSystemUi
import com.calrozo.parent.utils.startProgressLoader
import com.calrozo.parent.widgets.GooglePlayBilling
import com.calrozo.parent.widgets.ProgressLoaderDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer

class PlanUpgradeActivity : BaseActivity(), IBIllingDataAccess {
    private var googlePlayBilling: GooglePlayBilling? = null
    private lateinit var planUpgradeModel: PlanUpgradeViewModel
    private var pricingAdapter: PricingAdapter? = null
    private var progressLoader: ProgressLoaderDialog? = null
    /**
     * Empty until setSkuList replaces it with the reordered list; the buy button reads it by the
     * adapter's selected index.
     */
    private var skuList: ArrayList<SkuDetails> = ArrayList()
    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Read from the "from" extra; only the value "report" changes behaviour, adding a click
     * analytics event.
     */
    private var from:String?=null

    public override fun getLayoutRes(): Int {
        return R.layout.activity_premium_plans_upgrade
    }

    public override fun getFragmentContainerId(): Int {
        return 0
    }

    /**
     * Needs at least three SKUs, because indices 0 to 2 are read directly; a shorter list throws
     * IndexOutOfBoundsException. It dismisses the loader started in onCreate before touching the
     * table.
     */
    override fun setSkuList(skuList: MutableList<SkuDetails>) {
        progressLoader?.dismiss()
        Log.d("setSkuList", skuList.toString())
        // Reorder the SKUs to match the plan columns
        val newSkuList=ArrayList<SkuDetails>()
        // Incoming order [a, b, c] becomes [a, c, b], and the three price columns and the buy
        // button's index both use this new order.
        newSkuList.add(skuList[0])
        newSkuList.add(skuList[2])
        newSkuList.add(skuList[1])
        this.skuList=newSkuList



        // If no adapter exists yet, planList is null and neither extra row is added.
        val planList = pricingAdapter?.getPlanList()
        // Inserted at index 1, just under the header row, so the first plan column reads FREE and
        // the other three show the reordered prices.
        planList?.add(
            1, PricingPlan(
                "Price per Month",
                "FREE",
                newSkuList[0].price,
                newSkuList[1].price,
                newSkuList[2].price
            )
        )
        // planRows gives six rows; after the insert at 1 there are seven, so index 7 is the end
        // and this row is appended last. With fewer rows in the adapter, this add would throw.
        planList?.add(
            7, PricingPlan(
                "Choose\n Plan",
                "",
                "",
                "",
                ""
            )
        )
        if (planList != null) {
            pricingAdapter?.setPlanList(planList)
        }
        pricingAdapter?.notifyDataSetChanged()

        // The buy button stays hidden until prices are known, unless a plan click in the adapter
        // reveals it first.
        val upgradeBtn = findViewById<AppCompatButton>(R.id.mcbBuyNow)
        upgradeBtn.visibility = View.VISIBLE
    }

    /**
     * Closes the loader and shows the message in an alert the user can cancel or dismiss with its
     * cancel action.
     */
    override fun stopLoader(message: String) {
        progressLoader?.dismiss()
        val normalDialog = NormalAlertDialog("Alert!", message)
        normalDialog.isCancelable = true
        normalDialog.setSetOnClickListener(object : NormalAlertDialog.SetOnClickListener {
            override fun setCancel() {
                normalDialog.dismiss()
            }
        })
        if (supportFragmentManager != null) {
            normalDialog.show(supportFragmentManager, "NormalAlertDialog")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Only the first purchase is used: a null list skips the whole upgrade, and an empty list
     * throws IndexOutOfBoundsException at get(0).
     */
    override fun upgradePlan(skuDetailsOld: SkuDetails?, purchasesold: List<Purchase>?) {
        val dialog = startProgressLoader()

        val purchase = purchasesold?.get(0)
        if (purchase != null) {
            // The id stored as planId on success comes from the purchased SKU; any SKU outside
            // these three yields an empty string.
            val plan_id = when (purchase.sku) {
                "1_premium" -> "1"
                "3_premium" -> "13"
                "5_premium" -> "2"
                else -> ""
            }

            // The BiConsumer receives either a response or an error, and the loader is dismissed
            // in both cases.
            val disposable = planUpgradeModel.planUpgrade(skuDetailsOld, purchase)
                .subscribe(
                    BiConsumer { t: PlanUpgradeResponse?, error: Throwable? ->
                        dialog.dismiss()
                        if (t != null) {
                            // On success the purchase is logged to analytics with the old
                            // SkuDetails fields. The toast shows the first word of the title, for
                            // example "Gold Plan" gives "Plan Upgraded to Gold". The new plan id
                            // is stored, and HomeActivity is started with the task cleared.
                            if (t.success == true) {
                                val bundle = Bundle()
                                bundle.putString(
                                    FirebaseAnalytics.Param.ITEM_NAME,
                                    skuDetailsOld?.title
                                )
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, purchase.sku)
                                bundle.putString(FirebaseAnalytics.Param.PRICE, skuDetailsOld?.price)
                                bundle.putString(
                                    FirebaseAnalytics.Param.CURRENCY,
                                    skuDetailsOld?.priceCurrencyCode
                                )
                                firebaseAnalytics.logEvent("ecommerce_purchase", bundle)
                                toastMake("Plan Upgraded to ${skuDetailsOld?.title?.split("\\s+".toRegex())?.get(0)}")
                                MainApp.dataManager.prefManager.planId = plan_id
                                val intent = Intent(this, HomeActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                            }
                        }
                        // Runs whatever the outcome, so this screen closes after a failed or
                        // refused upgrade too.
                        finish()
                        error?.printStackTrace()
                    }
                )
            if (disposable != null) {
                compositeDisposable.add(disposable)
            }
        }
    }

    override fun startSubs(skudetail: SkuDetails) {

    }

    /**
     * Order matters: the view model must exist before fetchPlanList, and the adapter must hold the
     * six rows from data() before setSkuList inserts at indices 1 and 7.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(
                FirebaseAnalytics.Param.SCREEN_NAME,
                PlanUpgradeActivity::class.java.simpleName
            )
            putString(
                FirebaseAnalytics.Param.SCREEN_CLASS,
                PlanUpgradeActivity::class.java.simpleName
            )
        })
        from = intent.getStringExtra("from")

        hideSystemUi()
        planUpgradeModel = ViewModelProviders.of(this).get(
            PlanUpgradeViewModel::class.java
        )
        val backBtn = findViewById<AppCompatImageView>(R.id.ivBackPPU)
        backBtn.setOnClickListener {
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.rvPlansDetails).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPlansDetails).setHasFixedSize(false)
        var currentPlan = MainApp.dataManager.prefManager.planId
        // No plan stored yet (no value, or -1): treat as plan 1
        if ((currentPlan?.toInt() ?: -1) == -1)
        {
            currentPlan="1"
        }
        // The null case was replaced above, so the non-null assertion holds; a stored "-1"
        // likewise becomes 1.
        pricingAdapter =
            PricingAdapter(currentPlan!!.toInt())
        Log.w("currentPlan", "" + currentPlan)
        // Picking any plan in the table reveals the buy button, whatever position or plan is
        // chosen.
        pricingAdapter?.setOnClickAdapter(object : PricingAdapter.SetOnClickAdapter {
            override fun setOnClickPlanAdapter(position: Int, planItem: Int) {
                val upgradeBtn = findViewById<AppCompatButton>(R.id.mcbBuyNow)
                upgradeBtn.visibility = View.VISIBLE
            }
        })
        findViewById<RecyclerView>(R.id.rvPlansDetails).adapter = pricingAdapter
        progressLoader = startProgressLoader()
        // Product ids are passed to billing in the order the server lists them, which is the order
        // setSkuList then reorders. The loader started here is dismissed by setSkuList or
        // stopLoader.
        compositeDisposable.add(planUpgradeModel.fetchPlanList().subscribe(
            BiConsumer { t: PlanListResponse?, error: Throwable? ->
                if (t != null) {
                    if (t.success == true) {
                        val skuListString=ArrayList<String>()
                        t.data.map {
                            skuListString.add(it.productId)
                        }
                        Log.w("skuListString",""+skuListString)
                        googlePlayBilling = GooglePlayBilling(this, skuListString)
                        googlePlayBilling?.startPurchase()
                    }
                }
                error?.printStackTrace()
            }
        ))
        // Fills the table with the static rows right away, so it shows before the network call
        // returns.
        data()
        val upgradeBtn = findViewById<AppCompatButton>(R.id.mcbBuyNow)
        upgradeBtn.setOnClickListener {
            if (from=="report")
            {
                firebaseAnalytics.logEvent("Click_buy_now_report", Bundle().apply {
                })
            }
            // Does nothing until the plan list has loaded and billing exists. The selected index
            // must be a valid position in skuList, and a null selection throws at the non-null
            // assertion.
            if (googlePlayBilling != null)
                googlePlayBilling?.initInAppPurchase(skuList[pricingAdapter!!.getSelectedPlan()!!])
        }
    }


    private fun data() {
        pricingAdapter?.setPlanList(planRows())
        pricingAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the billing connection and drops pending subscriptions, so no callback reaches this
        // activity after it is destroyed.
        googlePlayBilling?.endConnection()
        compositeDisposable.clear()
    }

    companion object {
        /**
         * The header row and five feature rows. Each PricingPlan holds a row label, then values
         * for the BASIC, SILVER, GOLD and PLATINUM columns.
         */
        fun planRows(): ArrayList<PricingPlan> {
            // Builds a new list on each call, so callers may add rows without affecting later
            // calls. setSkuList counts on there being exactly six rows here.
            val plansDetails = arrayListOf<PricingPlan>()
            plansDetails.add(
                PricingPlan(
                    "",
                    "BASIC",
                    "SILVER",
                    "GOLD",
                    "PLATINUM"
                )
            )
            plansDetails.add(
                PricingPlan(
                    "Schedule",
                    "1 Day",
                    "Unlimited",
                    "Unlimited",
                    "Unlimited"
                )
            )
            plansDetails.add(
                PricingPlan(
                    "Devices",
                    "1",
                    "1",
                    "3",
                    "Unlimited"
                )
            )
            plansDetails.add(
                PricingPlan(
                    "Custom \n Activities",
                    "0",
                    "1",
                    "1",
                    "1"
                )
            )
            plansDetails.add(
                PricingPlan(
                    "Constrains",
                    "0",
                    "1",
                    "1",
                    "1"
                )
            )
            plansDetails.add(
                PricingPlan(
                    "Reports",
                    "0",
                    "1",
                    "1",
                    "1"
                )
            )
            return plansDetails
        }
    }
}
