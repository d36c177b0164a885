// Stand-ins for Play Billing's request parameters (2.x): which products to describe, which product
// to buy, which purchase to consume.
package com.android.billingclient.api

class SkuDetailsParams private constructor(internal val skus: List<String>, internal val type: String) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.SUBS

        fun setSkusList(skus: List<String>) = apply { this.skus = ArrayList(skus) }

        fun setType(type: String) = apply { this.type = type }

        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(internal val skuDetails: SkuDetails) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun build() = BillingFlowParams(skuDetails ?: throw IllegalArgumentException("No product to buy"))
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(internal val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken: String? = null

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        /** Kept by Play with the purchase; the stand-in has nowhere to keep it. */
        fun setDeveloperPayload(developerPayload: String) = this

        fun build() = ConsumeParams(purchaseToken ?: throw IllegalArgumentException("No purchase token"))
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
