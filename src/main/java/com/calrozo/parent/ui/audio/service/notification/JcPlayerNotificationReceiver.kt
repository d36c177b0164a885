/*
 * Turns broadcasts from the player notification into playback commands by reading the
 * "jcplayer.ACTION" extra and, for next or previous, asking the shared JcPlayerManager to skip
 * tracks.
 */
package com.calrozo.parent.ui.audio.service.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.calrozo.parent.ui.audio.JcPlayerManager
import com.calrozo.parent.ui.audio.general.errors.AudioListNullPointerException

class JcPlayerNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val jcPlayerManager = JcPlayerManager.getInstance(context)
        // With no action extra the value is an empty string, which matches no branch, so the
        // intent is ignored.
        val action =
            if (intent.hasExtra("jcplayer.ACTION")) intent.getStringExtra("jcplayer.ACTION") else ""

        when (action) {
            "jcplayer.NEXT" -> try {
                // If get() returns null, no skip is attempted.
                jcPlayerManager.get()?.nextAudio()
            } catch (e: AudioListNullPointerException) {
                //No song is set in jcAudio list yet
            }
            "jcplayer.PREVIOUS" -> try {
                jcPlayerManager.get()?.previousAudio()
            }catch (e: java.lang.Exception) {
                //No song is set in jcAudio list yet
            }
            "jcplayer.PAUSE" -> {
            }
            "jcplayer.PLAY" -> {
            }
        }
    }

}
