/*
 * Creates the data models the app uses to reach its server, with one getter per model. Every
 * getter builds a fresh instance on each read rather than storing one, so two reads return two
 * separate objects. None of the getters returns null, even where the declared type allows it.
 */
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
     * Calling code that wants to keep one model should hold on to the returned object, since
     * reading the property again builds another.
     */
    override val locationModel: LocationModel? get() {
        return LocationModel()
    }

    override val userModel: UserModel? get() {
        return UserModel()
    }

    override val deviceModel: DeviceModel? get() {
        return DeviceModel()
    }

    override val reportModel: ReportModel? get() {
        return ReportModel()
    }

    /**
     * Returns a WebFilteringModel, whose calls deliver their results on the main thread.
     */
    override val webFilteringModel: WebFilteringModel? get() {
        return WebFilteringModel()
    }

    /**
     * This is the only non-null property, matching the interface, so callers need no null check
     * here.
     */
    override val appFilteringModel: AppFilteringModel get() {
        return AppFilteringModel()
    }

    /**
     * Must keep the spelling upradeModel to override the interface property.
     */
    override val upradeModel: UpgradeModel? get() {
        return UpgradeModel()
    }

    override val mDMModel: MDMModel? get() {
        return MDMModel()
    }

    override val settingsModel: SettingModel? get() {
        return SettingModel()
    }

    override val kidModel: KidModel? get() {
        return KidModel()
    }

    override val notificationModel: NotificationModel? get() {
        return NotificationModel()
    }

    override val slotChoreModel: SlotChoreModel? get() {
        return SlotChoreModel()
    }

    override val homeModel: HomeModel? get() {
        return HomeModel()
    }

}
