/*
 * Response whose data payload is a single SettingItem object.
 */
package com.calrozo.parent.pojo

class FetchSettingResponse (var data: SettingItem) : Response()
