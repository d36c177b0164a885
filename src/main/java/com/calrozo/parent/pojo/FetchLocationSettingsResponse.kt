/*
 * Response whose data payload is a single SettingData object.
 */
package com.calrozo.parent.pojo

class FetchLocationSettingsResponse (var data: SettingData) : Response()
