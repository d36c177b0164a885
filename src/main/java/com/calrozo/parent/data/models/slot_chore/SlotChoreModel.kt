/*
 * Wraps each chore, slot and approval call the parent app makes to the backend in an RxJava
 * Single. Every method except one builds a request the same way: pick an ApiList endpoint, attach
 * the caller's header map, send the other map as query or body parameters, and parse the JSON
 * reply into the matching response class. Network work runs on the IO scheduler, and results come
 * back on the Android main thread. The one exception is submitChores, which goes through the
 * Retrofit service instead. Requests start only when the returned Single is subscribed, so calling
 * a method alone sends nothing.
 */
package com.calrozo.parent.data.models.slot_chore

import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.data.remote.network.retrofit.IRetrofit
import com.calrozo.parent.pojo.AddChoreImageResponse
import com.calrozo.parent.pojo.AddChores_SelectedResponse
import com.calrozo.parent.pojo.AddSlotResponse
import com.calrozo.parent.pojo.ChoreApproveResponse
import com.calrozo.parent.pojo.ChoreDetailsResponse
import com.calrozo.parent.pojo.ChoresCategoryResponse
import com.calrozo.parent.pojo.CountUnapproveResponse
import com.calrozo.parent.pojo.EditChoreResponse
import com.calrozo.parent.pojo.FetchSlotsResponse
import com.calrozo.parent.pojo.FilterResponse
import com.calrozo.parent.pojo.PriortyChoreResponse
import com.calrozo.parent.pojo.SlotChoreResponse
import com.calrozo.parent.pojo.SubmitChoresResponse
import com.calrozo.parent.pojo.UpdateSlotResponse
import com.calrozo.parent.ui.screen.chore_timeline.cancelresponse.CancelChoreResponse
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * Holds no per-call state, so one instance can serve many screens; the only shared value is the
 * tag below.
 */
class SlotChoreModel : ISlotChoreModel {
    /**
     * Every Rx2AndroidNetworking request here carries this same tag. Cancelling by tag therefore
     * drops all pending requests from this class at once, not just one call.
     */
    private val TAG = SlotChoreModel::class.java.simpleName

    /**
     * POST to the custom-settings endpoint. The slot data travels in the URL query string, not in
     * the body.
     */
    override fun addSlots(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<AddSlotResponse> {
        // doNotCacheResponse makes each subscription hit the server, so repeated saves never
        // return a stale reply.
        return Rx2AndroidNetworking.post(ApiList.INSERT_CUSTUM_SETTINGS_DETAILS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(AddSlotResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * POST that approves a completed chore, with its parameters in the query string. The parsed
     * ChoreApproveResponse reaches the subscriber on the main thread.
     */
    override fun choreCompleteApprove(queryMap: HashMap<String, Any>,
                                      headerMap: HashMap<String, Any>
    ): Single<ChoreApproveResponse> {
        return Rx2AndroidNetworking.post(ApiList.APPROVE_CHORE)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(ChoreApproveResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * GET returning how many chores still await approval. A screen can call it again after
     * choreCompleteApprove to refresh a badge, since caching is off.
     */
    override fun getCountUnapproveChore(queryMap: java.util.HashMap<String, Any>,
                                        headerMap: java.util.HashMap<String, Any>
    ): Single<CountUnapproveResponse> {
        return Rx2AndroidNetworking.get(ApiList.COUNT_UNAPPROVE_CHORE)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(CountUnapproveResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * POST with query parameters that changes existing custom slots; addSlots is the matching call
     * for creating them.
     */
    override fun updateCustomSlots(queryMap: java.util.HashMap<String, Any>,
                                   headerMap: java.util.HashMap<String, Any>
    ): Single<UpdateSlotResponse> {
        return Rx2AndroidNetworking.post(ApiList.UPDATE_CUSTUM_SLOT)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(UpdateSlotResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * POST whose partMap entries are sent as body parameters rather than in the query string. The
     * calls are chained in a different order here, but the built request is the same.
     */
    override fun addChoreImage(
        partMap: java.util.HashMap<String, Any>,
        headerMap: java.util.HashMap<String, Any>): Single<AddChoreImageResponse> {
        return Rx2AndroidNetworking.post(ApiList.ADD_CHORE_IMAGE)
            .setTag(TAG)
            .addHeaders(headerMap)
            .addBodyParameter(partMap)
            .doNotCacheResponse()
            .build()
            .getObjectSingle(AddChoreImageResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * GET for one chore's details; the query map is expected to identify the chore.
     */
    override fun fetchChoreDetails(queryMap: java.util.HashMap<String, Any>,
                                   headerMap: java.util.HashMap<String, Any>
    ): Single<ChoreDetailsResponse> {
        return Rx2AndroidNetworking.get(ApiList.FETCH_CHORE_DETAILS)
            .setTag(TAG)
            .addHeaders(headerMap)
            .addQueryParameter(queryMap)
            .doNotCacheResponse()
            .build()
            .getObjectSingle(ChoreDetailsResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * POST that edits a chore. Unlike most calls here, queryParam goes into the request body
     * despite its name.
     */
    override fun editChoresData(queryParam: java.util.HashMap<String, Any>,
                                headerMap: java.util.HashMap<String, Any>
    ): Single<EditChoreResponse> {
        return Rx2AndroidNetworking.post(ApiList.EDIT_CHORE_BY_ID)
            .doNotCacheResponse()
            .setTag(TAG)
            .addHeaders(headerMap)
            .addBodyParameter(queryParam)
            .build()
            .getObjectSingle(EditChoreResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * GET for chores pending parent approval. It parses into the same SlotChoreResponse type as
     * getSlotChoreListing, so both can feed one list adapter.
     */
    override fun getPendingApproveChoreData(queryMap: java.util.HashMap<String, Any>,
                                            headerMap: java.util.HashMap<String, Any>
    ): Single<SlotChoreResponse> {
        return Rx2AndroidNetworking.get(ApiList.PARENT_PENDING_APPROVE_CHORE)
            .addHeaders(headerMap)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .build()
            .getObjectSingle(SlotChoreResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * GET for the slot-grouped chore list. The result has the same shape as
     * getPendingApproveChoreData, but the endpoint differs.
     */
    override fun getSlotChoreListing(queryParam: java.util.HashMap<String, Any>,
                                     headerParam: java.util.HashMap<String, Any>
    ): Single<SlotChoreResponse> {
        return Rx2AndroidNetworking.get(ApiList.PARENT_SLOT_CHORE)
            .addHeaders(headerParam)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryParam)
            .build()
            .getObjectSingle(SlotChoreResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * GET for chore categories, filtered by whatever the query map holds.
     */
    override fun getChoresData(queryParam: java.util.HashMap<String, Any>,
                               headerMap: java.util.HashMap<String, Any>
    ): Single<ChoresCategoryResponse> {
        return Rx2AndroidNetworking.get(ApiList.PARENT_CHORE_CATEGORY)
            .addHeaders(headerMap)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryParam)
            .build()
            .getObjectSingle(ChoresCategoryResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * GET for the chores selected under a given id, parsed into AddChores_SelectedResponse.
     */
    override fun getChoresDataById(queryParam: java.util.HashMap<String, Any>,
                                   headerMap: java.util.HashMap<String, Any>
    ): Single<AddChores_SelectedResponse> {
        return Rx2AndroidNetworking.get(ApiList.PARENT_CHORE_BY_ID)
            .addHeaders(headerMap)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryParam)
            .build()
            .getObjectSingle(AddChores_SelectedResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Goes through the Retrofit service instead of Rx2AndroidNetworking. This request does not
     * carry TAG, so tag-based cancellation does not reach it.
     */
    override fun submitChores(queryParam: java.util.HashMap<String, Any>,
                              headerMap: java.util.HashMap<String, Any>
    ): Single<SubmitChoresResponse> {
        // Both maps are passed straight to addChores, which decides how they are encoded. Only the
        // scheduler setup is added here, so threading matches the other methods.
        return IRetrofit.SERVICE.addChores(queryParam, headerMap)
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * GET for the predefined slot list; addSlots and updateCustomSlots handle the custom ones.
     */
    override fun fetchDefaultSlots(queryParam: java.util.HashMap<String, Any>,
                                   headerMap: java.util.HashMap<String, Any>
    ): Single<FetchSlotsResponse> {
        return Rx2AndroidNetworking.get(ApiList.CHORE_SLOTS)
            .addHeaders(headerMap)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryParam)
            .build()
            .getObjectSingle(FetchSlotsResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * POST that creates a custom chore with its fields as body parameters. Its reply uses the same
     * SubmitChoresResponse type as submitChores, so callers can handle both the same way.
     */
    override fun submitCustomChore(queryMap: HashMap<String, Any>,
                                   headerMap: HashMap<String, Any>
    ): Single<SubmitChoresResponse> {
        return Rx2AndroidNetworking.post(ApiList.ADD_CUSTUM_CHORE)
            .addHeaders(headerMap)
            .addBodyParameter(queryMap)
            .doNotCacheResponse()
            .setTag(TAG)
            .build()
            .getObjectSingle(SubmitChoresResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * GET for the priority list used when assigning chores, with query-string parameters.
     */
    override fun getAllPriority(queryMap: HashMap<String, Any>,
                                headerMap: HashMap<String, Any>): Single<PriortyChoreResponse> {
        return Rx2AndroidNetworking.get(ApiList.FETCH_PRIORITY_CHORE)
            .addHeaders(headerMap)
            .addQueryParameter(queryMap)
            .doNotCacheResponse()
            .setTag(TAG)
            .build()
            .getObjectSingle(PriortyChoreResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * POST that cancels a chore, with its parameters in the query string. Its response type comes
     * from the chore timeline screen package, not the shared pojo package.
     */
    override fun cancelChore(queryMap: HashMap<String, Any>,
                             headerMap: HashMap<String, Any>
    ): Single<CancelChoreResponse> {
        return Rx2AndroidNetworking.post(ApiList.CANCEL_CHOR)
            .addHeaders(headerMap)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .build()
            .getObjectSingle(CancelChoreResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The only call that takes no query or body map, only headers. An empty header map still sends
     * the request, just without those headers.
     */
    override fun fetchFilters(headerMap: HashMap<String, Any>
    ): Single<FilterResponse> {
        // Same build chain as the other GET calls; an HTTP or parse failure reaches the subscriber
        // as onError on the main thread.
        return Rx2AndroidNetworking.get(ApiList.FILTERS)
            .addHeaders(headerMap)
            .doNotCacheResponse()
            .setTag(TAG)
            .build()
            .getObjectSingle(FilterResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
