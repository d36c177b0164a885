/*
 * Declares the slot and chore contract. It covers listing slots and chores, fetching default
 * slots, categories, priorities, filters and chore details, and submitting, editing, cancelling
 * and approving chores. It also covers uploading a chore image and adding or updating slots. Every
 * call takes a header map, and all but fetchFilters also take a parameter map. Each call returns
 * an Rx Single of its response type, and unlike the report and settings contracts these types are
 * declared non-null.
 */
package com.calrozo.parent.data.models.slot_chore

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

import io.reactivex.Single

interface ISlotChoreModel {
    /**
     * This and getPendingApproveChoreData both yield SlotChoreResponse, so callers can share one
     * handler for regular and pending-approval listings.
     */
    fun getSlotChoreListing(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<SlotChoreResponse>

    fun fetchDefaultSlots(
        queryParam: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<FetchSlotsResponse>

    fun getChoresData(
        queryParam: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<ChoresCategoryResponse>

    fun getChoresDataById(
        queryParam: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<AddChores_SelectedResponse>

    fun submitChores(
        queryParam: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<SubmitChoresResponse>

    fun cancelChore(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<CancelChoreResponse>

    fun getAllPriority(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<PriortyChoreResponse>

    fun editChoresData(
        queryParam: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<EditChoreResponse>

    fun fetchChoreDetails(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<ChoreDetailsResponse>

    /**
     * This call takes only a header map, so callers pass no query parameters for filters.
     */
    fun fetchFilters(
        headerMap: HashMap<String, Any>
    ): Single<FilterResponse>

    fun getPendingApproveChoreData(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<SlotChoreResponse>

    fun getCountUnapproveChore(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<CountUnapproveResponse>

    fun choreCompleteApprove(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<ChoreApproveResponse>

    /**
     * This returns the same SubmitChoresResponse type as submitChores.
     */
    fun submitCustomChore(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<SubmitChoresResponse>

    /**
     * The first map is named partMap, unlike the query maps used by the other calls in this
     * contract.
     */
    fun addChoreImage(
        partMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<AddChoreImageResponse>

    fun addSlots(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<AddSlotResponse>

    /**
     * This pairs with addSlots but returns UpdateSlotResponse.
     */
    fun updateCustomSlots(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<UpdateSlotResponse>
}
