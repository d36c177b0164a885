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
 * All model instantiation
 */
class NetworkingService : INetworkingService {
    /**
     * Each getter builds a new model instance per call; no instance is cached or shared between
     * callers.
     */
    override fun getLocationModel(): LocationModel? {
        return LocationModel()
    }

    override fun getUserModel(): UserModel? {
        return UserModel()
    }

    override fun getDeviceModel(): DeviceModel? {
        return DeviceModel()
    }

    override fun getReportModel(): ReportModel? {
        return ReportModel()
    }

    override fun getWebFilteringModel(): WebFilteringModel? {
        return WebFilteringModel()
    }

    /**
     * Non-null to match the interface, unlike the other getters, which return nullable types.
     */
    override fun getAppFilteringModel(): AppFilteringModel {
        return AppFilteringModel()
    }

    /**
     * Must keep the spelling getUpradeModel to override the interface method.
     */
    override fun getUpradeModel(): UpgradeModel? {
        return UpgradeModel()
    }

    override fun getMDMModel(): MDMModel? {
        return MDMModel()
    }

    override fun getSettingsModel(): SettingModel? {
        return SettingModel()
    }

    override fun getKidModel(): KidModel? {
        return KidModel()
    }

    override fun getNotificationModel(): NotificationModel? {
        return NotificationModel()
    }

    override fun getSlotChoreModel(): SlotChoreModel? {
        return SlotChoreModel()
    }

    override fun getHomeModel(): HomeModel? {
        return HomeModel()
    }

}
