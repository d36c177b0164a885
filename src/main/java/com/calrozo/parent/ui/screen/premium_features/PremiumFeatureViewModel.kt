/*
 * Provides the premium screen's view model. saveUserInSharedPreference writes the login flag, the
 * first user record's email, id, kid limit and name, and the bearer token into the app-wide
 * preference manager reached through MainApp.dataManager.
 */
package com.calrozo.parent.ui.screen.premium_features

import com.calrozo.parent.app.MainApp
import com.calrozo.parent.pojo.UserDetails
import com.calrozo.parent.ui.base.BaseViewModel

class PremiumFeatureViewModel : BaseViewModel(){

    /**
     * When userDetails is non-null, its data must hold at least one entry. When userDetails is
     * null, loginStatus is still set to true and every detail field is set to null.
     */
    fun saveUserInSharedPreference(userDetails: UserDetails?, bearer: String?) {
        MainApp.dataManager.prefManager.loginStatus = true
        MainApp.dataManager.prefManager.parentEmailId = userDetails?.data?.get(0)?.email
        MainApp.dataManager.prefManager.parentId = userDetails?.data?.get(0)?.userId
        MainApp.dataManager.prefManager.noOfMaxKids =
            userDetails?.data?.get(0)?.noOfKids?.toInt()
        MainApp.dataManager.prefManager.parentName = userDetails?.data?.get(0)?.name
        MainApp.dataManager.prefManager.parentBearerToken = bearer

    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("not implemented")
    }
}
