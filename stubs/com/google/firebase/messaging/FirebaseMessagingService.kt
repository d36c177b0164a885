// Stand-in for Firebase Messaging's service (not served; no push service here): a plain Android
// service whose hooks a subclass overrides and whoever delivers a token or a message calls.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onNewToken(token: String) {}

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
