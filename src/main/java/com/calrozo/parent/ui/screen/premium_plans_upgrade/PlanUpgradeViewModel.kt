/*
 * Builds the network calls for the plan-upgrade screen and stores a logged-in user's details in
 * preferences. planUpgrade turns a finished Play Billing purchase and the old SKU details into a
 * form map and a header map. fetchPlanList builds only the headers. Both return the service's
 * Single, subscribed on the io scheduler and observed on the main thread. Both read the bearer
 * token and parent id from the preference manager, so those must already be stored or their header
 * keys are left out.
 */
package com.calrozo.parent.ui.screen.premium_plans_upgrade

import android.util.Log
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.PlanListResponse
import com.calrozo.parent.pojo.PlanUpgradeResponse
import com.calrozo.parent.pojo.UserDetails
import com.calrozo.parent.ui.base.BaseViewModel
import com.calrozo.parent.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlanUpgradeViewModel : BaseViewModel(){

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }

    /**
     * Only the first entry of userDetails.data is read. A null userDetails or data stores nulls,
     * but loginStatus is still set to true. An empty list makes get(0) throw.
     */
    fun saveUserInSharedPreference(userDetails: UserDetails?, bearer: String?) {
        MainApp.dataManager.prefManager!!.loginStatus = true
        MainApp.dataManager.prefManager!!.parentEmailId = userDetails?.data?.get(0)?.email
        MainApp.dataManager.prefManager!!.parentId = userDetails?.data?.get(0)?.userId
        // toInt throws NumberFormatException if noOfKids is not numeric text.
        MainApp.dataManager.prefManager!!.noOfMaxKids =
            userDetails?.data?.get(0)?.noOfKids?.toInt()
        MainApp.dataManager.prefManager!!.parentName = userDetails?.data?.get(0)?.name
        MainApp.dataManager.prefManager!!.parentBearerToken = bearer
    }

    fun planUpgrade(skuDetailsOld: SkuDetails?, purchasesold: Purchase) : Single<PlanUpgradeResponse> {
        Log.d("planUpgrade",skuDetailsOld.toString())
        Log.d("planUpgrade",purchasesold.toString())

        var planId=""
        // Maps the purchased SKU to a server plan id: "1_premium" gives "1", "5_premium" gives "2"
        // and "3_premium" gives "13". Any other SKU leaves planId empty, and that same value is
        // sent as both PLAN_ID and PRODUCT_ID.
        when(purchasesold.sku) {
            "1_premium" ->{
                planId="1"
            }
            "5_premium" ->{
                planId="2"
            }
            "3_premium" ->{
                planId="13"
            }

        }
        // The first word of the title is the plan's name, as the screen shows it
        val planName=skuDetailsOld?.title?.split("\\s+".toRegex())

        Log.d("planName", planName.toString())

        val formData = HashMap<String, Any>()
        // USER_ID is put in the form only when a parent id is stored, so a missing id sends no key
        // rather than a null.
        dataManager?.prefManager?.parentId?.let { formData[Constants.USER_ID] = it }
        formData[Constants.PLAN_ID] = planId
        // For a title "Gold Plan (App)", the split gives ["Gold", "Plan", "(App)"] and "Gold" is
        // sent. A null title or SKU details sends the text "null".
        formData[Constants.PLAN_NAME] = planName?.get(0).toString()
        formData[Constants.PLAN_PRICE] = skuDetailsOld?.price.toString()
        formData[Constants.TRAN_ID] = purchasesold.orderId.toString()
        formData[Constants.ORDER_ID] =""
        formData[Constants.PACKAGE_NAME] = purchasesold.orderId.toString()
        formData[Constants.PRODUCT_ID] = planId
        formData[Constants.PURCHASE_TIME] = purchasesold.purchaseTime
        formData[Constants.PURCHASE_STATE] = purchasesold.purchaseState
        formData[Constants.PURCHASE_TOKEN] = purchasesold.purchaseToken
        formData[Constants.AUTO_RENEW] = purchasesold.isAutoRenewing
        formData[Constants.DEVICE_TYPE] ="android"

        val headers = HashMap<String, Any>()
        MainApp.dataManager.prefManager!!.parentBearerToken?.let { headers[Constants.BEARER] = it }
        MainApp.dataManager.prefManager!!.parentId?.let { headers[Constants.LOGIN_ID] = it }
        // The trailing !! throws NullPointerException if the data manager, the networking service
        // or its user model is null, so the caller gets an exception and no Single.
        return dataManager?.networkingService?.userModel?.upgradePlanDetails(formData,headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }


    /**
     * Uses the same headers and schedulers as planUpgrade, but goes through upradeModel and sends
     * no form body.
     */
    fun fetchPlanList(): Single<PlanListResponse> {
        val headers = HashMap<String, Any>()
        MainApp.dataManager.prefManager!!.parentBearerToken?.let { headers[Constants.BEARER] = it }
        MainApp.dataManager.prefManager!!.parentId?.let { headers[Constants.LOGIN_ID] = it }
        return dataManager?.networkingService?.upradeModel?.fetchPlansList(headers)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())!!
    }
}
