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
     * Most getters are nullable, so callers need null checks; appFilteringModel alone promises
     * a non-null result.
     */
    val locationModel: LocationModel?
    val userModel: UserModel?
    val deviceModel: DeviceModel?
    val reportModel: ReportModel?
    val webFilteringModel: WebFilteringModel?
    val appFilteringModel: AppFilteringModel
    /**
     * The property name is spelled upradeModel, and implementations must match that spelling to
     * override it.
     */
    val upradeModel: UpgradeModel?
    val mDMModel: MDMModel?
    val settingsModel: SettingModel?
    val kidModel: KidModel?
    val notificationModel: NotificationModel?
    val slotChoreModel: SlotChoreModel?
    val homeModel: HomeModel?
}
