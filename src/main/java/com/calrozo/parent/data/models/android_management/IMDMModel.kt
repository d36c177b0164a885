/*
 * Declares the call that requests an enrollment token, delivering the parsed EnrollTokenResponse
 * as an RxJava Single.
 */
package com.calrozo.parent.data.models.android_management

import com.calrozo.parent.pojo.EnrollTokenResponse

import io.reactivex.Single

interface IMDMModel {
    fun createEnrollmentToken(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<EnrollTokenResponse>
}
