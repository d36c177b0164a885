package com.calrozo.parent.data.remote.network

import com.calrozo.parent.data.models.android_management.MDMModel
import com.calrozo.parent.data.models.app_filter.AppFilteringModel
import com.calrozo.parent.data.models.device.DeviceModel
import com.calrozo.parent.data.models.home.HomeModel
import com.calrozo.parent.data.models.kid.KidModel
import com.calrozo.parent.data.models.location.LocationModel
import com.calrozo.parent.data.models.notification.NotificationModel
import com.calrozo.parent.data.models.report.ReportModel
import com.calrozo.parent.data.models.settings.SettingModel
import com.calrozo.parent.data.models.slot_chore.SlotChoreModel
import com.calrozo.parent.data.models.upgrade.UpgradeModel
import com.calrozo.parent.data.models.user.UserModel
import com.calrozo.parent.data.models.web_filtering.WebFilteringModel

/**
 * All model initialization
 */
interface INetworkingService {
    /**
     * Most getters are nullable, so callers need null checks; getAppFilteringModel alone promises
     * a non-null result.
     */
    fun getLocationModel() : LocationModel?
    fun getUserModel() : UserModel?
    fun getDeviceModel() : DeviceModel?
    fun getReportModel() : ReportModel?
    fun getWebFilteringModel() : WebFilteringModel?
    fun getAppFilteringModel() : AppFilteringModel
    /**
     * The method name is spelled getUpradeModel, and implementations must match that spelling to
     * override it.
     */
    fun getUpradeModel() : UpgradeModel?
    fun getMDMModel() : MDMModel?
    fun getSettingsModel() : SettingModel?
    fun getKidModel() : KidModel?
    fun getNotificationModel() : NotificationModel?
    fun getSlotChoreModel() : SlotChoreModel?
    fun getHomeModel() : HomeModel?
}
