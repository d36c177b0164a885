/*
 * Sends kid-related requests through Rx2AndroidNetworking and exposes each one as a Single parsed
 * into its response class. The first three calls share the TAG field and HIGH priority. getKidData
 * instead reuses the home endpoint and the "HomeModel" tag, with the library's default priority.
 * Every request skips the response cache, runs on the io scheduler and delivers on the main
 * thread.
 */
package com.calrozo.parent.data.models.kid

import com.androidnetworking.common.Priority
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.AddKidResponse
import com.calrozo.parent.pojo.DeleteKidResponse
import com.calrozo.parent.pojo.KidFetchResponse
import com.calrozo.parent.pojo.UpdateKidResponse
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/*Implements IKidModel Contract for
fetching Kid responses*/
class KidModel : IKidModel {

    /**
     * Resolves to "KidModel", the class's simple name, and is set as the request tag so the
     * library can group these requests by tag.
     */
    private val TAG = KidModel::class.java.simpleName
    override fun updateKidDetails(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<UpdateKidResponse> {
        // A POST whose map is sent as URL query parameters rather than form fields. Priority.HIGH
        // asks the library to schedule it ahead of lower-priority requests.
        return Rx2AndroidNetworking.post(ApiList.UPDATE_KID_DETAILS)
            .doNotCacheResponse()
            .setTag(TAG)
            .setPriority(Priority.HIGH)
            .addQueryParameter(queryParam)
            .addHeaders(headerParam)
            .build()
            .getObjectSingle(UpdateKidResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }



   override fun addKids(
       queryParam: HashMap<String, Any>,
       headerParam: HashMap<String, Any>
   ): Single<AddKidResponse>{
        // Unlike updateKidDetails, this POST puts queryParam into the form body, so those keys do
        // not appear in the URL.
        return Rx2AndroidNetworking.post(ApiList.ADDKID)
            .doNotCacheResponse()
            .setTag(TAG)
            .setPriority(Priority.HIGH)
            .addBodyParameter(queryParam)
            .addHeaders(headerParam)
            .build()
            .getObjectSingle(AddKidResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun fetchKidDetails(
        queryParam: HashMap<String, Any>,
        headerParam: HashMap<String, Any>
    ): Single<KidFetchResponse> {
        // A plain GET that puts the map in the query string.
        return Rx2AndroidNetworking.get(ApiList.FETCH_KID_DETAILS)
            .doNotCacheResponse()
            .setTag(TAG)
            .setPriority(Priority.HIGH)
            .addQueryParameter(queryParam)
            .addHeaders(headerParam)
            .build()
            .getObjectSingle(KidFetchResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getKidData(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<DeleteKidResponse> {
        // Calls PARENT_HOME, the same endpoint as HomeModel.getHomeData, but parses the reply into
        // DeleteKidResponse. The literal "HomeModel" tag groups this request with HomeModel's
        // requests rather than with TAG.
        return Rx2AndroidNetworking.get(ApiList.PARENT_HOME)
            .doNotCacheResponse()
            .setTag("HomeModel")
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(DeleteKidResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
