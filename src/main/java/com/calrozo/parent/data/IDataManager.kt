/*
 * Exposes the four data sources as read-only properties; DataManager implements it by returning
 * the instances passed to its constructor.
 */
package com.calrozo.parent.data

import com.calrozo.parent.data.locale.db.realm.RealmController
import com.calrozo.parent.data.locale.pref.PrefManager
import com.calrozo.parent.data.remote.android_management_api.AndroidManagementService
import com.calrozo.parent.data.remote.network.NetworkingService

interface IDataManager {

    val androidManagementService: AndroidManagementService
    val networkingService: NetworkingService
    val prefManager: PrefManager
    val realmController: RealmController
}
