// Stand-in for Play Billing's product details (2.x), read from the stand-in's catalogue.
package com.android.billingclient.api

class SkuDetails internal constructor(
    val sku: String,
    val title: String,
    val price: String,
    val priceCurrencyCode: String,
    val subscriptionPeriod: String
) {
    override fun toString() = "SkuDetails($sku, $title, $price $priceCurrencyCode, $subscriptionPeriod)"
}
