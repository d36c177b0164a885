/*
 * Declares the parent account calls: login, signup, OTP, password flows, profile reads and
 * updates, plan upgrade, emergency contacts and the device access count. Every call returns an
 * RxJava Single of its response type, so a subscriber receives exactly one parsed response or an
 * error. Most calls take two maps, request parameters and headers, kept apart because an
 * implementation may place the two in different parts of the request. The two contact-adding calls
 * take RequestBody values instead, which fits a multipart upload. Only one of those two also takes
 * a file part.
 */
package com.calrozo.parent.data.models.user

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

import io.reactivex.Single

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface IUserModel {

    fun submitOtp(queryParam: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<OtpResponse>

    fun resetPassword(queryMap: HashMap<String, Any>,
                      headerMap: HashMap<String, Any>): Single<ResetPasswordResponse>

    fun forgotPassword(queryParam: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<ForgotPasswordResponse>

    fun changePassword(queryParam: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<ChangePasswordResponse>

    /**
     * The file travels as a separate MultipartBody.Part, and the text fields go in partBodyMap
     * keyed by part name.
     */
    fun addEmergencyContactsWithImage(partBodyMap : HashMap<String, RequestBody>, headerParam: HashMap<String, Any>, part: MultipartBody.Part): Single<AddContactsResponse>

    fun fetchEmergencyContacts(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<EmergencyContactsResponse>

    /**
     * Same upload without a file part. The caller must already have wrapped every field value as a
     * RequestBody.
     */
    fun addEmergencyContacts(bodyParam : HashMap<String, RequestBody>, headerParam: HashMap<String, Any>) : Single<AddContactsResponse>

    fun upgradePlanDetails(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>) : Single<PlanUpgradeResponse>

    fun updateProfileData(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>) : Single<UpdateProfileResponse>

    fun uploadProfileImage(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>) : Single<ProfileImageResponse>

    fun fetchProfileDetails(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>) : Single<ProfileDetailsResponse>

    fun loginParent(queryParam: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<LoginParentResponse>

    /**
     * Takes only a header map, so the implementation has no request parameters to send besides the
     * headers.
     */
    fun getUserDetails(headerMap: HashMap<String, Any>): Single<UserDetails>

    fun getDeviceAccessCount(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<UnaccessCountResponse>

    fun signupParent(queryParam: HashMap<String, Any>, headerParam: HashMap<String, Any>): Single<SignupResponse>

}
