/*
 * On each broadcast, asks ConnectivityManager for the active network and passes "connected or
 * connecting" as a boolean to the listener held in the companion. That listener lives in one
 * static slot shared by every receiver instance. Setting a listener replaces the earlier one.
 * Removing clears the slot only for the same instance, so a screen that leaves after another took
 * over does not drop the newer listener.
 */
package com.calrozo.parent.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Reports connectivity changes (CONNECTIVITY_ACTION) to the one listener set through
 * setConnectivityReceiverListener.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing service or no active network counts as disconnected.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val isConnected = manager?.activeNetworkInfo?.isConnectedOrConnecting == true
        connectivityReceiverListener?.onNetworkConnectionChanged(isConnected)
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        /**
         * Keeps a strong reference to the listener until it is replaced or removed.
         */
        private var connectivityReceiverListener: ConnectivityReceiverListener? = null

        @JvmStatic
        fun setConnectivityReceiverListener(listener: ConnectivityReceiverListener?) {
            connectivityReceiverListener = listener
        }

        /** Empties the slot if it still holds [listener]. */
        @JvmStatic
        fun removeConnectivityReceiverListener(listener: ConnectivityReceiverListener) {
            // This is an identity check, not equals, so only that exact object clears the slot.
            if (connectivityReceiverListener === listener) connectivityReceiverListener = null
        }
    }
}
