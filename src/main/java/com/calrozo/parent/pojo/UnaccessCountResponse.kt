/*
 * Carries a DeviceData value as the data payload of a Response subtype.
 */
package com.calrozo.parent.pojo

data class UnaccessCountResponse(
    var data: DeviceData
) : Response()
