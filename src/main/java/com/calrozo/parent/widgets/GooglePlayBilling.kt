/*
 * Wraps the Play Billing client for subscription purchases and reports every outcome to the
 * hosting context, which must implement IBIllingDataAccess and, to launch a purchase, be an
 * AppCompatActivity. Construction connects the client; when setup finishes, subscription details
 * for skuList are queried and handed to the host through setSkuList. initInAppPurchase remembers
 * the chosen SkuDetails and opens the purchase flow; updated purchases are stored, purchased ones
 * are consumed, and the consume callback passes the remembered details and purchases to
 * upgradePlan. Errors become a message handed to stopLoader. The companion builds an
 * AndroidPublisher client from a raw-resource credential for server-side lookups.
 */
package com.calrozo.parent.widgets

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.androidpublisher.AndroidPublisher
import com.calrozo.parent.R
import com.calrozo.parent.app.context
import com.calrozo.parent.ui.screen.upgrde_premium.IBIllingDataAccess
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.Random

/**
 * One instance serves as all four listeners: it passes itself to the builder, to startConnection
 * and to consumeAsync, so connection, purchase-update and consume callbacks all arrive here.
 */
class GooglePlayBilling(context: Context, skuList: ArrayList<String>) : BillingClientStateListener,
    PurchasesUpdatedListener,
    ConsumeResponseListener,
    SkuDetailsResponseListener {
    /**
     * Cast to IBIllingDataAccess whenever results are reported and to AppCompatActivity in
     * initInAppPurchase, so a context of another type throws ClassCastException at those points.
     */
    var context: Context
    /**
     * Product ids that are queried, all as subscriptions, once setup finishes.
     */
    var skuList: ArrayList<String>
    private var billingClient: BillingClient
    /**
     * Set to true when startPurchase runs before the client is ready, and cleared when the query
     * runs.
     */
    private var mCheckPurchases = false
    /**
     * Set by initInAppPurchase and forwarded to upgradePlan after a consume; it stays null if
     * purchases arrive through startPurchase before any flow was launched on this instance.
     */
    private var skuDetailsOld:SkuDetails?=null
    /**
     * Last purchase list from a successful onPurchasesUpdated, also forwarded to upgradePlan.
     */
    private var purchasesold :List<Purchase>?=null

    init {
        this.context = context
        this.skuList = skuList
        // Pending purchases are enabled, so purchases can arrive in PENDING state; handlePurchase
        // leaves those alone.
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // The connection completes asynchronously: onBillingSetupFinished runs later, and until
        // then isReady is false, which startPurchase checks.
        billingClient.startConnection(this)
    }

    /**
     * Only logs; the SKU query in onBillingSetupFinished uses its own anonymous listener, so this
     * override never reaches passData.
     */
    override fun onSkuDetailsResponse(
        billingResult: BillingResult?,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        Log.i("blabla", "onSkuDetailsResponse responseCode=" + billingResult?.responseCode)
        Log.i("blabla", "onSkuDetailsResponse responseCode=" + billingResult?.debugMessage)
        Log.i("blabla", "onSkuDetailsResponse responseCode=" + skuDetailsList)
    }

    /**
     * Reports completion by passing the remembered SkuDetails and purchase list to the host's
     * upgradePlan; either may be null.
     */
    override fun onConsumeResponse(billingResult: BillingResult?, purchaseToken: String?) {
        Log.i("blabla", "onConsumeResponse responseCode=" + billingResult?.responseCode)
        Log.i("blabla", "onConsumeResponse responseCode=" + billingResult?.debugMessage)
        Log.i("blabla", "onConsumeResponse responseCode=" + purchaseToken)
        when(billingResult?.responseCode){
        }
        (context as IBIllingDataAccess).upgradePlan(skuDetailsOld,purchasesold)

    }


    /**
     * Consumption is asynchronous, and its result comes back to onConsumeResponse on this same
     * instance.
     */
    fun consumePurchase(purchaseToken: String, developerPayload: String) {
        Log.i("consumePurchase", "token: $purchaseToken")
        Log.i("developerPayload", "token: " + "SM_PAYLOAD_" + " " + Random().nextInt(9999))
        // The payload sent is a fixed prefix plus Random().nextInt(9999), a value from 0 to 9998;
        // the number logged just above comes from a separate Random call, so the two usually
        // differ.
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken) // Required
                .setDeveloperPayload("SM_PAYLOAD_" + Random().nextInt(9999)) // Optional
                .build()
        billingClient.consumeAsync(consumeParams,this)
    }

    /**
     * Called by the library after a purchase flow and directly by startPurchase with queried
     * results. When the code is OK and the list is non-null, the list is stored and each purchase
     * handled; any other non-null result goes to handleBadResponseCode, so OK with a null list
     * does nothing.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult?,
        purchases: MutableList<Purchase>?
    ) {
        Log.i("onPurchasesUpdated", "responseCode=" +billingResult)
        if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log.i("onPurchasesUpdated :", "" + purchases.toString())
           purchasesold=purchases
            for (purchase in purchases) {
                Log.i("onPurchasesUpdated :", "" + purchase.toString())
                handlePurchase(purchase)
            }
        } else if (billingResult != null) {
            handleBadResponseCode(billingResult.responseCode)
        }
    }

    /**
     * Only PURCHASED purchases go on to validation; PENDING and UNSPECIFIED_STATE return without
     * action and wait for a later update.
     */
    fun handlePurchase(purchase: Purchase) {
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> validatePurchase(purchase)
            Purchase.PurchaseState.PENDING -> return
            Purchase.PurchaseState.UNSPECIFIED_STATE -> return

        }
    }

    /**
     * A purchase is consumed only when its developer payload is non-null; the token and payload
     * are handed to consumePurchase.
     */
    private fun validatePurchase(purchase: Purchase) {
        val developerPayload: String? = purchase.developerPayload
        if (developerPayload != null) {
            val purchaseToken: String = purchase.purchaseToken
            consumePurchase(purchaseToken, developerPayload)
        }

        Log.d("payload", purchase.developerPayload)
    }


    /**
     * A known code maps to a sentence, and " Please try again later." is always appended. For
     * example, USER_CANCELED yields "User pressed back or canceled a dialog. Please try again
     * later.", while an unlisted code such as OK yields the suffix alone with a leading space. The
     * host then gets the text through stopLoader.
     */
    private fun handleBadResponseCode(responseCode: Int) {
        val stringAlert =
            when (responseCode) {
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    "Billing API version is not supported for the type requested."
                }
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    "Developing error. Please contact with our support. And"
                }
                BillingClient.BillingResponseCode.ERROR -> {
                    "Fatal error during the API action."
                }
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    "Requested feature is not supported by Play Store on the current device."
                }
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    "Failure to purchase since item is already owned."
                }
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                    "Failure to consume since item is not owned."
                }
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                    "Requested product is not available for purchase."
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    "Play Store service is not connected now - potentially transient state."
                }
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    "Network connection is down."
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    "User pressed back or canceled a dialog."
                }
                else -> ""
            }
        val finalStringText = "$stringAlert Please try again later."
        (context as IBIllingDataAccess).stopLoader(finalStringText)
    }

    /**
     * Only logs; the client is not restarted here.
     */
    override fun onBillingServiceDisconnected() {
        Log.i("onBillingServiceDisconnected", "")
    }


    /**
     * The SKU query is issued whatever code billingResult carries.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult?) {
        Log.i("BillingResult :", "${billingResult?.responseCode}")
        val params = SkuDetailsParams.newBuilder()

        Log.d("SkuList", skuList.toString())
        // Every id in skuList is queried with type SUBS, so ids of one-time products would not
        // come back in skuDetailsList.
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(params.build(),
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult,
                    skuDetailsList: MutableList<SkuDetails>?
                ) {
                    Log.i("billingResult :", "${billingResult.responseCode}")
                    // Purchase history for a fixed literal type is requested and only logged; it
                    // runs independently of the result handling below.
                    billingClient.queryPurchaseHistoryAsync("1_premium",object :PurchaseHistoryResponseListener{
                        override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?) {
                            Log.i("purchaseHistoryRecordList :", "${purchaseHistoryRecordList.toString()}")
                        }
                    })
                    // Process the result.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        Log.i("onBillingSetupFinished :", "" + skuDetailsList.toString())
                        passData(skuDetailsList)

                    } else {
                        handleBadResponseCode(billingResult.getResponseCode())

                    }
                }
            }
        )


    }

    /**
     * The host receives a mutable copy of the details list.
     */
    private fun passData(skuDetailsList: List<SkuDetails>) {
        (context as IBIllingDataAccess).setSkuList(skuDetailsList.toMutableList())
    }

    /**
     * Fetches the subscription record for the app's package, product id and token from the Play
     * Developer API and returns it as indented JSON; execute() is a blocking HTTP call, so this
     * cannot run on the main thread.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    private fun getSubsStatus(skuType: String, purchaseToken: String?): String? {
        val subscription = getAndroidPublisher().Purchases().Subscriptions()
            .get("com.calrozo.parent", skuType, purchaseToken)
        return subscription?.execute()?.toPrettyString()
    }

    /**
     * Same approach for an in-app product definition, keyed by package and product id.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    private fun getInappProducts(skuType: String): String? {
        val inappproducts = getAndroidPublisher().Inappproducts()
            .get("com.calrozo.parent", skuType)
        return inappproducts?.execute()?.toPrettyString()
    }

    /**
     * The details are stored before launching so that onConsumeResponse can forward them later.
     * The purchase itself is delivered asynchronously to onPurchasesUpdated; launchBillingFlow's
     * immediate code here only says whether the flow started.
     */
    fun initInAppPurchase(skuDetails: SkuDetails) {
        Log.i("initInAppPurchase :", "$skuDetails")
        skuDetailsOld = skuDetails
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        Log.i("initInAppPurchase :", "$skuDetails")
        val responseCode = billingClient.launchBillingFlow(
            context as AppCompatActivity,
            billingFlowParams
        ).responseCode
        Log.i("initInAppPurchase :", "$responseCode")
        when (responseCode) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
            }
            BillingClient.BillingResponseCode.ERROR -> {
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
            }
            BillingClient.BillingResponseCode.OK -> {
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
            }
        }
    }

    /**
     * When ready, cached SUBS purchases are queried synchronously and routed through
     * onPurchasesUpdated, which can consume them and trigger upgradePlan; otherwise only the flag
     * is set.
     */
    fun startPurchase() {
        if (billingClient.isReady) {
            mCheckPurchases = false
            val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            onPurchasesUpdated(result.billingResult, result.purchasesList)
        } else {
            mCheckPurchases = true
        }
    }

    fun endConnection() {
        billingClient.endConnection()
    }

    companion object {
        private var APP_NAME = "CalroZo"
        private var OAUTH_SCOPE = "https://www.googleapis.com/auth/androidpublisher"

        /**
         * Builds an AndroidPublisher client authorized with the service account credential.
         */
        @Throws(IOException::class, GeneralSecurityException::class)
        fun getAndroidPublisher(): AndroidPublisher {
            // The companion cannot see the instance field, so context here resolves to the
            // imported app-level one. The raw resource is parsed as a credential and scoped to the
            // publisher API, and use closes the stream once the client is built; a new credential
            // and client are made on every call.
            return context.getResources().openRawResource(R.raw.auth2_service).use { `is` ->
                val credential = GoogleCredential.fromStream(`is`)
                    .createScoped(setOf(OAUTH_SCOPE))

                val httpTransport = NetHttpTransport()
                val jsonFactory = JacksonFactory.getDefaultInstance()
                val builder = AndroidPublisher.Builder(httpTransport, jsonFactory, credential)
                builder.setApplicationName(APP_NAME)
                builder.build()
            }
        }
    }
}
