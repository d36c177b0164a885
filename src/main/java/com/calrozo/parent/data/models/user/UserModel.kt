/*
 * Implements the user account calls against the backend. Most use Rx2AndroidNetworking, but the
 * two multipart contact uploads go through the Retrofit service in IRetrofit.SERVICE. Each method
 * builds one request from the caller's maps and parses the JSON reply into its response class. It
 * returns that as a Single whose work runs on the io scheduler and whose result or error is
 * delivered on the Android main thread. Methods differ in HTTP verb, endpoint, and whether
 * parameters go in the query string or a form body. A few also raise their request priority.
 */
package com.calrozo.parent.data.models.user

import com.androidnetworking.common.Priority
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.calrozo.parent.data.remote.network.retrofit.IRetrofit
import com.calrozo.parent.pojo.AddContactsResponse
import com.calrozo.parent.pojo.ChangePasswordResponse
import com.calrozo.parent.pojo.EmergencyContactsResponse
import com.calrozo.parent.pojo.ForgotPasswordResponse
import com.calrozo.parent.pojo.LoginParentResponse
import com.calrozo.parent.pojo.OtpResponse
import com.calrozo.parent.pojo.PlanUpgradeResponse
import com.calrozo.parent.pojo.ProfileDetailsResponse
import com.calrozo.parent.pojo.ProfileImageResponse
import com.calrozo.parent.pojo.ResetPasswordResponse
import com.calrozo.parent.pojo.SignupResponse
import com.calrozo.parent.pojo.UnaccessCountResponse
import com.calrozo.parent.pojo.UpdateProfileResponse
import com.calrozo.parent.pojo.UserDetails
import com.calrozo.parent.utils.ApiList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserModel : IUserModel {
    /**
     * Shared tag on every Rx2AndroidNetworking request here, letting them be cancelled together by
     * tag. The two Retrofit calls do not carry it.
     */
    private val TAG = UserModel::class.java.simpleName

    /**
     * POST that carries its parameters in the URL query string rather than a form body, unlike the
     * password and login calls below.
     */
    override fun submitOtp(queryParam: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<OtpResponse> {
        return Rx2AndroidNetworking.post(ApiList.OTP_VERIFY)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryParam)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(OtpResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Parameters go in a form-encoded POST body, so they do not appear in the request URL.
     * forgotPassword, changePassword, updateProfileData, uploadProfileImage, loginParent and
     * signupParent send their maps the same way.
     */
    override fun resetPassword(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<ResetPasswordResponse> {
        return Rx2AndroidNetworking.post(ApiList.RESET_PASSWORD)
            .doNotCacheResponse()
            .setTag(TAG)
            .addBodyParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(ResetPasswordResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun forgotPassword(queryParam: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<ForgotPasswordResponse> {
        return Rx2AndroidNetworking.post(ApiList.FORGOT_PASSWORD)
            .doNotCacheResponse()
            .setTag(TAG)
            .addBodyParameter(queryParam)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(ForgotPasswordResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun changePassword(queryParam: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<ChangePasswordResponse> {
        return Rx2AndroidNetworking.post(ApiList.CHANGE_PASSWORD)
            .doNotCacheResponse()
            .setTag(TAG)
            .addBodyParameter(queryParam)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(ChangePasswordResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Delegates to Retrofit because this request is multipart: each partBodyMap entry becomes a
     * named text part and part carries the file. The returned Single still gets the same io and
     * main-thread schedulers as the other calls.
     */
    override fun addEmergencyContactsWithImage(
        partBodyMap: HashMap<String, RequestBody>,
        headerParam: HashMap<String, Any>,
        part: MultipartBody.Part
    ) : Single<AddContactsResponse> {
        return IRetrofit.SERVICE
            .addEmergencyContactsWithImage(partBodyMap, headerParam, part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * GET with the query map appended to the URL. Because the response is not cached, a later call
     * does not reuse an earlier contact list from the HTTP cache.
     */
    override fun fetchEmergencyContacts(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<EmergencyContactsResponse> {
        return Rx2AndroidNetworking.get(ApiList.FETCH_CONATACTS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(EmergencyContactsResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Multipart upload without a file part, sent through Retrofit. bodyParam values must already
     * be RequestBody instances built by the caller.
     */
    override fun addEmergencyContacts(
        bodyParam: HashMap<String, RequestBody>,
        headerParam: HashMap<String, Any>
    ) : Single<AddContactsResponse> {
        return IRetrofit.SERVICE
            .addEmergencyContact(bodyParam, headerParam)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Not declared in IUserModel, so it can only be called through a UserModel reference. Sends a
     * POST with the query map in the URL and parses the reply as an EmergencyContactsResponse, the
     * same class fetchEmergencyContacts uses.
     */
    fun deleteEmergencyContact(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<EmergencyContactsResponse> {
        return Rx2AndroidNetworking.post(ApiList.DELETE_CONTACT)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(EmergencyContactsResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Another POST whose parameters travel in the query string, so each map entry appears in the
     * request URL rather than the body.
     */
    override fun upgradePlanDetails(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<PlanUpgradeResponse> {
        return Rx2AndroidNetworking.post(ApiList.ADD_PLAN_UPGRADE)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(PlanUpgradeResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateProfileData(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<UpdateProfileResponse> {
        return  Rx2AndroidNetworking.post(ApiList.APP_SETTING_USER_UPDATE)
            .doNotCacheResponse()
            .setTag(TAG)
            .addBodyParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(UpdateProfileResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Nothing is multipart here: the queryMap entries are sent as form-encoded fields. Any image
     * content must therefore already be encoded into one of those values by the caller.
     */
    override fun uploadProfileImage(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<ProfileImageResponse> {
        return  Rx2AndroidNetworking.post(ApiList.PROFILE_IMAGE_UPLOAD)
            .doNotCacheResponse()
            .setTag(TAG)
            .addBodyParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(ProfileImageResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * GET with the query map in the URL, following the same pattern as fetchEmergencyContacts.
     */
    override fun fetchProfileDetails(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<ProfileDetailsResponse> {
        return Rx2AndroidNetworking.get(ApiList.FETCH_PARENT_PROFILE_DETAILS)
            .doNotCacheResponse()
            .setTag(TAG)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(ProfileDetailsResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Login Parent
     * */
    override fun loginParent(queryParam: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<LoginParentResponse> {
        // The map entries go in the form body, not the URL. The reply is parsed into
        // LoginParentResponse, and HTTP or parsing failures arrive through the Single's error
        // path.
        return Rx2AndroidNetworking.post(ApiList.PARENT_LOGIN)
            .doNotCacheResponse()
            .setTag(TAG)
            .addBodyParameter(queryParam)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(LoginParentResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * POST that sends only headers and no body fields. Priority.HIGH lets the networking queue run
     * it ahead of requests left at the default priority.
     */
    override fun getUserDetails(headerMap: HashMap<String, Any>): Single<UserDetails> {
        return Rx2AndroidNetworking.post(ApiList.USERDETAILS)
            .doNotCacheResponse()
            .setTag(TAG)
            .setPriority(Priority.HIGH)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(UserDetails::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * One of three calls marked Priority.HIGH, alongside getUserDetails and signupParent. It is a
     * GET with the query map in the URL.
     */
    override fun getDeviceAccessCount(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<UnaccessCountResponse> {
        return Rx2AndroidNetworking.get(ApiList.COUNT_UNACCESS_DEVICE)
            .doNotCacheResponse()
            .setTag(TAG)
            .setPriority(Priority.HIGH)
            .addQueryParameter(queryMap)
            .addHeaders(headerMap)
            .build()
            .getObjectSingle(UnaccessCountResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * High-priority POST with the sign-up fields in a form body. headerParam plays the same role
     * as headerMap in the other methods.
     */
    override fun signupParent(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>): Single<SignupResponse> {
        return Rx2AndroidNetworking.post(ApiList.SIGNUP)
            .doNotCacheResponse()
            .setTag(TAG)
            .setPriority(Priority.HIGH)
            .addBodyParameter(queryParam)
            .addHeaders(headerParam)
            .build()
            .getObjectSingle(SignupResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
