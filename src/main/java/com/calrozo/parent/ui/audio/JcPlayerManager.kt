package com.calrozo.parent.ui.audio

import android.content.Context
import com.calrozo.parent.ui.audio.general.errors.AudioListNullPointerException
import java.lang.ref.WeakReference

/**
 * The one audio playlist of the app, shared by the approval screens and the player notification.
 * next/previous move through the playlist and wrap around at its ends.
 */
class JcPlayerManager private constructor() {

    private val playlist = ArrayList<String>()
    private var currentIndex = 0

    /** @throws AudioListNullPointerException when the playlist is empty */
    fun nextAudio() {
        if (playlist.isEmpty()) throw AudioListNullPointerException()
        // Wraps forward: with 3 entries, index 2 goes to 0.
        currentIndex = (currentIndex + 1) % playlist.size
    }

    /** @throws AudioListNullPointerException when the playlist is empty */
    fun previousAudio() {
        if (playlist.isEmpty()) throw AudioListNullPointerException()
        // The size is added before the remainder because Kotlin's % keeps the sign. With 3
        // entries, index 0 gives (0 - 1 + 3) % 3 = 2, not -1.
        currentIndex = (currentIndex - 1 + playlist.size) % playlist.size
    }

    companion object {
        /**
         * Only a weak reference is held. Once no caller keeps the manager, the next call makes a
         * new one with an empty playlist.
         */
        @Volatile
        private var instance: WeakReference<JcPlayerManager>? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WeakReference<JcPlayerManager> {
            val current = instance
            if (current?.get() != null) return current
            return WeakReference(JcPlayerManager()).also { instance = it }
        }
    }
}
