// Stand-in for Facebook's app event names (not served).
package com.facebook.appevents

object AppEventsConstants {
    const val EVENT_NAME_COMPLETED_REGISTRATION = "completed_registration"
    const val EVENT_PARAM_REGISTRATION_METHOD = "registration_method"
}
