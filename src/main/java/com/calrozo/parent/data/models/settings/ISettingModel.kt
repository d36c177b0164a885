/*
 * Declares the settings contract: one call updates notification settings and one fetches settings,
 * each taking parameter and header maps and returning a Single of a nullable response.
 */
package com.calrozo.parent.data.models.settings

import com.calrozo.parent.pojo.FetchSettingResponse
import com.calrozo.parent.pojo.UpdateNotifyResponse

import io.reactivex.Single

interface ISettingModel {
    fun updateSettingsNotify(
        queryMap: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<UpdateNotifyResponse?>
    fun fetchSettings(
        queryParam: HashMap<String, Any>,
        headerMap: HashMap<String, Any>
    ): Single<FetchSettingResponse?>

}
