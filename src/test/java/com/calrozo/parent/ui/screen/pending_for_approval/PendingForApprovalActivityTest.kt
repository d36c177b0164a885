/*
 * Robolectric tests of the pending-approval screen. The screen is reached from the dashboard tile,
 * lists the day's completed chores by part of the day, opens a row to its proof and approves
 * through a switch. Helpers from the chore timeline tests seed a kid with chores, wait for texts,
 * find rows by their text, follow started activities and toggle the network. The voice test hooks
 * RxJava's plugins to run io work on the calling thread and to record interval subscriptions. It
 * resets the hooks in finally so that later tests run without them. The h1000dp qualifier gives a
 * 1000dp tall screen, leaving room for the rows the tests look for.
 */
package com.calrozo.parent.ui.screen.pending_for_approval

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrozo.parent.R
import com.calrozo.parent.TestBackend
import com.calrozo.parent.TestBackend.await
import com.calrozo.parent.TestBackend.waitUntil
import com.calrozo.parent.ui.audio.service.notification.JcPlayerNotificationReceiver
import com.calrozo.parent.ui.screen.chore_timeline.chore
import com.calrozo.parent.ui.screen.chore_timeline.follow
import com.calrozo.parent.ui.screen.chore_timeline.kidWithChores
import com.calrozo.parent.ui.screen.chore_timeline.network
import com.calrozo.parent.ui.screen.chore_timeline.row
import com.calrozo.parent.ui.screen.chore_timeline.today
import com.calrozo.parent.ui.screen.chore_timeline.waitToShow
import com.calrozo.parent.ui.screen.dashboard.DashboardActivity
import com.calrozo.parent.ui.screen.pending_for_approval.adapter.PendingApproveChoresAdapter
import com.calrozo.parent.utils.Constants
import com.google.gson.JsonObject
import com.suke.widget.SwitchButton
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.observable.ObservableInterval
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PendingForApprovalActivityTest {

    /**
     * Starts the screen straight for one kid, skipping the dashboard.
     */
    private fun pending(kidId: String) = Robolectric.buildActivity(PendingForApprovalActivity::class.java,
        Intent().putExtra(Constants.KID_ID, kidId)).setup().get()

    @Test
    fun theDashboardsSecondTileOpensTheDaysCompletedChoresAndApprovingOneEmptiesTheList() {
        val kidId = kidWithChores(chore("Make your bed", "07:00"))
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java,
            Intent().putExtra(Constants.KID_ID, kidId).putExtra(Constants.NAME, "Sam")).setup().get()
        dashboard.waitToShow("Pending Approval")
        row(dashboard.window.decorView, "Pending Approval").performClick()
        // follow builds the activity that the tile's click started.
        val pending = dashboard.follow(PendingForApprovalActivity::class.java)
        pending.waitToShow("Sam", "Morning", "Make your bed", "Completed")

        // The proof: the times and the photo
        val chore = row(pending.window.decorView, "Make your bed")
        chore.findViewById<View>(R.id.clTop).performClick()
        // These are the times of the seeded completion; 7:10 to 7:22 is twelve minutes, shown as
        // 12m 0s.
        pending.waitToShow("7:10 AM", "7:22 AM", "12m 0s")
        assertTrue(chore.findViewById<View>(R.id.ivVerifyImagePA).isShown)
        // This proof has a photo and no recording, so the play button is not shown.
        assertFalse(chore.findViewById<View>(R.id.ivPlayPausePA).isShown)

        // Turning the switch approves the chore, and the list then empties.
        chore.findViewById<SwitchButton>(R.id.swChorApprove).toggle(false)
        waitUntil("the empty list") { pending.findViewById<View>(R.id.no_chores_data).isShown }
        val day = PendingForApprovalViewModel().getPendingApproveChoreData(kidId, today.toString()).await()
        // The day's one completed chore now has isApprove "2" on the backend.
        assertEquals("2", day.data.flatMap { it.choreList }.single().isApprove)
    }

    @Test
    fun aSelfCheckAndAVoiceProof() {
        // One second of silence, as a kid's device would record it
        val voice = File.createTempFile("voice", ".wav").apply {
            // This is a 44-byte RIFF/WAVE header for PCM, one channel, 8000 samples a second and
            // one byte a sample, followed by 8000 data bytes, so the audio lasts one second. The
            // value 36 + 8000 is the file length less the 8 bytes of the RIFF tag and size. The
            // data bytes are the buffer's zeros.
            writeBytes(ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + 8000)
                .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1)
                .putShort(8).put("data".toByteArray()).putInt(8000).array())
        }
        // Seeds two completions for kid "1", both running from 17:00 to 17:05. Chore "2" has no
        // audio and is self-verified, while chore "3" has the WAV file's URI and is not
        // self-verified.
        val seed = TestBackend.seedWith { seed ->
            listOf("2" to "", "3" to voice.toURI().toString()).forEach { (id, audio) ->
                seed.getAsJsonArray("completions").add(JsonObject().apply {
                    // complete_chore_id joins "1" with the chore id, giving "12" and "13".
                    mapOf("complete_chore_id" to "1$id", "fk_kid_id" to "1", "chore_id" to id, "date" to "today", "start_time" to "17:00:00",
                        "end_time" to "17:05:00", "verification_image_url" to "", "audio_url" to audio, "is_self_verify" to if (audio == "") "1" else "0")
                        .forEach { (k, v) -> addProperty(k, v) }
                })
            }
        }
        // Chore ids "2" and "3" are expected to be the two evening chores checked below; the
        // morning chore gets no completion from this seed.
        val kidId = kidWithChores(chore("Make your bed", "07:00"), chore("Water the plants", "17:00"), chore("Read a book", "17:30"), seed = seed)
        val pending = pending(kidId)
        pending.waitToShow("Evening", "Water the plants", "Read a book")

        val selfCheck = row(pending.window.decorView, "Water the plants")
        selfCheck.findViewById<View>(R.id.clTop).performClick()
        pending.waitToShow("Checked by the kid")
        // A self-check has no photo to show.
        assertFalse(selfCheck.findViewById<View>(R.id.ivVerifyImagePA).isShown)

        val voiceProof = row(pending.window.decorView, "Read a book")
        voiceProof.findViewById<View>(R.id.clTop).performClick()
        // The row's view holder gives access to the player being checked.
        val player = (voiceProof.parent as RecyclerView).getChildViewHolder(voiceProof) as PendingApproveChoresAdapter.ViewHolder
        // The player works on its own thread, timed by the clock that the main looper moves on
        waitUntil("the recording's length") {
            // Each poll moves the main looper's clock on by 50 ms, so the player's timed work can
            // run until the length reads 00:01.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            voiceProof.findViewById<TextView>(R.id.tvEnd).text.toString() == "00:01"
        }
        // Each tap brings the player to READY again; one timer at a time moves the bar
        val timers = CopyOnWriteArrayList<Disposable>()
        // io work then runs on the subscribing thread, within the click itself.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Only interval subscriptions are wrapped, and each of their disposables is added to
        // timers. Every other observer passes through as it is.
        RxJavaPlugins.setOnObservableSubscribe { source, observer ->
            @Suppress("UNCHECKED_CAST") val next = observer as Observer<Any?>
            if (source !is ObservableInterval) next else object : Observer<Any?> by next {
                override fun onSubscribe(d: Disposable) = next.onSubscribe(d).also { timers += d }
            }
        }
        try {
            voiceProof.findViewById<View>(R.id.ivPlayPausePA).performClick()
            // The first tap starts playback, and the second one pauses it.
            assertTrue(player.exoPlayer!!.playWhenReady)
            voiceProof.findViewById<View>(R.id.ivPlayPausePA).performClick()
            assertFalse(player.exoPlayer!!.playWhenReady)
            shadowOf(Looper.getMainLooper()).idle()
            // After idling, exactly one interval is still live, so the timers from earlier taps
            // were disposed.
            assertEquals(1, timers.count { !it.isDisposed })
        } finally {
            // Clears every RxJava hook even when an assertion fails.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun offlineTheRetryPanelShowsAndItsTapLoadsTheDay() {
        val kidId = kidWithChores(chore("Make your bed", "07:00"))
        // The network is down before the screen starts, so its first load fails.
        network(up = false)
        val pending = pending(kidId)
        waitUntil("the retry panel") { pending.findViewById<View>(R.id.clError).isShown }
        network(up = true)
        // Tapping the error panel retries the load, now with the network back up.
        pending.findViewById<View>(R.id.clError).performClick()
        pending.waitToShow("Morning", "Make your bed")
    }

    @Test
    fun thePlayerNotificationReceiverIsDeclaredAndBearsAnEmptyPlaylist() {
        val app = RuntimeEnvironment.getApplication()
        val receiver = ComponentName(app, JcPlayerNotificationReceiver::class.java)
        // getReceiverInfo throws if the receiver is not declared. Exported false keeps it out of
        // other apps' reach.
        assertFalse(app.packageManager.getReceiverInfo(receiver, 0).exported)
        // Nothing is queued in the player yet, so it has no next or previous recording
        listOf("jcplayer.NEXT", "jcplayer.PREVIOUS").forEach {
            // Next and previous with nothing queued must not throw; the test passes if both calls
            // return.
            JcPlayerNotificationReceiver().onReceive(app, Intent().setComponent(receiver).putExtra("jcplayer.ACTION", it))
        }
    }
}
