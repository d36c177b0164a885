/*
 * Implements the enrollment-token request as a POST to ApiList.CREATE_ENROLL_TOKEN, sending the
 * caller's first map as query parameters and the second as headers.
 */
package com.calrozo.parent.data.models.android_management

import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.pojo.EnrollTokenResponse
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MDMModel : IMDMModel {
    override fun createEnrollmentToken(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<EnrollTokenResponse> {
        // The response is parsed into EnrollTokenResponse and is never cached; the request runs on
        // the io scheduler and its result or error arrives on the Android main thread.
        return Rx2AndroidNetworking.post(ApiList.CREATE_ENROLL_TOKEN)
            .doNotCacheResponse()
            .setTag("IMDMModel")
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(EnrollTokenResponse::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
