/*
 * Shows chores that are waiting for a parent's approval in a RecyclerView. Each row shows the
 * chore image, name, duration, time taken, start and end times, an approval switch, and one of
 * three verification views: self, voice recording or image. Every bind builds a new ExoPlayer for
 * the chore's audio URL. The player's listener starts a one-second RxJava timer that copies
 * playback progress into a seek bar and time labels, and drags on the seek bar seek the player.
 * Turning the switch on logs an analytics event, locks the switch and passes the completeChoreId
 * and row position to the registered OnClickListen.
 */
package com.calrozo.parent.ui.screen.pending_for_approval.adapter

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.github.siyamed.shapeimageview.RoundedImageView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.firebase.analytics.FirebaseAnalytics
import com.calrozo.parent.R
import com.calrozo.parent.pojo.Chor
import com.calrozo.parent.ui.audio.JcPlayerManager
import com.calrozo.parent.ui.audio.general.PlayerUtil
import com.calrozo.parent.utils.dateFormater
import com.calrozo.parent.utils.getTimeDifference
import com.suke.widget.SwitchButton

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Rows map one-to-one onto chorslist, which this adapter only reads and never changes.
 * contextInstance is the context used to build players, their data sources and the analytics
 * instance.
 */
class PendingApproveChoresAdapter(
    val chorslist: List<Chor>, var contextInstance: Context,
    var jcPlayerManager: JcPlayerManager
) :
    RecyclerView.Adapter<PendingApproveChoresAdapter.ViewHolder>() {
    /**
     * Stays null until setOnclickApprove is called; an approval made while it is null still
     * updates the row but reports nothing.
     */
    var setOnClick: OnClickListen? = null
    fun setOnclickApprove(setOnClick: OnClickListen) {
        this.setOnClick = setOnClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_pending_approval_chore, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return chorslist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are recycled, so bindItems resets the views and replaces every listener on each
        // bind.
        holder.bindItems(chorslist[position])
    }

    /**
     * Inner so it can read contextInstance and setOnClick; it is its own seek bar listener, so
     * drags go to onProgressChanged.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        SeekBar.OnSeekBarChangeListener {
        /**
         * Replaced with a new player on every bind by prepareExoPlayerFromURL.
         */
        var exoPlayer: SimpleExoPlayer? = null
        /**
         * Records the last state requested through setPlayPause, not the player's own state; the
         * timer only updates the views while this is true.
         */
        var isPlaying = false
        /**
         * Kept so the running interval can be disposed before setProgress starts a new one.
         */
        private var progressTimer: Disposable? = null

        /**
         * The seek bar works in whole seconds, so a duration of 95,400 ms gives a max of 95, while
         * tvEnd gets the full millisecond duration formatted by PlayerUtil.
         */
        fun setProgress() {
            exoPlayer?.duration
                ?.div(1000)
                ?.toInt()?.let {
                itemView.findViewById<AppCompatSeekBar>(R.id.seekBar_luminosite)
                    .max =
                    it
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvEnd)?.post(Runnable {
                itemView.findViewById<AppCompatTextView>(R.id.tvEnd)?.setText(
                    exoPlayer?.duration?.toInt()?.let {
                        PlayerUtil.toTimeSongString(it)
                    }
                )
            })
            // Refresh the seek bar and elapsed time every second while playing; READY comes again
            // on every play, pause or seek, so the earlier timer is stopped first.
            progressTimer?.dispose()
            // Ticks are emitted on the io scheduler but observed on the main thread, because the
            // seek bar and labels may only be touched from the UI thread.
            progressTimer = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Skips ticks while paused, so a paused row keeps its last shown position.
                    if (exoPlayer != null && isPlaying) {
                        exoPlayer?.duration
                            ?.div(1000)
                            ?.toInt()?.let {
                            itemView.findViewById<AppCompatSeekBar>(R.id.seekBar_luminosite)
                                .setMax(
                                    it
                                )
                        }
                        // The position is truncated to seconds to match the max: 12,750 ms gives
                        // progress 12.
                        exoPlayer?.currentPosition
                            ?.div(1000)
                            ?.toInt()?.let {
                            itemView.findViewById<AppCompatSeekBar>(R.id.seekBar_luminosite)
                                .setProgress(
                                    it
                                )
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tvStart).setText(
                            exoPlayer?.currentPosition?.toInt()?.let {
                                PlayerUtil.toTimeSongString(it)
                            }
                        )
                    }
                }
                .subscribe()
        }

        /**
         * playWhenReady makes the player start or pause once it is ready. The icon shows the
         * action a tap will take next: a play arrow while paused, a pause icon while playing.
         */
        fun setPlayPause(play: Boolean, ivPlayPausePA: AppCompatImageView) {
            isPlaying = play
            exoPlayer?.playWhenReady = play
            if (!isPlaying) {
                ivPlayPausePA.setImageResource(R.drawable.ic_play_arrow_black_24dp)
            } else {
                ivPlayPausePA.setImageResource(R.drawable.ic_pause_black_24dp)
            }
        }

        /**
         * Of all the callbacks, only the ENDED and READY states change anything; the rest only
         * log.
         */
        private val eventListener: Player.EventListener = object : Player.EventListener {
            fun onTimelineChanged(
                timeline: Timeline?,
                manifest: Any?
            ) {
                Log.i(TAG, "onTimelineChanged")
            }

            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) {
                Log.i(TAG, "onTracksChanged")
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                Log.i(TAG, "onLoadingChanged")
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                Log.i(TAG, "onPlayerStateChanged: playWhenReady = $playWhenReady playbackState = $playbackState")
                when (playbackState) {
                    Player.STATE_ENDED -> {
                        Log.i(
                            TAG,
                            "Playback ended!"
                        )
                        // Returns the row to the paused state and rewinds, so the next tap plays
                        // from the start.
                        setPlayPause(false, itemView.findViewById(R.id.ivPlayPausePA))
                        exoPlayer?.seekTo(0)
                    }
                    Player.STATE_BUFFERING -> Log.i(
                        TAG,
                        "Playback buffering!"
                    )
                    Player.STATE_IDLE -> Log.i(
                        TAG,
                        "ExoPlayer idle!"
                    )
                    // READY comes after preparing and after each seek or play/pause change, and
                    // every time it resets the seek bar max and restarts the timer.
                    Player.STATE_READY -> setProgress()
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                Log.i(TAG, "onPlaybackError: " + error.message)
            }

            fun onPositionDiscontinuity() {
                Log.i(TAG, "onPositionDiscontinuity")
            }
        }

        /**
         * Builds a new player with default track selection and buffering, and plays the URL as a
         * single progressive file.
         */
        private fun prepareExoPlayerFromURL(uri: Uri) {
            val trackSelector: TrackSelector = DefaultTrackSelector()
            val loadControl: LoadControl = DefaultLoadControl()

            exoPlayer = SimpleExoPlayer.Builder(contextInstance)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build()
            // The null third argument means no transfer listener is attached to the data source.
            val dataSourceFactory: DataSource.Factory =
                DefaultDataSourceFactory(
                    contextInstance,
                    Util.getUserAgent(contextInstance, "exoplayer2example"),
                    null
                )
            val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()
            val mediaSource: MediaSource =
                ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(uri)
            // The listener is added before prepare so that it receives the state changes prepare
            // causes.
            exoPlayer!!.addListener(eventListener)
            exoPlayer!!.prepare(mediaSource)
            // The max is set from whatever duration the player reports right after prepare;
            // setProgress sets it again once READY arrives.
            itemView.findViewById<AppCompatSeekBar>(R.id.seekBar_luminosite).max = 0
            itemView.findViewById<AppCompatSeekBar>(R.id.seekBar_luminosite)
                .max = (exoPlayer?.duration?.toInt()?.div(1000)!!)
        }

        /**
         * Only drags by the user seek. The timer's own setProgress calls arrive with fromUser
         * false, so they do not loop back into the player. Progress is in seconds, so 30 becomes a
         * seek to 30,000 ms.
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                exoPlayer?.seekTo(progress.toLong() * 1000)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        /**
         * Fills every view of the row from one chore and wires its listeners; called for each bind
         * of a recycled holder.
         */
        fun bindItems(chor: Chor) {
            itemView.findViewById<AppCompatSeekBar>(R.id.seekBar_luminosite)
                .setOnSeekBarChangeListener(this)
            // Loads a circle-cropped 200x200 image with no disk cache, so it is fetched again on
            // each bind; default_user is shown on error.
            Glide.with(itemView).load(chor.choreImageUrl)
                .apply(
                    RequestOptions()
                        .circleCrop()
                        .error(R.drawable.default_user)
                        .priority(
                            Priority.HIGH
                        )
                        .override(200, 200)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                )
                .into(itemView.findViewById<AppCompatImageView>(R.id.tvChorImage))
            itemView.findViewById<AppCompatTextView>(R.id.tvChorName).text =
                chor.choreName
            itemView.findViewById<AppCompatTextView>(R.id.tvChorStatus).text =
                "Completed"
            // choreTime is shown as a number of minutes.
            itemView.findViewById<AppCompatTextView>(R.id.tvChorTime).text =
                "${chor.choreTime} Mins"
            // Both times are parsed as HH:mm:ss, and the result is treated as milliseconds.
            val diff =
                getTimeDifference(
                    itemView.context,
                    chor.startTime,
                    chor.endTime,
                    "HH:mm:ss"
                )
            // Example: a diff of 125,000 gives 125 s, so seconds is 5 and minutes is 2, and the
            // label reads "2m 5s".
            val seconds =
                diff / 1000 % 60
            val minutes =
                diff / 1000 / 60
            itemView.findViewById<AppCompatTextView>(R.id.tvTimeElapsed).text =
                minutes.toInt().toString() + "m " + seconds + "s"
            // "1" means still waiting, so the switch is off and can be used; "2" means already
            // approved, so it is on and locked. Any other value leaves the switch as the recycled
            // row had it.
            if (chor.isApprove == "1") {
                itemView.findViewById<SwitchButton>(R.id.swChorApprove).isChecked = false
                itemView.findViewById<SwitchButton>(R.id.swChorApprove).isEnabled = true
            } else if (chor.isApprove == "2") {
                itemView.findViewById<SwitchButton>(R.id.swChorApprove).isChecked = true
                itemView.findViewById<SwitchButton>(R.id.swChorApprove).isEnabled = false
            }
            // An empty start or end time leaves the label's previous text in place.
            if (!TextUtils.isEmpty(chor.startTime)) {
                itemView.findViewById<AppCompatTextView>(R.id.tvTimeStarted)
                    .text = dateFormater(
                    itemView.context,
                    chor.startTime,
                    "h:mm a",
                    "HH:mm:ss"
                )
            }
            if (!TextUtils.isEmpty(chor.endTime)) {
                itemView.findViewById<AppCompatTextView>(R.id.tvTimeEnded)
                    .text =  dateFormater(
                    itemView.context,
                    chor.endTime,
                    "h:mm a",
                    "HH:mm:ss"
                )
            }
            itemView.findViewById<SwitchButton>(R.id.swChorApprove)
                .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                        // Only turning the switch on does anything; it is then disabled, so an
                        // approval cannot be undone from the row.
                        if (isChecked) {
                            val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(contextInstance)
                            mFirebaseAnalytics.logEvent("Approve_task", Bundle())
                            itemView.findViewById<SwitchButton>(R.id.swChorApprove).isEnabled = false
                            itemView.findViewById<AppCompatTextView>(R.id.tvLabelApprove)
                                .text =(
                                    "Approved"
                                    )
                            // position is the one captured at bind time, and completeChoreId is
                            // converted to Int before it is passed on.
                            setOnClick?.approveChoreClick(chor.completeChoreId.toInt(), position)
                        }
                    }
                })
            // A player is prepared for every row, whichever verification view is shown.
            val uri: Uri = Uri.parse(chor.audioURL)
            prepareExoPlayerFromURL(uri)
            // Tapping the top area shows or hides the row's detail group. The state lives only in
            // the view, so a recycled row keeps whatever the last chore left.
            itemView.findViewById<ConstraintLayout>(R.id.clTop)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (itemView.findViewById<Group>(R.id.groupSubItems)
                                .visibility == View.GONE
                        ) {
                            itemView.findViewById<Group>(R.id.groupSubItems)
                                .visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<Group>(R.id.groupSubItems)
                                .visibility = View.GONE
                        }
                    }
                })
            itemView.findViewById<AppCompatImageView>(R.id.ivPlayPausePA)
                .setOnClickListener(object : View.OnClickListener {
                    // Toggles between play and pause based on isPlaying.
                    override fun onClick(v: View?) {
                        if (isPlaying) {
                            setPlayPause(false, itemView.findViewById(R.id.ivPlayPausePA))
                        } else {
                            setPlayPause(true, itemView.findViewById(R.id.ivPlayPausePA))
                        }
                    }
                })

            // The checks run in order: self verify "1" wins, then a non-empty audio URL, then the
            // verification image. Exactly one of the three views is left visible.
            if (TextUtils.equals(chor.isSelfVerify, "1")) {
                itemView.findViewById<Group>(R.id.voice_verify).visibility = View.GONE
                itemView.findViewById<RoundedImageView>(R.id.ivVerifyImagePA).visibility =
                    View.GONE
                itemView.findViewById<Group>(R.id.self_verify).visibility = View.VISIBLE
                // Only the self-verify case changes the background of clVerfy; the other cases
                // leave it as it was.
                itemView.findViewById<ConstraintLayout>(R.id.clVerfy).background = itemView.resources.getDrawable(R.drawable.drawable_bg_rectangle)
            } else if (!TextUtils.isEmpty(chor.audioURL)) {
                itemView.findViewById<Group>(R.id.voice_verify).visibility = View.VISIBLE
                itemView.findViewById<RoundedImageView>(R.id.ivVerifyImagePA).visibility =
                    View.GONE
                itemView.findViewById<Group>(R.id.self_verify).visibility = View.GONE
            } else {
                itemView.findViewById<Group>(R.id.voice_verify).visibility = View.GONE
                itemView.findViewById<RoundedImageView>(R.id.ivVerifyImagePA).visibility =
                    View.VISIBLE
                itemView.findViewById<Group>(R.id.self_verify).visibility = View.GONE

                // Unlike the chore image, this load keeps Glide's default caching and cropping.
                Glide.with(itemView).load(chor.verifyImageUrl)
                    .error(R.drawable.default_user)
                    .into(itemView.findViewById<RoundedImageView>(R.id.ivVerifyImagePA))
            }
        }
    }

    /**
     * Called with the chore's completeChoreId as an Int and the row position it was bound at.
     */
    interface OnClickListen {
        fun approveChoreClick(completeId: Int, position: Int)
    }

    companion object {
        /**
         * Tag used by every log call in the adapter.
         */
        private const val TAG = "TodoActivity"
    }
}
