// Stand-in for Firebase Messaging's message (not served): the data pairs a push carries.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
