package com.calrozo.parent.ui.screen.upgrde_premium

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/**
 * Callbacks for billing flows; every argument is nullable, so implementations must handle null
 * SKUs and purchase lists.
 */
interface IBIllingDataAccess {
    fun upgradePlan(skuDetailsOld: SkuDetails?, purchasesold: List<Purchase?>?)
    fun startSubs(skudetail: SkuDetails?)
    fun stopLoader(message: String?)
    fun setSkuList(skuList: List<SkuDetails?>?)
}
