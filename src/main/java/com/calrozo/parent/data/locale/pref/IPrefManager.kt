/*
 * Declares the contract for a store of parent-app settings: onboarding and per-screen visit flags,
 * navigation and carousel positions, kid counts, auth tokens and the logged-in parent's profile.
 * Only isAccessibilityShown is non-nullable, so an implementation may report any other setting as
 * null when it is unset.
 */
package com.calrozo.parent.data.locale.pref

interface IPrefManager {

    var isAddKidDone: Boolean?
    var currentActiveNav: Int?
    var isAccessibilityShown: Boolean
    var isHomeVisited: Boolean?
    var isAddChoreVisited: Boolean?
    var isNotifyVisited: Boolean?
    var isReportVisited: Boolean?
    var isChoreTimelineVisited: Boolean?
    var isReviewChoreVisited: Boolean?
    var isPendingApprovVisited: Boolean?
    var noOfkidsAdded: Int?
    var noOfMaxKids: Int?
    var currentPositionChild: Int?
    var currentPositionPackage: Int?
    var isFirstTime: Boolean?
    var currentPositionChildLeft: Int?
    var currentPositionChildRight: Int?
    var isRIghtOpened: Boolean?
    var isHomeVisitDevices: Boolean?
    var parentBearerToken: String?
    var deviceToken: String?
    fun clearLogin()
    var parentId: String?
    var parentName: String?
    var parentEmailId: String?
    var loginStatus: Boolean?
    var planId: String?

}
