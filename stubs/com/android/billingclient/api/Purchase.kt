// Stand-in for Play Billing's purchase (2.x). The stand-in makes none itself: only a test's own
// BillingClient.recordPurchaseForTest call creates one.
package com.android.billingclient.api

class Purchase internal constructor(
    val sku: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val developerPayload: String,
    /** A subscription renews until the buyer cancels it. */
    val isAutoRenewing: Boolean = true
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class PurchasesResult internal constructor(val billingResult: BillingResult, val purchasesList: MutableList<Purchase>?)

    override fun toString() = "Purchase($sku, $orderId, state $purchaseState)"
}
