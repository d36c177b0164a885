/*
 * Declares Retrofit endpoints for posting chores and emergency contacts. Paths are relative to the
 * base URL of the Retrofit instance that creates this interface, and each call returns a Single of
 * the parsed JSON reply.
 */
package com.calrozo.parent.data.remote.network.retrofit

import com.calrozo.parent.pojo.AddContactsResponse
import com.calrozo.parent.pojo.SubmitChoresResponse

import io.reactivex.Single

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface NetworkService {

    /**
     * With encoded = true, field keys and values are sent exactly as given, so callers must
     * URL-encode them first.
     */
    @FormUrlEncoded
    @POST("new_addchore")
    fun addChores(
        @FieldMap(encoded = true) fieldMap: HashMap<String, Any>,
        @HeaderMap headerParam: HashMap<String, Any>
    ): Single<SubmitChoresResponse>

    @Headers("encypt: multipart/form-data")
    @Multipart
    @POST("add/emg_contact")
    fun addEmergencyContact(
        @PartMap imageUpload: HashMap<String, RequestBody>,
        @HeaderMap hashMap: HashMap<String, Any>
    ): Single<AddContactsResponse>

    /**
     * Posts to the same path as addEmergencyContact but adds a file part; a null part is left out
     * of the body.
     */
    @Headers("encypt: multipart/form-data")
    @Multipart
    @POST("add/emg_contact")
        fun addEmergencyContactsWithImage(
        @PartMap partBodyMap: HashMap<String, RequestBody>,
        @HeaderMap headerParam: HashMap<String, Any>,
        @Part part: MultipartBody.Part?
    ): Single<AddContactsResponse>

}
