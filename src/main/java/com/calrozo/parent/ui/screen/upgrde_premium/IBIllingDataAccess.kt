package com.calrozo.parent.ui.screen.upgrde_premium

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/**
 * Callbacks for billing flows; only the SKU and purchase list of a finished purchase may be null.
 */
interface IBIllingDataAccess {
    fun upgradePlan(skuDetailsOld: SkuDetails?, purchasesold: List<Purchase>?)
    fun startSubs(skudetail: SkuDetails)
    fun stopLoader(message: String)
    fun setSkuList(skuList: MutableList<SkuDetails>)
}
