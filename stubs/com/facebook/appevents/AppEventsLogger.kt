// Stand-in for Facebook's app events logger (its service is not rebuilt here): events are written
// to the log.
package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import android.util.Log

class AppEventsLogger private constructor() {

    fun logEvent(eventName: String, parameters: Bundle?) {
        Log.i("AppEventsLogger", "$eventName ${parameters?.keySet()?.associateWith { parameters.get(it) } ?: ""}")
    }

    companion object {
        @JvmStatic
        fun newLogger(context: Context) = AppEventsLogger()
    }
}
