/*
 * Bundles the networking, preference, Android Management and Realm services behind IDataManager;
 * it only stores and returns the instances it is given and does no work of its own.
 */
package com.calrozo.parent.data

import com.calrozo.parent.data.locale.db.realm.RealmController
import com.calrozo.parent.data.locale.pref.PrefManager
import com.calrozo.parent.data.remote.android_management_api.AndroidManagementService
import com.calrozo.parent.data.remote.network.NetworkingService

class DataManager(
    private val rxNetworkingService: NetworkingService,
    override val prefManager: PrefManager,
    override val androidManagementService: AndroidManagementService,
    private val realmControler: RealmController
) : IDataManager {
    override val networkingService: NetworkingService
        get() = rxNetworkingService
    override val realmController: RealmController
        get() = realmControler
}
