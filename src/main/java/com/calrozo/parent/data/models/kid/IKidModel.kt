/*
 * Declares the kid calls that KidModel implements. Each takes query and header maps and returns a
 * Single of the parsed response.
 */
package com.calrozo.parent.data.models.kid

import com.calrozo.parent.pojo.AddKidResponse
import com.calrozo.parent.pojo.DeleteKidResponse
import com.calrozo.parent.pojo.KidFetchResponse
import com.calrozo.parent.pojo.UpdateKidResponse

import io.reactivex.Single

import java.util.HashMap

/*Defines signature methods
to fetch, add and update Kid Model responses*/
interface IKidModel {
    fun updateKidDetails(queryParam: HashMap<String, Any>,headerParam:HashMap<String, Any>): Single<UpdateKidResponse>
    fun addKids(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<AddKidResponse>

    fun fetchKidDetails(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<KidFetchResponse>

    /**
     * Its result type is DeleteKidResponse, and in KidModel it reads the same endpoint as
     * HomeModel.getHomeData.
     */
    fun getKidData(queryParam: HashMap<String, Any>, headerParam:HashMap<String, Any>): Single<DeleteKidResponse>
}
