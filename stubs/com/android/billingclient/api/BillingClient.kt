// Stand-in for Play Billing's client (the served library starts at 4.0, without the 2.x members
// the app calls). Play is not rebuilt: the client answers unpaid. Connecting succeeds; product
// details come from the catalogue shipped beside it (catalogue.json); a purchase flow ends with
// USER_CANCELED and nothing is owned, unless a test's own recordPurchaseForTest call recorded a
// purchase. Answers arrive on the main thread, after the call returns.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import org.json.JSONObject
import java.util.WeakHashMap

class BillingClient private constructor(context: Context, private val listener: PurchasesUpdatedListener) {
    private val owned = purchasesOf(context)
    private val main = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    object BillingResponseCode {
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        /** Pending purchases never arise here. */
        fun enablePendingPurchases() = this

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * Unlike Play Billing, build here does not require enablePendingPurchases to have been
         * called first.
         */
        fun build() = BillingClient(context, listener ?: throw IllegalArgumentException("No purchases listener"))
    }

    fun startConnection(listener: BillingClientStateListener) {
        main.post {
            isReady = true
            listener.onBillingSetupFinished(result(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        isReady = false
    }

    /** Describes the catalogued subscriptions among the ids asked for, in the order asked. */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        main.post {
            if (!isReady) return@post listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null)
            val found = if (params.type == SkuType.SUBS) params.skus.mapNotNull { catalogue[it] } else emptyList()
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found.toMutableList())
        }
    }

    /** Nobody pays here: the flow ends cancelled, unless a test recorded a purchase of the product. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return result(BillingResponseCode.SERVICE_DISCONNECTED)
        val bought = owned.filter { it.sku == params.skuDetails.sku }
        main.post {
            if (bought.isEmpty()) listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
            else listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought.toMutableList())
        }
        return result(BillingResponseCode.OK)
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult =
        if (!isReady) Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null)
        else Purchase.PurchasesResult(result(BillingResponseCode.OK), if (skuType == SkuType.SUBS) owned.toMutableList() else ArrayList())

    /**
     * Answers OK even before the connection is ready; Play Billing gives SERVICE_DISCONNECTED
     * then.
     */
    fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        main.post {
            val records = if (skuType == SkuType.SUBS) owned.map { PurchaseHistoryRecord(it) } else emptyList()
            listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records.toMutableList())
        }
    }

    /**
     * Also ignores readiness, unlike Play Billing.
     */
    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        main.post {
            val consumed = owned.removeAll { it.purchaseToken == params.purchaseToken }
            val code = if (consumed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
            listener.onConsumeResponse(result(code), params.purchaseToken)
        }
    }

    companion object {
        /** Purchases recorded by tests, per application (a test run gets a new one each test). */
        private val recorded = WeakHashMap<Context, MutableList<Purchase>>()

        private val catalogue: Map<String, SkuDetails> by lazy {
            val text = BillingClient::class.java.getResourceAsStream("catalogue.json")!!.bufferedReader().use { it.readText() }
            val items = JSONObject(text).getJSONArray("subscriptions")
            (0 until items.length()).map { items.getJSONObject(it) }.associate {
                it.getString("id") to SkuDetails(it.getString("id"), it.getString("title"), it.getString("price"),
                    it.getString("currency"), it.getString("period"))
            }
        }

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /** For tests only: records that the user bought [sku], so it is owned and its flow pays. */
        @VisibleForTesting
        @JvmStatic
        fun recordPurchaseForTest(context: Context, sku: String): Purchase {
            val time = System.currentTimeMillis()
            val purchase = Purchase(sku, "TEST.$time", "test-token-$sku-$time", time, Purchase.PurchaseState.PURCHASED, "")
            purchasesOf(context).add(purchase)
            return purchase
        }

        private fun purchasesOf(context: Context) =
            synchronized(recorded) { recorded.getOrPut(context.applicationContext) { ArrayList() } }

        private fun result(code: Int) = BillingResult(code, "")
    }
}
