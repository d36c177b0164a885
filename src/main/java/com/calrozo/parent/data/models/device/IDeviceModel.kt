/*
 * Declares the three device calls that DeviceModel implements, each taking query and header maps
 * and returning a Single of the parsed response, so callers can depend on this contract instead of
 * the concrete class.
 */
package com.calrozo.parent.data.models.device

import com.calrozo.parent.pojo.DevicesListResponseDevice
import com.calrozo.parent.pojo.DevicesRemoveResponse
import com.calrozo.parent.pojo.PauseResumeResponseDevice

import io.reactivex.Single

import java.util.HashMap

interface IDeviceModel {
    fun fetchDevicesList(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<DevicesListResponseDevice>
    fun deleteKidDevice(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<DevicesRemoveResponse>
    fun playPauseDevice(queryMap: HashMap<String, Any>, headerMap: HashMap<String, Any>): Single<PauseResumeResponseDevice>
}
