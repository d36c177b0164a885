// Stand-in for Play Billing's purchase history entry (2.x): the purchase it records.
package com.android.billingclient.api

/**
 * Has none of Play Billing's getters for the record.
 */
class PurchaseHistoryRecord internal constructor(private val purchase: Purchase) {
    override fun toString() = "PurchaseHistoryRecord($purchase)"
}
